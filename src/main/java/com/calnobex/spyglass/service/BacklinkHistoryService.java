/*
 * Holds the settings and results of one backlink-history query: lists of new and lost backlinks
 * and two monthly count series, one for all links and one for dofollow links only. The result
 * fields start as empty immutable lists, so toString works before any result arrives.
 * GetBacklinksHistoryOperationResultConsumer fills the counts from a finished operation. lines()
 * is package-visible, and LinkingDomainHistoryService uses it to print its summary in the same
 * layout.
 */
package com.calnobex.spyglass.service;

import com.calnobex.commons.io.blex.api.newlost.backlink.NewLostBacklinksCount;
import com.calnobex.spyglass.data.history.BacklinksHistorySettings;
import com.calnobex.spyglass.data.history.HistoricalBacklink;

import java.io.Serializable;
import java.util.List;

public class BacklinkHistoryService implements Serializable {
    private BacklinksHistorySettings historySettings;
    private List<HistoricalBacklink> newBacklinks = List.of();
    private List<HistoricalBacklink> lostBacklinks = List.of();
    private List<NewLostBacklinksCount> backlinksCounts = List.of();
    private List<NewLostBacklinksCount> dofollowBacklinksCounts = List.of();

    public BacklinkHistoryService(BacklinksHistorySettings historySettings) {
        this.historySettings = historySettings;
    }

    public BacklinksHistorySettings getHistorySettings() {
        return historySettings;
    }

    public void setHistorySettings(BacklinksHistorySettings historySettings) {
        this.historySettings = historySettings;
    }

    public void setNewBacklinks(List<HistoricalBacklink> newBacklinks) {
        this.newBacklinks = newBacklinks;
    }

    public void setLostBacklinks(List<HistoricalBacklink> lostBacklinks) {
        this.lostBacklinks = lostBacklinks;
    }

    /**
     * Both count series are set together in one call. A null series is printed as "null" by
     * toString, because string concatenation renders null that way.
     */
    public void setCounts(List<NewLostBacklinksCount> backlinksCounts, List<NewLostBacklinksCount> dofollowBacklinksCounts) {
        this.backlinksCounts = backlinksCounts;
        this.dofollowBacklinksCounts = dofollowBacklinksCounts;
    }

    @Override
    public String toString() {
        // Each list size is printed first, then its items one per indented line. The count lists
        // are appended through their own toString.
        return "Backlink history " + historySettings + "\n  new: " + newBacklinks.size() + lines(newBacklinks) + "\n  lost: " + lostBacklinks.size()
                + lines(lostBacklinks) + "\n  monthly counts: " + backlinksCounts + "\n  monthly dofollow counts: " + dofollowBacklinksCounts;
    }

    /**
     * Puts a newline and four spaces before each item, so items nest under their header line. For
     * example, [a, b] gives "\n    a\n    b", and an empty list gives an empty string.
     */
    static String lines(List<?> items) {
        StringBuilder text = new StringBuilder();
        items.forEach(item -> text.append("\n    ").append(item));
        return text.toString();
    }
}
