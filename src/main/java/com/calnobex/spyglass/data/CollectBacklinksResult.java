/*
 * Accumulates one collection run for the project URL and scope fixed at construction. Backlink and
 * linking-domain results are appended to two lists, while the factor map, favicon, statistics and
 * both history operations are set separately. Those single values are volatile, so a value set on
 * one thread is seen by later reads on another. The lists are plain ArrayLists returned as they
 * are, so callers read and change the lists this object holds.
 */
package com.calnobex.spyglass.data;

import com.calnobex.commons.io.blex.statistics.api.BacklinkStatisticsExtended;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.spyglass.data.linkingdomain.LinkingDomainCollectResult;
import com.calnobex.spyglass.task.operation.history.backlink.GetBacklinksHistoryCompositeOperation;
import com.calnobex.spyglass.task.operation.history.linkingdomain.GetLinkingDomainsHistoryCompositeOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectBacklinksResult {
    private final UnicodeURL projectUrl;
    private final ScopeMode scopeMode;
    private final List<BacklinkCollectResult> backlinkCollectResults = new ArrayList<>();
    private final List<LinkingDomainCollectResult> linkingDomainCollectResults = new ArrayList<>();
    /**
     * Starts as the empty Map.of(), so the getter never returns null; that map is immutable, and a
     * put on it throws UnsupportedOperationException, so a new map must come through the setter.
     */
    private volatile Map<UnicodeURL, BacklinkFactorResult> factorResultMap = Map.of();
    /**
     * Null until setFavicon is called; the array is held, not copied.
     */
    private volatile byte[] favicon;
    private volatile BacklinkStatisticsExtended statistics;
    /**
     * Both history operations stay null until set.
     */
    private volatile GetBacklinksHistoryCompositeOperation backlinksHistory;
    private volatile GetLinkingDomainsHistoryCompositeOperation linkingDomainsHistory;

    public CollectBacklinksResult(UnicodeURL projectUrl, ScopeMode scopeMode) {
        this.projectUrl = projectUrl;
        this.scopeMode = scopeMode;
    }

    public UnicodeURL getProjectUrl() {
        return projectUrl;
    }

    public ScopeMode getScopeMode() {
        return scopeMode;
    }

    public List<BacklinkCollectResult> getBacklinkCollectResults() {
        return backlinkCollectResults;
    }

    /**
     * Appends in arrival order and keeps duplicates.
     */
    public void addBacklinkCollectResult(BacklinkCollectResult result) {
        backlinkCollectResults.add(result);
    }

    public List<LinkingDomainCollectResult> getLinkingDomainCollectResults() {
        return linkingDomainCollectResults;
    }

    public void addLinkingDomainCollectResult(LinkingDomainCollectResult result) {
        linkingDomainCollectResults.add(result);
    }

    public Map<UnicodeURL, BacklinkFactorResult> getFactorResultMap() {
        return factorResultMap;
    }

    public void setFactorResultMap(Map<UnicodeURL, BacklinkFactorResult> factorResultMap) {
        this.factorResultMap = factorResultMap;
    }

    public byte[] getFavicon() {
        return favicon;
    }

    public void setFavicon(byte[] favicon) {
        this.favicon = favicon;
    }

    public BacklinkStatisticsExtended getStatistics() {
        return statistics;
    }

    public void setStatistics(BacklinkStatisticsExtended statistics) {
        this.statistics = statistics;
    }

    public GetBacklinksHistoryCompositeOperation getBacklinksHistory() {
        return backlinksHistory;
    }

    public void setBacklinksHistory(GetBacklinksHistoryCompositeOperation backlinksHistory) {
        this.backlinksHistory = backlinksHistory;
    }

    public GetLinkingDomainsHistoryCompositeOperation getLinkingDomainsHistory() {
        return linkingDomainsHistory;
    }

    public void setLinkingDomainsHistory(GetLinkingDomainsHistoryCompositeOperation linkingDomainsHistory) {
        this.linkingDomainsHistory = linkingDomainsHistory;
    }
}
