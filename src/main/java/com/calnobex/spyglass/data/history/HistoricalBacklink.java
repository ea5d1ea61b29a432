/*
 * One backlink as recorded in history, with source and target, dates, anchor details and the
 * reason it was lost. Both ranks are primitive ints, so neither can be null.
 */
package com.calnobex.spyglass.data.history;

import com.calnobex.commons.util.UnicodeURL;

import java.io.Serializable;
import java.util.Date;

public record HistoricalBacklink(UnicodeURL urlFrom, Date firstSeen, Date lostDate, String title, LinkType linkType, Follow follow, UnicodeURL urlTo,
        AnchorType anchorType, String anchor, String alt, UnicodeURL imageSource, ReasonLost reasonLost, int inlinkRank, int domainInlinkRank)
        implements Serializable {
}
