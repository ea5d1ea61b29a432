// Stand-in for the maker's application library: the shown name of a backlink source.
package com.calnobex.commons.application.util.backlink;

import com.calnobex.backlinks.api.BacklinkSourceType;

public class BacklinkSourceDescription {
    private final BacklinkSourceType type;

    public BacklinkSourceDescription(BacklinkSourceType type) {
        this.type = type;
    }

    public String getText() {
        return type == BacklinkSourceType.BLEX ? "Blex" : "Google Analytics";
    }
}
