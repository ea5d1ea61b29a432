/*
 * Runs a bulk check of a URL list by combining three kinds of sub-operations: one factor analysis
 * over every URL for domain rank, page rank and Alexa popularity, one total-traffic composite, and
 * one backlink-statistics operation per URL. Each sub-operation's callback writes into a shared
 * map from URL to a BulkAnalysisOperationResults record. The record is created on first use with
 * computeIfAbsent, so results can arrive in any order and each callback fills only its own fields.
 * Progress is tracked by BulkAnalysisOperationStatistic: the factor analysis sets one flag when it
 * finishes, and each backlink operation marks its URL as checked when it finishes. getResults
 * exposes the map's values to callers.
 */
package com.calnobex.spyglass.task.operation.bulkanalysis;

import com.calnobex.commons.application.modules.io.cache.FactorsCacheMap;
import com.calnobex.commons.application.modules.license.LivePlanProvider;
import com.calnobex.commons.application.tasks.FactorAnalyzeRootOperation;
import com.calnobex.commons.application.tasks.FactorValueUpdater;
import com.calnobex.commons.io.blex.statistics.api.BacklinkStatisticsExtended;
import com.calnobex.commons.io.pagereader.api.serverrequest.ServerRequestInfoFactory;
import com.calnobex.commons.io.proxifier.IProxifiedConnectionSettings;
import com.calnobex.commons.io.searchengine.captcha.SearchEngineManager;
import com.calnobex.commons.io.utils.TokenHolder;
import com.calnobex.commons.localization.IStringKey;
import com.calnobex.commons.modules.concurrent.util.OperationStatistic;
import com.calnobex.commons.modules.concurrent.util.OperationStatisticProvider;
import com.calnobex.commons.modules.concurrent.util.operations.ConcurrentCompositeOperation;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.factors.IFactorSettings;
import com.calnobex.factors.SearchEngineFactorType;
import com.calnobex.factors.SearchEngineFactorsList;
import com.calnobex.factors.data.AlexaPopularityResult;
import com.calnobex.factors.impl.SearchEngineFactorsListImpl;
import com.calnobex.spyglass.data.ScopeMode;
import com.calnobex.spyglass.data.TotalTrafficResult;
import com.calnobex.spyglass.task.operation.common.BacklinksStatisticsOperation;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BulkAnalysisCompositeOperation extends ConcurrentCompositeOperation implements OperationStatisticProvider {
    /**
     * Keyed by URL and held in a ConcurrentHashMap because callbacks from separate sub-operations
     * of this concurrent composite write to it; each callback only sets its own fields on the
     * shared record.
     */
    private Map<UnicodeURL, BulkAnalysisOperationResults> results = new ConcurrentHashMap<>();
    private BulkAnalysisOperationStatistic statistic;

    public BulkAnalysisCompositeOperation(
            IProxifiedConnectionSettings proxifiedConnectionSettings,
            LivePlanProvider livePlanProvider,
            ServerRequestInfoFactory serverRequestInfoFactory,
            TokenHolder tokenHolder,
            IFactorSettings factorSettings,
            SearchEngineManager searchEngineManager,
            ScopeMode spsScopeMode,
            List<UnicodeURL> urls
    ) {
        super(IStringKey.NULL);

        // The total is the list size, while the results map and the checked-URL map each hold one
        // entry per distinct URL.
        this.statistic = new BulkAnalysisOperationStatistic(urls.size());
        // Creating a record for every input URL up front means getResults lists each URL even if
        // no sub-operation reports for it; such records keep null fields.
        urls.forEach(url -> this.results.computeIfAbsent(url, BulkAnalysisOperationResults::new));

        //Factor analyze operation
        this.addSubOperation(createFactorAnalyzeOperation(proxifiedConnectionSettings, livePlanProvider, searchEngineManager, factorSettings, urls));

        //Total traffic operation
        GetTotalTrafficCompositeOperation totalTrafficOperation = new GetTotalTrafficCompositeOperation(
                proxifiedConnectionSettings, serverRequestInfoFactory.createServerRequestInfo(), tokenHolder, spsScopeMode, urls
        ) {
            @Override
            protected void operationFinished() {
                // Traffic results carry the URL parsed back from the service reply, so
                // computeIfAbsent adds a new record when that URL matches no input URL.
                for (TotalTrafficResult totalTrafficResult : getOperationResult()) {
                    UnicodeURL url = totalTrafficResult.getUrl();
                    BulkAnalysisOperationResults results = BulkAnalysisCompositeOperation.this.results.computeIfAbsent(url, BulkAnalysisOperationResults::new);
                    results.setKeywordCount(totalTrafficResult.getKeywordCount());
                    results.setTraffic(totalTrafficResult.getTraffic());
                }
                // Results are copied before super.operationFinished, so the records are filled
                // before the parent's own finish handling runs.
                super.operationFinished();
            }
        };
        this.addSubOperation(totalTrafficOperation);

        //Backlinks statistics operations
        urls.forEach(url -> {
            BacklinksStatisticsOperation backlinksStatisticsOperation =
                    new BacklinksStatisticsOperation(
                            proxifiedConnectionSettings,
                            livePlanProvider,
                            serverRequestInfoFactory,
                            url,
                            spsScopeMode,
                            okResult -> {
                                BulkAnalysisOperationResults results = this.results.computeIfAbsent(url, BulkAnalysisOperationResults::new);
                                results.setBacklinkStatisticsExtended(okResult);
                            }
                    ) {
                        @Override
                        protected void operationFinished() {
                            // Marking is tied to the operation finishing, not to the result
                            // callback above, so the two happen independently of each other.
                            BulkAnalysisCompositeOperation.this.statistic.markAsChecked(url);
                        }
                    };

            this.addSubOperation(backlinksStatisticsOperation);
        });
    }

    @Override
    public OperationStatistic getOperationStatistic() {
        // The same instance the sub-operations update, so callers polling it see live progress.
        return statistic;
    }

    /**
     * Returns the map's live values view, not a copy, so records can still change while
     * sub-operations run.
     */
    public Collection<BulkAnalysisOperationResults> getResults() {
        return results.values();
    }

    private FactorAnalyzeRootOperation createFactorAnalyzeOperation(
            IProxifiedConnectionSettings proxifiedConnectionSettings,
            LivePlanProvider livePlanProvider,
            SearchEngineManager searchEngineManager,
            IFactorSettings factorSettings,
            List<UnicodeURL> urls
    ) {
        FactorsCacheMap cacheMap = new FactorsCacheMap(factorSettings, searchEngineManager);

        // One updater per URL, so every factor value reported for a URL lands in that URL's
        // record.
        ConcurrentHashMap<UnicodeURL, FactorValueUpdater> factorValueUpdaterMap = new ConcurrentHashMap<>();
        urls.forEach(url ->
                factorValueUpdaterMap.put(url, new FactorResultUpdater(url))
        );

        // Only these three factors are requested, and FactorResultUpdater handles exactly these
        // three types.
        return new FactorAnalyzeRootOperation(
                proxifiedConnectionSettings, livePlanProvider, searchEngineManager, factorSettings, cacheMap,
                Arrays.asList(
                        SearchEngineFactorsList.BLEX_DOMAIN_RANK,
                        SearchEngineFactorsList.BLEX_PAGE_RANK,
                        SearchEngineFactorsList.ALEXA
                ), factorValueUpdaterMap
        ) {
            @Override
            protected void operationFinished() {
                // super runs first, so the factors flag is set only after the parent's finish
                // logic; getCheckedCount reports 0 until then.
                super.operationFinished();
                // Update regular statistic
                BulkAnalysisCompositeOperation.this.statistic.markAsFactorsChecked();
            }
        };
    }

    /**
     * Routes factor values for one URL into that URL's record, comparing the factor type by
     * identity against three constants.
     */
    private class FactorResultUpdater implements FactorValueUpdater {
        private final UnicodeURL url;

        private FactorResultUpdater(UnicodeURL url) {
            this.url = url;
        }

        @Override
        public void updateValue(SearchEngineFactorType type, Comparable value) {
            // Factor types other than the three checked here are ignored; the Alexa value must be
            // an AlexaPopularityResult and the rank values Integer, otherwise the cast throws
            // ClassCastException.
            if (type == SearchEngineFactorsListImpl.ALEXA) {
                BulkAnalysisOperationResults results = BulkAnalysisCompositeOperation.this.results.computeIfAbsent(url, BulkAnalysisOperationResults::new);
                results.setAlexaPopularityResult((AlexaPopularityResult) value);
            }
            if (type == SearchEngineFactorsListImpl.BLEX_DOMAIN_RANK) {
                BulkAnalysisOperationResults results = BulkAnalysisCompositeOperation.this.results.computeIfAbsent(url, BulkAnalysisOperationResults::new);
                results.setDomainInLinkRank(((Integer) value).intValue());
            }
            if (type == SearchEngineFactorsListImpl.BLEX_PAGE_RANK) {
                BulkAnalysisOperationResults results = BulkAnalysisCompositeOperation.this.results.computeIfAbsent(url, BulkAnalysisOperationResults::new);
                results.setPageInLinkRank(((Integer) value).intValue());
            }
        }
    }

    /**
     * Per-URL record of all collected values; every field except targetUrl stays null until the
     * matching sub-operation reports. Keyword count and traffic may be -1, which the traffic
     * operation stores when its request fails.
     */
    public static final class BulkAnalysisOperationResults {
        private UnicodeURL targetUrl;
        private BacklinkStatisticsExtended backlinkStatisticsExtended;
        private Integer domainInLinkRank;
        private Integer pageInLinkRank;
        private AlexaPopularityResult alexaPopularityResult;
        private Long keywordCount;
        private Long traffic;

        public BulkAnalysisOperationResults(UnicodeURL url) {
            this.targetUrl = url;
        }

        public BacklinkStatisticsExtended getBacklinkStatisticsExtended() {
            return backlinkStatisticsExtended;
        }

        public void setBacklinkStatisticsExtended(BacklinkStatisticsExtended backlinkStatisticsExtended) {
            this.backlinkStatisticsExtended = backlinkStatisticsExtended;
        }

        public Integer getDomainInLinkRank() {
            return domainInLinkRank;
        }

        public void setDomainInLinkRank(Integer domainInLinkRank) {
            this.domainInLinkRank = domainInLinkRank;
        }

        public Integer getPageInLinkRank() {
            return pageInLinkRank;
        }

        public void setPageInLinkRank(Integer pageInLinkRank) {
            this.pageInLinkRank = pageInLinkRank;
        }

        public AlexaPopularityResult getAlexaPopularityResult() {
            return alexaPopularityResult;
        }

        public void setAlexaPopularityResult(AlexaPopularityResult alexaPopularityResult) {
            this.alexaPopularityResult = alexaPopularityResult;
        }

        public UnicodeURL getTargetUrl() {
            return targetUrl;
        }

        public Long getKeywordCount() {
            return keywordCount;
        }

        public void setKeywordCount(Long keywordCount) {
            this.keywordCount = keywordCount;
        }

        public Long getTraffic() {
            return traffic;
        }

        public void setTraffic(Long traffic) {
            this.traffic = traffic;
        }
    }

    /**
     * Progress of one bulk run: the checked count is the number of distinct URLs whose backlink
     * operation has finished, but it is reported as 0 until the factor analysis has finished.
     */
    public static final class BulkAnalysisOperationStatistic implements OperationStatistic {
        private Map<UnicodeURL, Boolean> checkedUrls;
        private boolean factorsChecked;
        private int totalCount;

        public BulkAnalysisOperationStatistic(int totalUrlCount) {
            this.totalCount = totalUrlCount;
            this.factorsChecked = false;
            this.checkedUrls = new ConcurrentHashMap<>();
        }

        @Override
        public boolean hasResult() {
            // Example: with factors done and 3 URLs marked this returns true; with factors not
            // done it returns false however many URLs are marked.
            return factorsChecked && !checkedUrls.isEmpty();
        }

        public int getCheckedCount() {
            // Example: with 4 of 10 URLs marked this returns 0 before markAsFactorsChecked and 4
            // after it.
            if (!factorsChecked) {
                return 0;
            } else {
                return checkedUrls.size();
            }
        }

        public void markAsChecked(UnicodeURL unicodeURL) {
            // Marking the same URL again leaves the count unchanged, since the map holds one entry
            // per URL.
            checkedUrls.put(unicodeURL, true);
        }

        public void markAsFactorsChecked() {
            this.factorsChecked = true;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }
}
