// Stand-in for the maker's backlinks library: a found backlink.
package com.calnobex.backlinks.api.data;

import com.calnobex.commons.util.UnicodeURL;

public class BacklinkResult {
    private UnicodeURL url;
    private UnicodeURL anchorUrl;
    private String anchorText;
    private boolean nofollow;

    public UnicodeURL getUrl() {
        return url;
    }

    public UnicodeURL getAnchorUrl() {
        return anchorUrl;
    }

    public String getAnchorText() {
        return anchorText;
    }

    public boolean isNofollow() {
        return nofollow;
    }
}
