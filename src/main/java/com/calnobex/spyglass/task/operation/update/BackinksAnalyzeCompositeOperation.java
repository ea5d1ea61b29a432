/*
 * Refreshes backlink and linking-domain data in steps. The first step is an indeterminate
 * operation that reads the results to update from two suppliers and only then appends further
 * sub-operations, chosen by which factor types were requested. Page scans and linked-page status
 * checks become concurrent groups with one entry per backlink. Other page factors go to a
 * factor-analysis root keyed by backlink URL, and domain factors go to a second root keyed by
 * domain, followed by a total referral sessions check. Every step writes into the result objects
 * themselves, and the getters expose those lists and the sessions result to a consumer.
 */
package com.calnobex.spyglass.task.operation.update;

import com.calnobex.commons.application.modules.io.cache.FactorsCacheMap;
import com.calnobex.commons.application.modules.license.LivePlanProvider;
import com.calnobex.commons.application.service.TotalSessionsInfo;
import com.calnobex.commons.application.tasks.FactorAnalyzeRootOperation;
import com.calnobex.commons.application.tasks.FactorValueUpdater;
import com.calnobex.commons.application.util.update.CheckTotalSessionsOperation;
import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.pagereader.impl.PageReaderFactory;
import com.calnobex.commons.io.proxifier.IProxifiedConnectionSettings;
import com.calnobex.commons.io.searchengine.captcha.SearchEngineManager;
import com.calnobex.commons.localization.IStringKey;
import com.calnobex.commons.modules.concurrent.util.operations.ConcurrentCompositeOperation;
import com.calnobex.commons.modules.concurrent.util.operations.IndeterminateOperation;
import com.calnobex.commons.modules.concurrent.util.operations.SuccesiveCompositeOperation;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.factors.IFactorSettings;
import com.calnobex.factors.SearchEngineFactorType;
import com.calnobex.factors.SearchEngineFactorsList;
import com.calnobex.spyglass.data.BacklinkAnalyzeResult;
import com.calnobex.spyglass.data.FactorValues;
import com.calnobex.spyglass.data.linkingdomain.LinkingDomainAnalyzeResult;
import com.calnobex.spyglass.service.util.BacklinksDataGroupUtil;
import com.calnobex.spyglass.task.operation.common.CheckTotalRefferalSessionsOperation;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public class BackinksAnalyzeCompositeOperation extends SuccesiveCompositeOperation {
    /**
     * Factor types that describe a linking domain rather than a backlink page. Requesting either
     * one adds both the domain analysis and the total sessions check.
     */
    private static final Set<SearchEngineFactorType<?>> DOMAIN_FACTORS =
            Set.of(SearchEngineFactorsList.SESSIONS_FACTOR_DOMAIN_TYPE, SearchEngineFactorsList.REFERRAL_BOUNCE_RATE_DOMAIN_TYPE);
    static int flowCounter;
    /**
     * These are volatile because the first step assigns them while the getters may be called from
     * other threads. Each starts as an empty list until the first step runs.
     */
    private volatile List<BacklinkAnalyzeResult> backlinkResults = List.of();
    private volatile List<LinkingDomainAnalyzeResult> linkingDomainResults = List.of();
    /**
     * Stays null unless a domain factor was requested and the sessions check passed a result to
     * its callback.
     */
    private volatile CheckTotalSessionsOperation.Result totalSessionsResult;

    public BackinksAnalyzeCompositeOperation(IProxifiedConnectionSettings connectionSettings, LivePlanProvider livePlanProvider, IFactorSettings factorSettings,
            SearchEngineManager searchEngineManager, Supplier<List<BacklinkAnalyzeResult>> backlinksSupplier,
            Supplier<List<LinkingDomainAnalyzeResult>> linkingDomainsSupplier, Collection<SearchEngineFactorType<? extends Comparable>> factors,
            UnicodeURL projectUrl, TotalSessionsInfo totalSessionsInfo) {
        super(IStringKey.EMPTY, true);
        // All building is deferred into this step, so the suppliers are read when the operation
        // runs, not when it is constructed. Each addSubOperation call inside this step appends to
        // this composite, not to the step.
        addSubOperation(new IndeterminateOperation(IStringKey.EMPTY) {
            @Override
            protected void execute() {
                backlinkResults = backlinksSupplier.get();
                linkingDomainResults = linkingDomainsSupplier.get();
                log(backlinkResults.size() + " backlinks and " + linkingDomainResults.size() + " linking domains to update");
                // The scan marker is only a switch here. It is filtered out of pageFactors below,
                // so it never reaches factor analysis.
                if (factors.contains(BacklinksDataGroupUtil.BACKLINK_PAGE_SCAN)) {
                    ConcurrentCompositeOperation scans = new ConcurrentCompositeOperation(IStringKey.EMPTY);
                    // One scan per backlink result, and each scan is given its own result to fill.
                    // With no backlinks, the group is still added but is empty.
                    backlinkResults.forEach(result -> scans.addSubOperation(new UpdateBacklinkScanResultOperation(connectionSettings, projectUrl, result)));
                    addSubOperation(scans);
                }
                if (factors.contains(BacklinksDataGroupUtil.LINKED_PAGE_STATUS_CODE)) {
                    // A single cached page reader is shared by every status-code check of this
                    // run.
                    PageReader reader = PageReaderFactory.getInstance(connectionSettings).createCachedPageReader();
                    ConcurrentCompositeOperation statusCodes = new ConcurrentCompositeOperation(IStringKey.EMPTY);
                    // Backlinks without an anchor URL get no check and keep their current
                    // linked-page status code. The callback ignores its url argument and stores
                    // only the code on the matching result.
                    backlinkResults.stream().filter(result -> result.getAnchorUrl() != null).forEach(result -> statusCodes.addSubOperation(
                            new UpdateAnchorLinkStatusCodeOperation(reader, result.getAnchorUrl(), (url, code) -> result.setLinkedPageStatusCode(code))));
                    addSubOperation(statusCodes);
                }
                // Page factors are all requested factors except the two domain factors and the two
                // markers handled above. Example: requesting BACKLINK_PAGE_SCAN,
                // SESSIONS_FACTOR_DOMAIN_TYPE and one other page factor gives one entry in
                // pageFactors and one in domainFactors.
                List<SearchEngineFactorType<?>> pageFactors = factors.stream().filter(factor -> !DOMAIN_FACTORS.contains(factor)
                        && factor != BacklinksDataGroupUtil.BACKLINK_PAGE_SCAN && factor != BacklinksDataGroupUtil.LINKED_PAGE_STATUS_CODE)
                        .collect(Collectors.toList());
                List<SearchEngineFactorType<?>> domainFactors = factors.stream().filter(DOMAIN_FACTORS::contains).collect(Collectors.toList());
                // One cache map is shared by both factor-analysis roots.
                FactorsCacheMap cacheMap = new FactorsCacheMap(factorSettings, searchEngineManager);
                // If only scans, status codes or domain factors were requested, no page analysis
                // root is built at all.
                if (!pageFactors.isEmpty()) {
                    addSubOperation(new FactorAnalyzeRootOperation(connectionSettings, livePlanProvider, searchEngineManager, factorSettings, cacheMap,
                            pageFactors, updaters(backlinkResults, BacklinkAnalyzeResult::getBacklinkUrl)));
                }
                if (!domainFactors.isEmpty()) {
                    addSubOperation(new FactorAnalyzeRootOperation(connectionSettings, livePlanProvider, searchEngineManager, factorSettings, cacheMap,
                            domainFactors, updaters(linkingDomainResults, LinkingDomainAnalyzeResult::getDomain)));
                    // The sessions check is added only together with domain factors. Its callback
                    // fills the field that getTotalSessionsResult returns.
                    addSubOperation(new CheckTotalRefferalSessionsOperation(connectionSettings, factorSettings.getGoogleAnalyticsSettings(),
                            searchEngineManager, totalSessionsInfo, result -> totalSessionsResult = result));
                }
            }
        });
    }

    /**
     * Builds one updater per URL, using each result as its own updater. When two results share a
     * URL, merge chains them with andThen. Example: two backlinks from the same page give one map
     * entry whose updater is the first result followed by the second. An empty list gives an empty
     * map.
     */
    private static <T extends FactorValues> Map<UnicodeURL, FactorValueUpdater<Comparable>> updaters(List<T> results, Function<T, UnicodeURL> url) {
        Map<UnicodeURL, FactorValueUpdater<Comparable>> updaters = new HashMap<>();
        results.forEach(result -> updaters.merge(url.apply(result), result, FactorValueUpdater::andThen));
        return updaters;
    }

    /**
     * Empty until the first step runs. After that it is the list the supplier returned, and later
     * steps write into its elements.
     */
    public List<BacklinkAnalyzeResult> getBacklinkResults() {
        return backlinkResults;
    }

    public List<LinkingDomainAnalyzeResult> getLinkingDomainResults() {
        return linkingDomainResults;
    }

    public CheckTotalSessionsOperation.Result getTotalSessionsResult() {
        return totalSessionsResult;
    }
}
