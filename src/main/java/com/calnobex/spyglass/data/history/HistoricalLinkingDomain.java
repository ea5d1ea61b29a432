/*
 * Serializable value describing one linking domain's history: its name, first-seen and lost dates,
 * rank, and total and dofollow backlink counts.
 */
package com.calnobex.spyglass.data.history;

import java.io.Serializable;
import java.util.Date;

public record HistoricalLinkingDomain(String name, Date firstSeen, Date lostDate, int rank, long backlinksCount, long dofollowBacklinksCount)
        implements Serializable {
}
