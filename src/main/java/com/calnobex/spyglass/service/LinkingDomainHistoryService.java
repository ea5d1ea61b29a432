/*
 * Holds the settings and results of one linking-domain history query: new and lost linking domains
 * and one monthly count series. The result lists start empty and immutable, so toString can be
 * used before any results arrive. GetLinkingDomainsHistoryOperationResultConsumer sets the count
 * series from a finished operation.
 */
package com.calnobex.spyglass.service;

import com.calnobex.commons.io.blex.api.newlost.linkingdomain.NewLostLinkingDomainsCount;
import com.calnobex.spyglass.data.history.HistoricalLinkingDomain;
import com.calnobex.spyglass.data.history.LinkingDomainsHistorySettings;

import java.io.Serializable;
import java.util.List;

public class LinkingDomainHistoryService implements Serializable {
    private LinkingDomainsHistorySettings historySettings;
    private List<HistoricalLinkingDomain> newLinkingDomains = List.of();
    private List<HistoricalLinkingDomain> lostLinkingDomains = List.of();
    private List<NewLostLinkingDomainsCount> linkingDomainsCounts = List.of();

    public LinkingDomainHistoryService(LinkingDomainsHistorySettings historySettings) {
        this.historySettings = historySettings;
    }

    public LinkingDomainsHistorySettings getHistorySettings() {
        return historySettings;
    }

    public void setHistorySettings(LinkingDomainsHistorySettings historySettings) {
        this.historySettings = historySettings;
    }

    public void setNewLinkingDomains(List<HistoricalLinkingDomain> newLinkingDomains) {
        this.newLinkingDomains = newLinkingDomains;
    }

    public void setLostLinkingDomains(List<HistoricalLinkingDomain> lostLinkingDomains) {
        this.lostLinkingDomains = lostLinkingDomains;
    }

    /**
     * Replaces the whole count series. The list is stored as given, without a copy.
     */
    public void setLinkingDomainsCounts(List<NewLostLinkingDomainsCount> linkingDomainsCounts) {
        this.linkingDomainsCounts = linkingDomainsCounts;
    }

    @Override
    public String toString() {
        // Reuses BacklinkHistoryService.lines, so both history summaries share the same layout of
        // one indented item per line. An empty list adds nothing after its size.
        return "Linking domain history " + historySettings + "\n  new: " + newLinkingDomains.size() + BacklinkHistoryService.lines(newLinkingDomains)
                + "\n  lost: " + lostLinkingDomains.size() + BacklinkHistoryService.lines(lostLinkingDomains) + "\n  monthly counts: " + linkingDomainsCounts;
    }
}
