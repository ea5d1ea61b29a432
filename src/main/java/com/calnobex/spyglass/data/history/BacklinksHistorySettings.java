/*
 * Immutable history filters. main changes one by building a new record, and the project's defaults
 * leave getTo and getLinkingDomain null.
 */
package com.calnobex.spyglass.data.history;

import com.calnobex.commons.util.UnicodeURL;

import java.io.Serializable;
import java.util.Date;

public record BacklinksHistorySettings(ModeFilter getModeFilter, LinkTypeFilter getLinkTypeFilter, AnchorTypeFilter getAnchorTypeFilter, Date getFrom,
        Date getTo, String getLinkingDomain, UnicodeURL getTarget) implements Serializable {
}
