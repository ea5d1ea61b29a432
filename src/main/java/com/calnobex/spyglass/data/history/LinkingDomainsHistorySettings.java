/*
 * Holds the mode filter, date range and target URL for a linking-domain history query. Because the
 * component names carry the get prefix, the accessors are getModeFilter(), getFrom(), getTo() and
 * getTarget().
 */
package com.calnobex.spyglass.data.history;

import com.calnobex.commons.util.UnicodeURL;

import java.io.Serializable;
import java.util.Date;

public record LinkingDomainsHistorySettings(ModeFilter getModeFilter, Date getFrom, Date getTo, UnicodeURL getTarget) implements Serializable {
}
