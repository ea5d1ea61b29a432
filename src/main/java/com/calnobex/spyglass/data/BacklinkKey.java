/*
 * Identifies a backlink by page, anchor URL and anchor text, built alike from a fetched
 * BacklinkResult or a stored BacklinkRecord so the two can be matched. Record equality uses all
 * three parts, so two links on one page with different anchor texts give different keys.
 */
package com.calnobex.spyglass.data;

import com.calnobex.backlinks.api.data.BacklinkResult;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.spyglass.data.api.BacklinkRecord;

public record BacklinkKey(UnicodeURL page, UnicodeURL anchorUrl, String anchorText) {
    public BacklinkKey(BacklinkResult result) {
        this(result.getUrl(), result.getAnchorUrl(), result.getAnchorText());
    }

    public BacklinkKey(BacklinkRecord record) {
        this(record.getPage(), record.getAnchorUrl(), record.getAnchorText());
    }
}
