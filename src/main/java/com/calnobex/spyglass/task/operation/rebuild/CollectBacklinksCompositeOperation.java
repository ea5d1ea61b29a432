package com.calnobex.spyglass.task.operation.rebuild;

import com.calnobex.backlinks.api.BacklinkSource;
import com.calnobex.backlinks.api.BacklinkSourceList;
import com.calnobex.backlinks.api.BacklinkSourceType;
import com.calnobex.backlinks.api.IBacklinkSourceSettings;
import com.calnobex.backlinks.api.data.BacklinkResult;
import com.calnobex.backlinks.api.data.LinkingDomainResult;
import com.calnobex.backlinks.api.query.BacklinkQuery;
import com.calnobex.backlinks.impl.blex.BlexLinkingDomainService;
import com.calnobex.commons.application.modules.factors.util.GetFaviconOperation;
import com.calnobex.commons.application.modules.license.KeyExpiredException;
import com.calnobex.commons.application.modules.license.LivePlanProvider;
import com.calnobex.commons.application.service.TotalSessionsInfo;
import com.calnobex.commons.application.tasks.FactorValueUpdater;
import com.calnobex.commons.application.util.backlink.BacklinkSourceDescription;
import com.calnobex.commons.application.util.update.CheckTotalSessionsOperation;
import com.calnobex.commons.io.pagereader.api.HttpSettings;
import com.calnobex.commons.io.pagereader.api.IConnectionSettings;
import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.pagereader.api.serverrequest.ServerRequestInfoFactory;
import com.calnobex.commons.io.pagereader.impl.PageReaderFactory;
import com.calnobex.commons.io.proxifier.ConnectionSettings;
import com.calnobex.commons.io.proxifier.IProxifiedConnectionSettings;
import com.calnobex.commons.io.searchengine.captcha.SearchEngineManager;
import com.calnobex.commons.io.utils.IOUtilMessages;
import com.calnobex.commons.io.utils.TokenHolder;
import com.calnobex.commons.localization.IStringKey;
import com.calnobex.commons.localization.stringkey.StringKeyStorage;
import com.calnobex.commons.modules.concurrent.util.OperationStatisticProvider;
import com.calnobex.commons.modules.concurrent.util.operations.ConcurrentCompositeOperation;
import com.calnobex.commons.modules.concurrent.util.operations.IndeterminateOperation;
import com.calnobex.commons.modules.concurrent.util.operations.OperationResultAcceptor;
import com.calnobex.commons.modules.concurrent.util.operations.SuccesiveCompositeOperation;
import com.calnobex.commons.util.DateUtil;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.commons.util.UnicodeURLUtil;
import com.calnobex.commons.util.Util;
import com.calnobex.factors.IFactorSettings;
import com.calnobex.factors.SearchEngineFactorType;
import com.calnobex.factors.impl.SearchEngineFactorsListImpl;
import com.calnobex.spyglass.data.BacklinkCollectResult;
import com.calnobex.spyglass.data.BacklinkFactorResult;
import com.calnobex.spyglass.data.BacklinkKey;
import com.calnobex.spyglass.data.CollectBacklinksResult;
import com.calnobex.spyglass.data.IBacklinksLimitSettings;
import com.calnobex.spyglass.data.LinkingDomainKey;
import com.calnobex.spyglass.data.ScopeMode;
import com.calnobex.spyglass.data.api.BacklinkRecord;
import com.calnobex.spyglass.data.api.PenaltyRiskSource;
import com.calnobex.spyglass.data.disavow.DisavowFacade;
import com.calnobex.spyglass.data.history.AnchorTypeFilter;
import com.calnobex.spyglass.data.history.LinkTypeFilter;
import com.calnobex.spyglass.data.linkingdomain.LinkingDomainCollectResult;
import com.calnobex.spyglass.service.query.BacklinkQueryBuilderFactory;
import com.calnobex.spyglass.service.util.BlexModeMapper;
import com.calnobex.spyglass.task.operation.common.BacklinksStatisticsOperation;
import com.calnobex.spyglass.task.operation.common.CheckTotalRefferalSessionsOperation;
import com.calnobex.spyglass.task.operation.history.util.ModeMapper;
import com.calnobex.spyglass.util.SpyGlassStringKey;
import com.google.common.collect.HashMultiset;
import com.google.common.collect.Streams;

