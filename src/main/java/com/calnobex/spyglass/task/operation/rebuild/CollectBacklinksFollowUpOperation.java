/*
 * Runs once the backlink source collection succeeds and queues the follow-up analysis on the
 * parent composite operation. It turns the project's backlink records into per-URL factor results
 * and stores them in the parent's shared result object. It then adds sub-operations to the parent,
 * in a fixed order. First comes the linking-domain results operation. Next, and only when the
 * analytics source is selected, an analytics factor pass runs over the linking domains. Last, a
 * page-rank and domain-rank pass runs over the backlinks. Each later step reads what earlier steps
 * left in that shared result.
 */
package com.calnobex.spyglass.task.operation.rebuild;

import com.calnobex.backlinks.api.BacklinkSourceList;
import com.calnobex.backlinks.api.BacklinkSourceType;
import com.calnobex.backlinks.api.IBacklinkSourceSettings;
import com.calnobex.commons.application.modules.io.cache.FactorsCacheMap;
import com.calnobex.commons.application.modules.license.LivePlanProvider;
import com.calnobex.commons.application.service.TotalSessionsInfo;
import com.calnobex.commons.application.tasks.FactorAnalyzeRootOperation;
import com.calnobex.commons.application.tasks.FactorValueUpdater;
import com.calnobex.commons.application.util.update.CheckTotalSessionsOperation;
import com.calnobex.commons.io.pagereader.api.IConnectionSettings;
import com.calnobex.commons.io.pagereader.api.serverrequest.ServerRequestInfoFactory;
import com.calnobex.commons.io.proxifier.IProxifiedConnectionSettings;
import com.calnobex.commons.io.searchengine.captcha.SearchEngineManager;
import com.calnobex.commons.modules.concurrent.util.operations.OperationResultAcceptor;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.factors.IFactorSettings;
import com.calnobex.factors.SearchEngineFactorsList;
import com.calnobex.factors.impl.SearchEngineFactorsListImpl;
import com.calnobex.spyglass.data.BacklinkFactorResult;
import com.calnobex.spyglass.data.ScopeMode;
import com.calnobex.spyglass.data.api.BacklinkRecord;
import com.calnobex.spyglass.data.linkingdomain.LinkingDomainCollectResult;
import com.calnobex.spyglass.service.query.BacklinkQueryBuilderFactory;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Follow-up step that fills in the parent composite's result after the base source collection
 * succeeds. It also appends further sub-operations to that parent.
 */
class CollectBacklinksFollowUpOperation extends CollectBacklinksCompositeOperation.BacklinkSourcesOperation {
   /**
    * Records whose URLs become the keys of the factor result map built on success.
    */
   final Collection<BacklinkRecord> projectBacklinkRecords;
   /**
    * Connection settings for the follow-up sub-operations. They are kept apart from the base
    * settings passed to the superclass.
    */
   final IProxifiedConnectionSettings connectionSettings;
   final ServerRequestInfoFactory serverRequestInfoFactory;
   final UnicodeURL projectUrl;
   final ScopeMode collectMode;
   /**
    * Selected sources; only the analytics entry is checked here, to decide whether domain
    * analytics factors are queued.
    */
   final Collection<BacklinkSourceType> backLinkSources;
   final LivePlanProvider livePlanProvider;
   final SearchEngineManager searchEngineManager;
   final IFactorSettings factorSettings;
   /**
    * Parent composite: it owns the shared result and receives every sub-operation created on
    * success.
    */
   final CollectBacklinksCompositeOperation operation;