import java.net.MalformedURLException;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CollectBacklinksCompositeOperation extends SuccesiveCompositeOperation implements OperationStatisticProvider<CollectBacklinksOperationStatistics> {
	public static boolean flowCheck;
	public static boolean followSwapped;
	private static final Logger logger = LoggerFactory.getLogger(BacklinkCollector.class);
	final CollectBacklinksResult result;

	private final CollectBacklinksOperationStatistics statistics;

	private CheckTotalSessionsOperation.Result totalSessionsResult;

	private static final String[] STRINGS;

	// Decodes the obfuscated string constants
	static {
		String[] strings = {"", ""};
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char partLength = '\u000b';
		int position = -1;
		while (encodedLength > 0) {
			position++;
			char[] chars = encoded.substring(position, position + partLength).toCharArray();
			int index = 0;
			while (index < chars.length) {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 1;
						break;
					case 1:
						mask = 45;
						break;
					case 2:
						mask = 49;
						break;
					case 3:
						mask = 34;
						break;
					case 4:
						mask = 90;
						break;
					case 5:
						mask = 70;
						break;
					default:
						mask = 113;
						break;
				}
				chars[index] = (char) (chars[index] ^ mask);
				index++;
			}
			strings[count++] = new String(chars).intern();
			position += partLength;
			if (position >= encodedLength) {
				break;
			}
			partLength = encoded.charAt(position);
		}
		STRINGS = strings;
	}

	public CollectBacklinksCompositeOperation(IProxifiedConnectionSettings connectionSettings,
			LivePlanProvider planProvider,
			TokenHolder tokenHolder,
			ServerRequestInfoFactory infoFactory,
			IBacklinksLimitSettings backlinksLimitSettings,
			IBacklinkSourceSettings backlinkSourceSettings,
			BacklinkQueryBuilderFactory backlinkQueryBuilderFactory,
			DisavowFacade disavowFacade,
			Collection<BacklinkSourceType> sourceTypes,
			Collection<BacklinkRecord> existingBacklinks,
			UnicodeURL projectUrl,
			ScopeMode scopeMode,
			TotalSessionsInfo totalSessionsInfo,
			SearchEngineManager searchEngineManager,
			IFactorSettings factorSettings) {
		super(new SpyGlassStringKey(STRINGS[1]).createExtension(new StringKeyStorage.Fixed(STRINGS[0], projectUrl.toUnicodeString())), true);
		this.result = new CollectBacklinksResult(projectUrl, scopeMode);

		this.statistics = new CollectBacklinksOperationStatistics(sourceTypes);

		this.addSubOperation(new ProjectBacklinksOperation(connectionSettings, planProvider, tokenHolder, infoFactory, result));

		final BacklinkCollector backlinkCollector = new BacklinkCollector(backlinksLimitSettings, disavowFacade, this.statistics, existingBacklinks);

		this.addSubOperation(new CollectBacklinksFollowUpOperation(this, connectionSettings, planProvider, searchEngineManager,
				backlinkSourceSettings, backlinkQueryBuilderFactory, backlinkCollector, backlinkCollector, sourceTypes, projectUrl, totalSessionsInfo,
				r -> totalSessionsResult = r, this.statistics, existingBacklinks, connectionSettings,
				infoFactory, projectUrl, scopeMode, sourceTypes, planProvider, searchEngineManager, factorSettings));

	}

	final Map<UnicodeURL, BacklinkFactorResult> createFactorResults(Collection<BacklinkRecord> existingBacklinks) {
		Set<UnicodeURL> allBacklinkUrls = Streams.concat(
				result.getBacklinkCollectResults().stream().map(BacklinkCollectResult::getBacklinkResult).map(BacklinkResult::getUrl),
				existingBacklinks.stream().map(PenaltyRiskSource::getPage))
				.collect(Collectors.toSet());
		Date now = new Date();
		return allBacklinkUrls.stream().collect(Collectors.toMap(Function.identity(), p -> new BacklinkFactorResult(now)));
	}

	@NotNull
	public CollectBacklinksResult getCollectBacklinksResult() {
		return this.result;
	}

	@Nullable
	public CheckTotalSessionsOperation.Result getTotalSessionsResult() {
		return this.totalSessionsResult;
	}

	@Override
	public CollectBacklinksOperationStatistics getOperationStatistic() {
		return statistics;
	}

	public interface BacklinkLimitChecker {
		boolean limitReached();
	}

	public interface BacklinksHandler {
		void backLinkFound(BacklinkSourceType sourceType, BacklinkResult backlinkResult) throws InterruptedException, MalformedURLException;
	}

	static final class LinkingDomainResultsCompositeOperation extends ConcurrentCompositeOperation {

		LinkingDomainResultsCompositeOperation(IProxifiedConnectionSettings connectionSettings,
				ServerRequestInfoFactory infoFactory,
				UnicodeURL url,
				ScopeMode mode,
				List<LinkingDomainCollectResult> records) {
			super(IStringKey.EMPTY);
			// One request per batch of up to 100 linking domains
			for (int from = 0; from < records.size(); from += 100) {
				List<LinkingDomainCollectResult> batch = Util.subList(records, from, 100);
				this.addSubOperation(new LinkingDomainResultsOperation(connectionSettings, infoFactory, url, mode, batch));
			}
		}

		private static final class LinkingDomainResultsOperation extends IndeterminateOperation {

			private final IProxifiedConnectionSettings settings;
			private final UnicodeURL url;
			private final ScopeMode mode;
			private final List<LinkingDomainCollectResult> records;
			private final BlexLinkingDomainService service;

			private static final String[] STRINGS;

			// Decodes the obfuscated string constants
			static {
				String[] strings = {"", ""};
				int count = 0;
				String encoded = "";
				int encodedLength = encoded.length();
				char partLength = '$';
				int position = -1;
				while (encodedLength > 0) {
					position++;
					char[] chars = encoded.substring(position, position + partLength).toCharArray();
					int index = 0;
					do {
						int mask;
						switch (index % 7) {
							case 0:
								mask = 110;
								break;
							case 1:
								mask = 53;
								break;
							case 2:
								mask = 18;
								break;
							case 3:
								mask = 116;
								break;
							case 4:
								mask = 2;
								break;
							case 5:
								mask = 59;
								break;
							default:
								mask = 9;
								break;
						}
						chars[index] = (char) (chars[index] ^ mask);
						index++;
					} while (index < chars.length);
					strings[count++] = new String(chars).intern();
					position += partLength;
					if (position >= encodedLength) {
						break;
					}
					partLength = encoded.charAt(position);
				}
				STRINGS = strings;
			}

			private LinkingDomainResultsOperation(IProxifiedConnectionSettings connectionSettings,
					ServerRequestInfoFactory infoFactory,
					UnicodeURL url,
					ScopeMode mode,
					List<LinkingDomainCollectResult> records) {
				super(new SpyGlassStringKey(STRINGS[0]));
				settings = connectionSettings;
				this.url = url;
				this.mode = mode;
				this.records = records;
				this.service = new BlexLinkingDomainService(infoFactory);
			}

			@Override
			protected void execute() throws Exception {
				IProxifiedConnectionSettings connectionSettings = ConnectionSettings.cloneWithNewHttpSettings(settings, HttpSettings.cloneWithMaxHttpReadTimeout(settings.getHttpSettings(), 1000 * 90));
				PageReader pageReader = PageReaderFactory.getInstance(connectionSettings).createCachedPageReader();
				log(IOUtilMessages.READING_PAGE.getString());
				final List<LinkingDomainResult> results = service.getLinkingDomainResults(pageReader, url, extractUrls(records), BlexModeMapper.getMode(mode));
				for (LinkingDomainResult lResult : results) {
					LinkingDomainCollectResult collectResult = findResult(lResult.getDomain());
					if (collectResult == null) {
						logger.warn(STRINGS[1], lResult.getDomain());
						continue;
					}
					collectResult.setLinkingDomainResult(lResult);
				}
				log(IOUtilMessages.DONE_STRING_KEY.getString());
			}

			private LinkingDomainCollectResult findResult(UnicodeURL url) {
				return records.stream().filter(r -> r.getUrl().equals(url)).findFirst().orElse(null);
			}

			private List<UnicodeURL> extractUrls(List<LinkingDomainCollectResult> records) {
				return records.stream().map(LinkingDomainCollectResult::getUrl).collect(Collectors.toList());
			}
		}
	}

	static final class ProjectBacklinksOperation extends ConcurrentCompositeOperation {
		private static final String NAME_KEY;

		// Decodes the obfuscated string constant
		static {
			char[] chars = "".toCharArray();
			int index = 0;
			while (index < chars.length) {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 95;
						break;
					case 1:
						mask = 37;
						break;
					case 2:
						mask = 122;
						break;
					case 3:
						mask = 117;
						break;
					case 4:
						mask = 85;
						break;
					case 5:
						mask = 120;
						break;
					default:
						mask = 13;
						break;
				}
				chars[index] = (char) (chars[index] ^ mask);
				index++;
			}
			NAME_KEY = new String(chars).intern();
		}

		private ProjectBacklinksOperation(IProxifiedConnectionSettings connectionSettings,
				LivePlanProvider planProvider,
				TokenHolder tokenHolder,
				ServerRequestInfoFactory infoFactory,
				CollectBacklinksResult result) {
			super(new SpyGlassStringKey(NAME_KEY));
			this.addSubOperation(new GetFaviconOperation(connectionSettings, result.getProjectUrl(), result::setFavicon));

			this.addSubOperation(new BacklinksStatisticsOperation(connectionSettings, planProvider, infoFactory, result.getProjectUrl(), result.getScopeMode(), result::setStatistics));
			this.addSubOperation(new BacklinksHistoryOperation(this, connectionSettings, tokenHolder, infoFactory.createServerRequestInfo(), ModeMapper.toModel(result.getScopeMode()), LinkTypeFilter.ALL_LINK_TYPES, AnchorTypeFilter.ANY, DateUtil.minusYears(1L), new Date(), null, result.getProjectUrl(), result));
			this.addSubOperation(new LinkingDomainsHistoryOperation(this, connectionSettings, tokenHolder, infoFactory.createServerRequestInfo(), ModeMapper.toModel(result.getScopeMode()), DateUtil.minusYears(1L), new Date(), result.getProjectUrl(), result));
		}
	}

	private static final class BacklinkSourceSearchOperation extends IndeterminateOperation {

		private final IConnectionSettings connectionSettings;
		private final LivePlanProvider provider;
		private final SearchEngineManager searchEngineManager;
		private final IBacklinkSourceSettings sourceSettings;
		private final BacklinkSourceType sourceType;
		private final BacklinkQuery query;
		private final BacklinkLimitChecker limitChecker;
		private final BacklinksHandler handler;
		private CollectBacklinksOperationStatistics statistics;

		private static final String[] STRINGS;

		// Decodes the obfuscated string constants
		static {
			String[] strings = {"", ""};
			int count = 0;
			String encoded = "";
			int encodedLength = encoded.length();
			char partLength = '/';
			int position = -1;
			while (encodedLength > 0) {
				position++;
				char[] chars = encoded.substring(position, position + partLength).toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 54;
							break;
						case 1:
							mask = 91;
							break;
						case 2:
							mask = 59;
							break;
						case 3:
							mask = 78;
							break;
						case 4:
							mask = 42;
							break;
						case 5:
							mask = 41;
							break;
						default:
							mask = 39;
							break;
					}
					chars[index] = (char) (chars[index] ^ mask);
					index++;
				} while (index < chars.length);
				strings[count++] = new String(chars).intern();
				position += partLength;
				if (position >= encodedLength) {
					break;
				}
				partLength = encoded.charAt(position);
			}
			STRINGS = strings;
		}

		private BacklinkSourceSearchOperation(IConnectionSettings connectionSettings,
				LivePlanProvider provider,
				SearchEngineManager searchEngineManager,
				IBacklinkSourceSettings sourceSettings,
				BacklinkSourceType sourceType,
				BacklinkQuery query,
				BacklinkLimitChecker limitChecker,
				BacklinksHandler handler,
				CollectBacklinksOperationStatistics statistics) {
			super(new SpyGlassStringKey(STRINGS[0]).createExtension(
					new StringKeyStorage.Fixed(STRINGS[1], new BacklinkSourceDescription(sourceType).getText())
			));
			this.connectionSettings = connectionSettings;
			this.provider = provider;
			this.searchEngineManager = searchEngineManager;
			this.sourceSettings = sourceSettings;
			this.sourceType = sourceType;
			this.query = query;
			this.limitChecker = limitChecker;
			this.handler = handler;
			this.statistics = statistics;

		}

		@Override
		protected void execute() throws Exception {

			if (sourceType == BacklinkSourceList.BLEX_BACKLINK_SOURCE_TYPE && provider.isLivePlanExpired()) {
				throw new KeyExpiredException();
			}

			PageReader pageReader = PageReaderFactory.getInstance(connectionSettings).createCachedPageReader();
			BacklinkSource source = BacklinkSourceList.getInstance().createBackLinkSource(sourceType, searchEngineManager, sourceSettings);
			log(IOUtilMessages.READING_PAGE.getString());
			source.search(new BacklinkResultsHandler(), pageReader, query, this::log);
			statistics.searchFinished(sourceType);
			log(IOUtilMessages.DONE_STRING_KEY.getString());
		}

		private class BacklinkResultsHandler implements Predicate<List<BacklinkResult>> {
			@Override
			public boolean test(List<BacklinkResult> backlinkResults) {
				for (BacklinkResult backlinkResult : backlinkResults) {
					if (limitChecker.limitReached()) {
						return false;
					}

					try {
						handler.backLinkFound(sourceType, backlinkResult);
					} catch (MalformedURLException e) {
						logger.error("", e);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						return false;
					}
				}
				return true;
			}
		}
	}

	static class BacklinkSourcesOperation extends SuccesiveCompositeOperation {
		private static final String NAME_KEY;

		// Decodes the obfuscated string constant
		static {
			char[] chars = "".toCharArray();
			int index = 0;
			while (index < chars.length) {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 112;
						break;
					case 1:
						mask = 17;
						break;
					case 2:
						mask = 68;
						break;
					case 3:
						mask = 59;
						break;
					case 4:
						mask = 30;
						break;
					case 5:
						mask = 10;
						break;
					default:
						mask = 110;
						break;
				}
				chars[index] = (char) (chars[index] ^ mask);
				index++;
			}
			NAME_KEY = new String(chars).intern();
		}

		BacklinkSourcesOperation(IConnectionSettings connectionSettings,
				LivePlanProvider planProvider,
				SearchEngineManager searchEngineManager, IBacklinkSourceSettings sourceSettings,
				BacklinkQueryBuilderFactory backlinkQueryBuilderFactory,
				BacklinksHandler handler,
				BacklinkLimitChecker limitChecker,
				Collection<BacklinkSourceType> sourceTypes,
				UnicodeURL projectUrl,
				TotalSessionsInfo totalSessionsInfo,
				OperationResultAcceptor<CheckTotalSessionsOperation.Result> resultAcceptor,
				CollectBacklinksOperationStatistics statistics) {
			super(new SpyGlassStringKey(NAME_KEY), true);
			for (BacklinkSourceType sourceType : sourceTypes) {
				final BacklinkQuery query = backlinkQueryBuilderFactory.getBacklinkQueryBuilder(sourceType).createBacklinkQuery(projectUrl);
				this.addSubOperation(new BacklinkSourceSearchOperation(connectionSettings, planProvider, searchEngineManager, sourceSettings,
						sourceType, query, limitChecker, handler, statistics));

				if (BacklinkSourceList.ANALYTICS_BACKLINK_SOURCE_TYPE.equals(sourceType)) {
					this.addSubOperation(new CheckTotalRefferalSessionsOperation(connectionSettings,
							sourceSettings.getGoogleAnalyticsSettings(),
							searchEngineManager,
							totalSessionsInfo, resultAcceptor));
				}
			}
		}

		@Override
		protected void operationFinished() {
			log(IOUtilMessages.DONE_STRING_KEY.getString());
		}
	}

	private class BacklinkCollector implements BacklinksHandler, BacklinkLimitChecker {
		private final BiPredicate<BacklinkSourceType, BacklinkResult> anchorFilter;
		private final BiPredicate<BacklinkSourceType, BacklinkResult> keyFilter;
		private final Predicate<UnicodeURL> domainFilter;
		private final CollectBacklinksOperationStatistics statistics;
		private final int limit;
		private final int collectionSize;

		BacklinkCollector(final IBacklinksLimitSettings limitSettings, final DisavowFacade disavowFacade,
				final CollectBacklinksOperationStatistics statistics,
				final Collection<BacklinkRecord> existingBacklinks) {

			this.statistics = statistics;
			this.anchorFilter = new BacklinkUniqueFilter()
					.and(new LinkingDomainLimitFilter(limitSettings, existingBacklinks))
					.and(new DisavowFilter(disavowFacade));
			this.keyFilter = new ExistingBacklinkFilter(existingBacklinks);
			this.domainFilter = new LinkingDomainUniqueFilter();
			this.collectionSize = existingBacklinks.size();
			this.limit = limitSettings.isUseBacklinkLimit() ? limitSettings.getBacklinkLimit() : IBacklinksLimitSettings.MAX_LIMIT;
		}

		@Override
		public boolean limitReached() {

			return statistics.getBacklinksFoundCount() + collectionSize >= limit;
		}

		@Override
		public void backLinkFound(BacklinkSourceType sourceType, BacklinkResult backlinkResult) throws InterruptedException {
			if (!anchorFilter.test(sourceType, backlinkResult)) {
				return;
			}

			if (!keyFilter.test(sourceType, backlinkResult)) {
				statistics.backlinkAdded();
			}
			checkStopped();
			result.addBacklinkCollectResult(new BacklinkCollectResult(backlinkResult, sourceType));

			UnicodeURL linkingDomainUrl = UnicodeURLUtil.getHomePage(backlinkResult.getUrl());
			if (domainFilter.test(linkingDomainUrl)) {
				checkStopped();
				result.addLinkingDomainCollectResult(new LinkingDomainCollectResult(linkingDomainUrl));
			}
		}
	}

	private static class LinkingDomainUniqueFilter implements Predicate<UnicodeURL> {

		private final Set<LinkingDomainKey> seenDomains = new HashSet<>();

		@Override
		public boolean test(UnicodeURL url) {
			return seenDomains.add(new LinkingDomainKey(url));
		}
	}

	private static class BacklinkUniqueFilter implements BiPredicate<BacklinkSourceType, BacklinkResult> {
		private final Set<BacklinkKey> anchorKeys = new HashSet<>();
		private final Set<UnicodeURL> urls = new HashSet<>();

		@Override
		public boolean test(final BacklinkSourceType sourceType, final BacklinkResult result) {
			boolean newAnchorKey = anchorKeys.add(new BacklinkKey(result));
			boolean newUrl = urls.add(result.getUrl());
			return sourceType.useAnchorForBacklinkUnique()
					? newAnchorKey
					: newUrl;
		}
	}

	private static class LinkingDomainLimitFilter implements BiPredicate<BacklinkSourceType, BacklinkResult> {
		private final HashMultiset<LinkingDomainKey> domainCounts;
		private final int domainLimit;

		private LinkingDomainLimitFilter(final IBacklinksLimitSettings limitSettings, final Iterable<BacklinkRecord> existingBacklinks) {
			this.domainCounts = HashMultiset.create();

			for (BacklinkRecord backlink : existingBacklinks) {
				domainCounts.add(new LinkingDomainKey(backlink.getDomain()));
			}

			this.domainLimit = limitSettings.isUseBacklinkLimitFromDomain()
					? limitSettings.getBacklinkLimitFromDomain()
					: Integer.MAX_VALUE;
		}

		@Override
		public boolean test(final BacklinkSourceType sourceType, final BacklinkResult result) {
			if (domainCounts.count(new LinkingDomainKey(result)) >= domainLimit) {
				return false;
			} else {
				domainCounts.add(new LinkingDomainKey(result));
				return true;
			}
		}
	}

	private static class DisavowFilter implements BiPredicate<BacklinkSourceType, BacklinkResult> {
		private final DisavowFacade disavowFacade;

		private DisavowFilter(final DisavowFacade disavowFacade) {
			this.disavowFacade = disavowFacade;
		}

		@Override
		public boolean test(final BacklinkSourceType sourceType, final BacklinkResult result) {
			return !disavowFacade.isDisavow(result.getUrl());
		}
	}

	private static class ExistingBacklinkFilter implements BiPredicate<BacklinkSourceType, BacklinkResult> {
		private final Set<BacklinkKey> backlinkKeys;
		private final Set<UnicodeURL> pageUrls;

		private ExistingBacklinkFilter(final Collection<BacklinkRecord> existingBacklinks) {
			this.backlinkKeys = existingBacklinks.stream().map(BacklinkKey::new).collect(Collectors.toSet());
			this.pageUrls = existingBacklinks.stream().map(BacklinkRecord::getPage).collect(Collectors.toSet());
		}

		@Override
		public boolean test(final BacklinkSourceType sourceType, final BacklinkResult result) {
			return sourceType.useAnchorForBacklinkUnique()
					? backlinkKeys.contains(new BacklinkKey(result))
					: pageUrls.contains(result.getUrl());
		}
	}

	static class BacklinkFactorValueUpdater implements FactorValueUpdater<Comparable> {

		private final BacklinkFactorResult factorResult;

		BacklinkFactorValueUpdater(BacklinkFactorResult factorResult) {
			this.factorResult = factorResult;
		}

		@Override
		public void updateValue(SearchEngineFactorType factorType, Comparable value) {
			synchronized (factorResult) {
				factorResult.setValue(factorType, value);
			}
		}

	}

	static class LinkingDomainFactorValueUpdater implements FactorValueUpdater<Comparable> {

		private final LinkingDomainCollectResult domainResult;

		LinkingDomainFactorValueUpdater(LinkingDomainCollectResult domainResult) {
			this.domainResult = domainResult;
		}

		@Override
		public void updateValue(SearchEngineFactorType<Comparable> factorType, Comparable value) {
			if (SearchEngineFactorsListImpl.SESSIONS_FACTOR_DOMAIN_TYPE.equals(factorType)) {
				domainResult.setSessions((Integer) value);
				return;
			}
			if (SearchEngineFactorsListImpl.REFERRAL_BOUNCE_RATE_DOMAIN_TYPE.equals(factorType)) {
				domainResult.setBounceRate((Float) value);
			}
		}

	}

}