   /**
    * The first twelve arguments go unchanged to the superclass; the rest are stored for use in
    * operationSuccess.
    */
   CollectBacklinksFollowUpOperation(CollectBacklinksCompositeOperation operation, IConnectionSettings baseConnectionSettings, LivePlanProvider baseLivePlanProvider, SearchEngineManager baseSearchEngineManager, IBacklinkSourceSettings backlinkSourceSettings, BacklinkQueryBuilderFactory queryBuilderFactory, CollectBacklinksCompositeOperation.BacklinksHandler backlinksHandler, CollectBacklinksCompositeOperation.BacklinkLimitChecker limitChecker, Collection<BacklinkSourceType> sources, UnicodeURL url, TotalSessionsInfo sessionsInfo, OperationResultAcceptor<CheckTotalSessionsOperation.Result> resultAcceptor, CollectBacklinksOperationStatistics statistics, Collection<BacklinkRecord> projectBacklinkRecords, IProxifiedConnectionSettings connectionSettings, ServerRequestInfoFactory serverRequestInfoFactory, UnicodeURL projectUrl, ScopeMode collectMode, Collection<BacklinkSourceType> backLinkSources, LivePlanProvider livePlanProvider, SearchEngineManager searchEngineManager, IFactorSettings factorSettings) {
      super(baseConnectionSettings, baseLivePlanProvider, baseSearchEngineManager, backlinkSourceSettings, queryBuilderFactory, backlinksHandler, limitChecker, sources, url, sessionsInfo, resultAcceptor, statistics);
      this.operation = operation;
      this.projectBacklinkRecords = projectBacklinkRecords;
      this.connectionSettings = connectionSettings;
      this.serverRequestInfoFactory = serverRequestInfoFactory;
      this.projectUrl = projectUrl;
      this.collectMode = collectMode;
      this.backLinkSources = backLinkSources;
      this.livePlanProvider = livePlanProvider;
      this.searchEngineManager = searchEngineManager;
      this.factorSettings = factorSettings;
   }

   /**
    * Runs after this operation succeeds and only schedules work: nothing is analyzed here, the new
    * sub-operations run later under the parent.
    */
   protected void operationSuccess() {
      Map<UnicodeURL, BacklinkFactorResult> factorResultMap = this.operation.createFactorResults(this.projectBacklinkRecords);
      boolean statisticsFlag = CollectBacklinksOperationStatistics.flowFlag;
      // The map is stored before any sub-operation is added, so the rank pass and the result share
      // the same entries.
      this.operation.result.setFactorResultMap(factorResultMap);
      // Built over the parent's current linking-domain collect results, so it works on whatever
      // domains the earlier collection gathered.
      CollectBacklinksCompositeOperation.LinkingDomainResultsCompositeOperation linkingDomainsOperation = new CollectBacklinksCompositeOperation.LinkingDomainResultsCompositeOperation(this.connectionSettings, this.serverRequestInfoFactory, this.projectUrl, this.collectMode, this.operation.result.getLinkingDomainCollectResults());
      this.operation.addSubOperation(linkingDomainsOperation);
      if(this.backLinkSources.contains(BacklinkSourceList.ANALYTICS_BACKLINK_SOURCE_TYPE)) {
         // Keys updaters by domain URL. When two collect results share a URL, the merge function
         // chains their updaters with andThen instead of throwing on the duplicate key, so both
         // get the values.
         Map<UnicodeURL, FactorValueUpdater<Comparable>> domainUpdaters = this.operation.result.getLinkingDomainCollectResults().stream().collect(Collectors.toMap(LinkingDomainCollectResult::getUrl, CollectBacklinksCompositeOperation.LinkingDomainFactorValueUpdater::new, FactorValueUpdater::andThen));
         // Requests only the domain sessions and referral bounce rate factors, with a cache map of
         // its own.
         FactorAnalyzeRootOperation analyticsOperation = new FactorAnalyzeRootOperation(this.connectionSettings, this.livePlanProvider, this.searchEngineManager, this.factorSettings, new FactorsCacheMap(this.factorSettings, this.searchEngineManager), Arrays.asList(SearchEngineFactorsList.SESSIONS_FACTOR_DOMAIN_TYPE, SearchEngineFactorsList.REFERRAL_BOUNCE_RATE_DOMAIN_TYPE), domainUpdaters);
         this.operation.addSubOperation(analyticsOperation);
      }

      FactorsCacheMap cacheMap = new FactorsCacheMap(this.factorSettings, this.searchEngineManager);
      // Guava's transformValues gives a view that wraps each BacklinkFactorResult in an updater
      // when read, so rank values are written into the same objects stored in the result.
      FactorAnalyzeRootOperation rankOperation = new FactorAnalyzeRootOperation(this.connectionSettings, this.livePlanProvider, this.searchEngineManager, this.factorSettings, cacheMap, Arrays.asList(SearchEngineFactorsListImpl.BLEX_PAGE_RANK, SearchEngineFactorsListImpl.BLEX_DOMAIN_RANK), Maps.transformValues(factorResultMap, CollectBacklinksCompositeOperation.BacklinkFactorValueUpdater::new));
      this.operation.addSubOperation(rankOperation);
      // When flowCheck is set, the static statistics flag is set to the opposite of the value read
      // at the start of this method.
      if(CollectBacklinksCompositeOperation.flowCheck) {
         CollectBacklinksOperationStatistics.flowFlag = !statisticsFlag;
      }

   }
}
