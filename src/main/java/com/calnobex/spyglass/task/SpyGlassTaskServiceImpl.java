/*
 * Builds and starts the SpyGlass background tasks: creating or rebuilding a project's backlink
 * set, updating backlink data groups, bulk URL analysis and new/lost backlink and linking-domain
 * history. Each public method assembles a composite operation from the application controller's
 * connection settings, token holders and project-service data, then pairs it with a result
 * consumer, locks, a view action and a run-again action through the inherited createTask or
 * createScheduledTask builders, finishing with run(this). Scheduled variants receive only a
 * project location, so they pass factories that rebuild the project service from the loaded
 * project when the task actually runs. Shared helpers create the search engine manager, factor
 * settings and data-group locks so that manual and scheduled paths configure operations the same
 * way.
 */
package com.calnobex.spyglass.task;

import com.calnobex.backlinks.api.BacklinkSourceSettings;
import com.calnobex.backlinks.api.BacklinkSourceType;
import com.calnobex.commons.application.modules.blockermanager.DataGroupSettingsTaskLock;
import com.calnobex.commons.application.modules.blockermanager.DataGroupTaskLock;
import com.calnobex.commons.application.modules.blockermanager.TaskLock;
import com.calnobex.commons.application.modules.captcha.SearchEngineManagerUpdateDecorator;
import com.calnobex.commons.application.modules.captcha.notif.CommonCaptchaNotificationFactory;
import com.calnobex.commons.application.modules.datagroup.data.DataGroupSettingsRepository;
import com.calnobex.commons.application.modules.datagroup.data.settings.DataGroupSetting;
import com.calnobex.commons.application.modules.datagroup.data.settings.SelectableDataGroupSettings;
import com.calnobex.commons.application.modules.googlesearchconsole.GoogleSearchConsoleUtil;
import com.calnobex.commons.application.modules.io.ApplicationServerRequestInfoFactory;
import com.calnobex.commons.application.modules.projectmanager.ProjectId;
import com.calnobex.commons.application.modules.report.controllers.ReportApplicationControllerImpl;
import com.calnobex.commons.application.modules.scheduler.alerts.AlertEventManager;
import com.calnobex.commons.application.modules.taskmanager.data.IProjectInfo;
import com.calnobex.commons.application.modules.taskmanager.data.ProjectInfo;
import com.calnobex.commons.application.modules.tokenstore.TokenStoreService;
import com.calnobex.commons.application.modules.tokenstore.tokenholder.ThreadSafeTokenHolder;
import com.calnobex.commons.application.service.CommonTaskServiceImpl;
import com.calnobex.commons.application.util.EntitiesGetter;
import com.calnobex.commons.application.util.update.CheckTotalSessionsOperation;
import com.calnobex.commons.io.searchengine.captcha.EmailAndPasswordRequester;
import com.calnobex.commons.io.searchengine.captcha.SearchEngineManager;
import com.calnobex.commons.model.projectlocation.ProjectLocationInfo;
import com.calnobex.commons.model.scheduler.ScheduledTaskSettings;
import com.calnobex.commons.model.scheduler.alerts.entity.emails.AlertEmailSetting;
import com.calnobex.commons.model.searchconsole.GoogleSearchConsoleBrowserSettings;
import com.calnobex.commons.modules.taskmanager.TaskId;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.factors.IFactorSettings;
import com.calnobex.factors.SearchEngineFactorType;
import com.calnobex.spyglass.data.BacklinkAnalyzeResult;
import com.calnobex.spyglass.data.BulkAnalysisResult;
import com.calnobex.spyglass.data.ScopeMode;
import com.calnobex.spyglass.data.SpyGlassProject;
import com.calnobex.spyglass.data.api.BacklinkRecord;
import com.calnobex.spyglass.data.api.IBacklinkDomain;
import com.calnobex.spyglass.data.history.BacklinksHistorySettings;
import com.calnobex.spyglass.data.history.LinkingDomainsHistorySettings;
import com.calnobex.spyglass.data.linkingdomain.LinkingDomainAnalyzeResult;
import com.calnobex.spyglass.data.util.BacklinkDataGroup;
import com.calnobex.spyglass.service.SpyGlassProjectService;
import com.calnobex.spyglass.service.query.DefaultBacklinkQueryBuilderFactory;
import com.calnobex.spyglass.service.scheduler.alerts.analyser.AlertBacklinksUtil;
import com.calnobex.spyglass.service.scheduler.alerts.analyser.rebuild.SpyGlassRebuildAlertAnalyser;
import com.calnobex.spyglass.service.util.BacklinksDataGroupUtil;
import com.calnobex.spyglass.service.util.BlexModeMapper;
import com.calnobex.spyglass.service.util.LinkingDomainFactory;
import com.calnobex.spyglass.task.operation.bulkanalysis.BulkAnalysisCompositeOperation;
import com.calnobex.spyglass.task.operation.bulkanalysis.BulkAnalysisResultConsumer;
import com.calnobex.spyglass.task.operation.bulkanalysis.BulkAnalysisTaskInfo;
import com.calnobex.spyglass.task.operation.bulkanalysis.BulkAnalysisTaskLock;
import com.calnobex.spyglass.task.operation.common.TotalRefferalSessionsConsumer;
import com.calnobex.spyglass.task.operation.history.backlink.GetBacklinksHistoryCompositeOperation;
import com.calnobex.spyglass.task.operation.history.backlink.GetBacklinksHistoryOperationResultConsumer;
import com.calnobex.spyglass.task.operation.history.linkingdomain.GetLinkingDomainsHistoryCompositeOperation;
import com.calnobex.spyglass.task.operation.history.linkingdomain.GetLinkingDomainsHistoryOperationResultConsumer;
import com.calnobex.spyglass.task.operation.rebuild.CollectBacklinksCompositeOperation;
import com.calnobex.spyglass.task.operation.rebuild.CollectBacklinksOperationConsumer;
import com.calnobex.spyglass.task.operation.update.BackinksAnalyzeCompositeOperation;
import com.calnobex.spyglass.task.operation.update.BacklinksAnalyzeOperationConsumer;
import com.calnobex.spyglass.task.operation.update.UpdateBacklinksTaskInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class SpyGlassTaskServiceImpl
    extends CommonTaskServiceImpl<SpyGlassProject>
    implements SpyGlassTaskService
{

    /**
     * Passed to createNotificationSearchEngineManager each time an operation needs a search engine
     * manager, so every task built here uses the same notification factory.
     */
    private final CommonCaptchaNotificationFactory captchaNotificationFactory;

    public SpyGlassTaskServiceImpl( ReportApplicationControllerImpl<SpyGlassProject> applicationController, CommonCaptchaNotificationFactory captchaNotificationFactory )
    {
        super( applicationController );
        this.captchaNotificationFactory = captchaNotificationFactory;
    }

    /**
     * Differs from a rebuild only in marking the run as a creating action and optionally reporting
     * first-data statistics; both go through runProjectTask.
     */
    @Override
    public void addCreateProjectTask( @NotNull SpyGlassProjectService projectService, Collection<BacklinkSourceType> backlinkSourceTypes, boolean showFirstCollectedReport, Runnable onComplete )
    {
        runProjectTask( projectService, backlinkSourceTypes, true, showFirstCollectedReport, onComplete );
    }

    /**
     * Passes false for both flags, so the consumer treats the run as a rebuild and no first-data
     * statistic is sent.
     */
    @Override
    public void addRebuildProjectTask( @NotNull SpyGlassProjectService projectService, Collection<BacklinkSourceType> backlinkSourceTypes, Runnable onComplete )
    {
        runProjectTask( projectService, backlinkSourceTypes, false, false, onComplete );
    }

    /**
     * The project is not loaded yet when this is called, so both the operation and its result
     * handling are supplied as functions of the SpyGlassProject that the scheduler hands over at
     * run time.
     */
    @Override
    public void addRebuildProjectSchedulerTask( ProjectLocationInfo projectInfo, ScheduledTaskSettings settings, Consumer<ProjectId> onView )
    {
        // Uses the project's own stored backlink sources rather than a caller-chosen list, so a
        // scheduled rebuild always collects from whatever sources the project is configured with.
        Function<SpyGlassProject, CollectBacklinksCompositeOperation> operationFactory = project -> {
            SpyGlassProjectService projectService = applicationController.createProjectService( project );
            return createBacklinkCollectOperation( projectService, project.getBackLinkSources().getList() );
        };
        // Curried factory: given the project it returns the consumer that handles the finished
        // operation; a fresh project service is created here as well because this runs separately
        // from the operation factory.
        Function<SpyGlassProject, Consumer<CollectBacklinksCompositeOperation>> operationResultConsumerFactory = project -> operation -> {
            SpyGlassProjectService projectService = applicationController.createProjectService( project );

            AlertEventManager alertEventManager = applicationController.getAlertEventManager();
            AlertEmailSetting alertEmailSetting = new AlertEmailSetting( settings.getAlertEmails() );
            // Alert analysis runs on the collected result before CollectBacklinksOperationConsumer
            // is applied below; collected events are passed to the alert manager together with the
            // task's alert emails and the project URL.
            new SpyGlassRebuildAlertAnalyser( projectService, operation.getCollectBacklinksResult(), settings.getAlertConditions() ).analyse()
                    .collect( events -> alertEventManager.acceptEvents( events, alertEmailSetting, project.getProjectUrl() ) );

            // The creating-action flag is true here, unlike the manual rebuild path, which passes
            // false through runProjectTask.
            new CollectBacklinksOperationConsumer( projectService, applicationController.getEventPublisherSubscriber(), true ).accept( operation );

        };

        // The default typed start lock is added before the task starts, and the view action
        // ignores the task info and only forwards the project id to the caller.
        createScheduledTask( SpyGlassTaskType.REBUILD_PROJECT, projectInfo, settings, operationFactory )
                .addStartDefaultTypedLock()
                .setOperationResultConsumer( operationResultConsumerFactory )
                .setViewAction( ( projectId, info ) -> () -> {
                    onView.accept( projectId );
                } )
                .setDefaultRunAgainAction()
                .run( this );
    }

    @Override
    public void addBulkAnalysisTask( SpyGlassProjectService projectService, ScopeMode scopeMode, List<UnicodeURL> urls, Consumer<TaskId> tasksApplier,
            Consumer<List<BulkAnalysisResult>> resultConsumer, Runnable viewAction )
    {
        // Progress is sized from the URL count, e.g. 25 URLs give a task info total of 25.
        BulkAnalysisTaskInfo taskInfo = new BulkAnalysisTaskInfo( urls.size() );
        BulkAnalysisResultConsumer operationResultConsumer = new BulkAnalysisResultConsumer( resultConsumer );
        // This operation uses the Sps token holder, while the collect and history operations use
        // the Blex holder; each is wrapped in a new ThreadSafeTokenHolder per task.
        BulkAnalysisCompositeOperation operation = new BulkAnalysisCompositeOperation(
                applicationController.getConnectionSettings(),
                applicationController.getLivePlanProvider(),
                new ApplicationServerRequestInfoFactory( applicationController ),
                new ThreadSafeTokenHolder( applicationController.getParametersService()
                        .getTokenStoreService()
                        .getSpsTokenHolder()
                ),
                createFactorSettings( projectService ),
                createSearchEngineManager( projectService ),
                scopeMode,
                urls
        );
        // Lock is keyed by the bulk-analysis task type and the project id.
        BulkAnalysisTaskLock bulkAnalysisTaskLock = new BulkAnalysisTaskLock( SpyGlassTaskType.BULK_ANALYSIS, projectService.getProjectId() );
        // The task id is handed to tasksApplier so the caller can track the task; the view action
        // returns the same runnable for any data.
        createTask( taskInfo, projectService.getProjectInfo(), operation )
                .setTaskIdConsumer( tasksApplier )
                .setViewAction( ( data ) -> viewAction )
                .setLocks( bulkAnalysisTaskLock )
                .setResultConsumer( operationResultConsumer )
                .run( this );
    }

    @Override
    public void addUpdateBacklinkDataTask( SpyGlassProjectService projectService, DataGroupSettingsRepository<BacklinkDataGroup> dataGroupConfig,
            Collection<BacklinkDataGroup> dataGroups, EntitiesGetter<BacklinkRecord> backlinkRecordsGetter )
    {
        // The factor list drives both the task info (first factor name and count) and the
        // operation itself.
        Collection<SearchEngineFactorType<? extends Comparable>> searchEngineFactors = BacklinksDataGroupUtil.getFactors( dataGroupConfig, dataGroups );
        // The getter is called with a loader that returns an empty list, unlike
        // createUpdateBacklinksOperation which loads backlinks by tags; if this yields no records
        // the first URL falls back to an empty string.
        String firstUrl = backlinkRecordsGetter.get( entitiesToUpdate -> Collections.emptyList() ).stream()
                .findFirst()
                .map( BacklinkRecord::getPage )
                .map( UnicodeURL::toAsciiString )
                .orElse( "" );

        // An empty factor collection gives an empty first-factor name and a factor count of 0 in
        // the task info.
        String firstSeFactor = searchEngineFactors
                .stream()
                .findFirst()
                .map( SearchEngineFactorType::getName )
                .orElse( "" );
        // The getter is called a second time with the same empty loader just to count records;
        // this count becomes the task's total.
        int totalEntitiesToUpdate = backlinkRecordsGetter.get( entitiesToUpdate -> Collections.emptyList() ).size();
        UpdateBacklinksTaskInfo taskInfo = new UpdateBacklinksTaskInfo(
                firstUrl,
                totalEntitiesToUpdate,
                firstSeFactor,
                searchEngineFactors.size(),
                backlinkRecordsGetter.isAll()
        );
        IProjectInfo projectInfo = projectService.getProjectInfo();
        // The operation reads backlinks lazily through suppliers, so the records it processes are
        // fetched when it runs, not here.
        BackinksAnalyzeCompositeOperation operation = createUpdateBacklinksOperation( projectService, searchEngineFactors, backlinkRecordsGetter );
        BacklinksAnalyzeOperationConsumer operationResultConsumer = new BacklinksAnalyzeOperationConsumer( projectService, applicationController.getEventPublisherSubscriber() );
        // The active presentation controllers are captured now, at task creation, and replayed
        // later when the user opens the finished task.
        List<Runnable> activateActions = applicationController.getActivePresentationControllers( projectService.getProjectId() );
        Function<BackinksAnalyzeCompositeOperation, Runnable> activateViewActionFactory = ( op ) -> () -> {
            applicationController.activateProjectControllerWithPath( projectService.getProjectId(), activateActions );
        };
        // Re-running calls this method again with the same arguments, so task info, locks and the
        // operation are all rebuilt from current data instead of reusing the finished operation.
        Runnable runAgain = () -> addUpdateBacklinkDataTask(
                projectService,
                dataGroupConfig,
                dataGroups,
                backlinkRecordsGetter
        );

        // The same lock set is built for the scheduled variant at start time, so manual and
        // scheduled updates of the same groups exclude each other by the same rules.
        Set<TaskLock> locks = createDataGroupTaskLocks( projectService.getProjectId(), dataGroupConfig, dataGroups );
        createTask( taskInfo, projectInfo, operation )
                .setLocks( locks )
                .setResultConsumer( operationResultConsumer )
                .setRunAgainAction( runAgain )
                .setViewAction( activateViewActionFactory )
                .run( this );
    }

    @NotNull
    private CollectBacklinksCompositeOperation createBacklinkCollectOperation( @NotNull SpyGlassProjectService projectService, Collection<BacklinkSourceType> backlinkSources )
    {
        // Combines server request info, the project's Google Analytics settings and its Search
        // Console settings converted by GoogleSearchConsoleUtil; these feed the sources that need
        // account data.
        BacklinkSourceSettings backlinkSourceSettings = new BacklinkSourceSettings(
                applicationController.getServerRequestInfo(),
                projectService.getGoogleAnalyticsService().getGoogleAnalyticsSettings(),
                GoogleSearchConsoleUtil.convert( projectService.getGoogleSearchConsoleSettings() )
        );

        // The limit settings are passed twice: once directly and once into the query builder
        // factory, whose mode is mapped from the project's scope mode by BlexModeMapper.
        return new CollectBacklinksCompositeOperation(
                applicationController.getConnectionSettings(),
                applicationController.getLivePlanProvider(),
                new ThreadSafeTokenHolder( applicationController.getParametersService()
                        .getTokenStoreService()
                        .getBlexTokenHolder()
                ),
                new ApplicationServerRequestInfoFactory( applicationController ),
                projectService.getBackLinksLimitSettings(),
                backlinkSourceSettings,
                new DefaultBacklinkQueryBuilderFactory( BlexModeMapper.getMode( projectService.getScopeMode() ), projectService.getBackLinksLimitSettings() ),
                projectService.getDisavowFacade(),
                backlinkSources,
                projectService.getBacklinkService()
                        .getBacklinks(),
                projectService.getProjectUrl(),
                projectService.getScopeMode(),
                projectService.getTotalSessionsService().getTotalSessionsInfo(),
                createSearchEngineManager( projectService ),
                createFactorSettings( projectService )
        );
    }

    /**
     * Scheduled counterpart of addUpdateBacklinkDataTask: the backlinks to update are selected by
     * the tags in the schedule settings instead of a caller-supplied getter.
     */
    @Override
    public void addUpdateBacklinkDataSchedulerTask( ProjectLocationInfo projectInfo, ScheduledTaskSettings settings,
            DataGroupSettingsRepository<BacklinkDataGroup> dataGroupConfig, Collection<BacklinkDataGroup> dataGroups, Consumer<ProjectId> onView )
    {
        // Factors are recomputed from the data-group configuration each time the scheduler creates
        // the operation.
        Function<SpyGlassProject, BackinksAnalyzeCompositeOperation> operationFactory = project -> {
            SpyGlassProjectService projectService = applicationController.createProjectService( project );
            return createUpdateBacklinksOperation(
                    projectService,
                    BacklinksDataGroupUtil.getFactors( dataGroupConfig, dataGroups ),
                    EntitiesGetter.withTags( settings.getTags() )
            );
        };
        // Handles the finished operation in a fixed order: total sessions first, then alert-change
        // collection, then the analysed result.
        Function<SpyGlassProject, Consumer<BackinksAnalyzeCompositeOperation>> operationResultConsumerFactory = project -> operation -> {
            SpyGlassProjectService projectService = applicationController.createProjectService( project );

            CheckTotalSessionsOperation.Result checkTotalSessionsResult = operation.getTotalSessionsResult();
            // The operation may finish without a total-sessions result; it is only stored when
            // present.
            if( checkTotalSessionsResult != null ) {
                new TotalRefferalSessionsConsumer().accept( projectService, checkTotalSessionsResult );
            }

            AlertEventManager alertEventManager = applicationController.getAlertEventManager();
            AlertEmailSetting alertEmailSetting = new AlertEmailSetting( settings.getAlertEmails() );
            // The change list is read from the project service before the operation consumer
            // applies the new data, so it reflects the state prior to this update.
            List<AlertBacklinksUtil.BacklinkInfo> changes = AlertBacklinksUtil.mapToInfoList( projectService );

            BacklinksAnalyzeOperationConsumer operationConsumer = new BacklinksAnalyzeOperationConsumer( projectService, applicationController.getEventPublisherSubscriber() );
            // acceptWithAnalyse receives the alert conditions and forwards any generated events to
            // the alert manager with the task's emails and project URL.
            operationConsumer.acceptWithAnalyse( operation, changes, settings.getAlertConditions(),
                    events -> alertEventManager.acceptEvents( events, alertEmailSetting, project.getProjectUrl() ) );
        };

        // Besides the default typed lock, per-group locks are computed from the project id at
        // start time using the same helper as the manual task.
        createScheduledTask( SpyGlassTaskType.UPDATE_BACKLINK_DATA, projectInfo, settings, operationFactory )
                .addStartDefaultTypedLock()
                .addStartLocks( id -> createDataGroupTaskLocks( id, dataGroupConfig, dataGroups ) )
                .setOperationResultConsumer( operationResultConsumerFactory )
                .setViewAction( ( projectId, info ) -> () -> {
                    onView.accept( projectId );
                } )
                .setDefaultRunAgainAction()
                .run( this );
    }

    /**
     * Shared by create and rebuild; the two booleans choose how the consumer treats the run and
     * whether a first-data statistic is reported.
     */
    private void runProjectTask( SpyGlassProjectService projectService, Collection<BacklinkSourceType> backlinkSources, boolean isCreatingAction, boolean showFirstData, Runnable onComplete )
    {
        // Project info is built from id and name only.
        IProjectInfo projectInfo = new ProjectInfo( projectService.getProjectId(), projectService.getProjectName() );
        CollectBacklinksCompositeOperation operation = createBacklinkCollectOperation( projectService, backlinkSources );
        Consumer<CollectBacklinksCompositeOperation> operationResultConsumer = new CollectBacklinksOperationConsumer( projectService, applicationController.getEventPublisherSubscriber(),
                isCreatingAction );

        // andThen runs the statistic report only after the collect consumer has accepted the
        // operation.
        if( showFirstData ) {
            operationResultConsumer = operationResultConsumer
                    .andThen( this::reportFirstDataCollected );
        }

        // A rerun passes false for showFirstData so the first-data statistic is reported at most
        // once per initial request, while keeping the creating flag and the source list.
        Runnable runAgainAction = () -> runProjectTask( projectService, backlinkSources, isCreatingAction, false, onComplete );

        // The view action ignores the operation and always runs onComplete.
        createTask( SpyGlassTaskType.REBUILD_PROJECT, projectInfo, operation )
                .setResultConsumer( operationResultConsumer )
                .setRunAgainAction( runAgainAction )
                .setViewAction( op -> onComplete )
                .run( this );
    }

    /**
     * Reports the number of backlinks the operation found as the first-data-collected statistic.
     */
    private void reportFirstDataCollected( CollectBacklinksCompositeOperation operation )
    {
        applicationController.getStatisticManager().addEventFirstDataCollectedEvent( operation.getOperationStatistic().getBacklinksFoundCount() );
    }

    /**
     * Builds the update operation from two lazy suppliers, one for backlinks and one for their
     * linking domains, plus the factors to fetch.
     */
    private BackinksAnalyzeCompositeOperation createUpdateBacklinksOperation(
            SpyGlassProjectService projectService,
            Collection<SearchEngineFactorType<? extends Comparable>> factors,
            EntitiesGetter<BacklinkRecord> backlinkRecordsGetter )
    {
        // Each call loads backlinks through the getter, whose loader copies the project's
        // backlinks matching the given tags into a new list, then maps them to id, page and anchor
        // URL.
        Supplier<List<BacklinkAnalyzeResult>> backlinkRecordsSupplier = () -> {
            List<BacklinkRecord> backlinks = backlinkRecordsGetter
                    .get( tags -> new ArrayList<>( projectService.getBacklinkService().getBacklinks( tags ) ) );
            return toBacklinkAnalyzeResults( backlinks );
        };
        // Loads the backlinks independently of the first supplier, then keeps the project's
        // linking-domain records that LinkingDomainFactory matches to those backlinks.
        Supplier<List<LinkingDomainAnalyzeResult>> backlinkDomainsSupplier = () -> {
            List<BacklinkRecord> backlinks = backlinkRecordsGetter
                    .get( tags -> new ArrayList<>( projectService.getBacklinkService().getBacklinks( tags ) ) );
            List<IBacklinkDomain> linkingDomains =
                    LinkingDomainFactory.findDomainRecords( projectService.getLinkingDomainService().getLinkingDomains(), backlinks );
            return toLinkingDomainAnalyzeResults( linkingDomains );
        };

        // The factor settings read Google Analytics settings on demand, so the operation sees the
        // values current when it asks.
        IFactorSettings factorSettings = createFactorSettings( projectService );
        return new BackinksAnalyzeCompositeOperation(
                applicationController.getConnectionSettings(),
                applicationController.getLivePlanProvider(),
                factorSettings,
                createSearchEngineManager( projectService ),
                backlinkRecordsSupplier,
                backlinkDomainsSupplier,
                factors,
                projectService.getProjectUrl(),
                projectService.getTotalSessionsService().getTotalSessionsInfo()
        );
    }

    /**
     * Keeps only id, page and anchor URL of each record; an empty input gives an empty list.
     */
    private static List<BacklinkAnalyzeResult> toBacklinkAnalyzeResults( Collection<BacklinkRecord> backlinkRecords )
    {
        return backlinkRecords.stream()
                .map( rec -> new BacklinkAnalyzeResult( rec.getId(), rec.getPage(), rec.getAnchorUrl() ) )
                .collect( Collectors.toList() );
    }

    /**
     * Keeps only id and domain of each linking-domain record.
     */
    private static List<LinkingDomainAnalyzeResult> toLinkingDomainAnalyzeResults( Collection<IBacklinkDomain> linkingDomains )
    {
        return linkingDomains.stream()
                .map( rec -> new LinkingDomainAnalyzeResult( rec.getId(), rec.getDomain() ) )
                .collect( Collectors.toList() );

    }

    /**
     * Returns locks for the given groups: four groups lock each selected setting separately, four
     * others lock the whole group, and any other group adds no lock. Example: DOMAIN_INFO with two
     * selected settings plus PENALTY_RISK gives two settings locks and one group lock, three in
     * all.
     */
    @NotNull
    private static Set<TaskLock> createDataGroupTaskLocks( ProjectId projectId, DataGroupSettingsRepository<BacklinkDataGroup> dataGroupConfig, Collection<BacklinkDataGroup> dataGroups )
    {
        Set<TaskLock> locks = new HashSet<>();
        for( BacklinkDataGroup dataGroup : dataGroups ) {
            List<DataGroupSetting> settings;
            switch( dataGroup ) {
            case DOMAIN_INFO:
            case BACKLINK_AUTHORITY:
            case INDEXING_IN_SEARCH_ENGINES:
            case POPULARITY_IN_SOCIAL_MEDIA:
                // A group without stored settings is treated as having no selected settings, so it
                // adds no lock.
                SelectableDataGroupSettings groupSetting = dataGroupConfig.getSettings( dataGroup );
                settings = groupSetting != null ? groupSetting.getSelectedDataGroupSettings() : Collections.emptyList();
                break;
            case PENALTY_RISK:
            case LINKED_PAGE_INFO:
            case BACKLINK_PAGE_INFO:
            case BACKLINK_TRAFFIC:
                // These groups have no per-setting selection here, so one lock covers the whole
                // group for this project.
                locks.add( new DataGroupTaskLock( SpyGlassTaskType.UPDATE_BACKLINK_DATA, projectId, dataGroup ) );
                settings = Collections.emptyList();
                break;
            default:
                settings = Collections.emptyList();
            }
            // Adds one settings lock per selected setting; for whole-group and other cases the
            // list is empty and nothing is added.
            settings.forEach( setting -> locks.add( new DataGroupSettingsTaskLock( SpyGlassTaskType.UPDATE_BACKLINK_DATA, projectId, setting ) ) );
        }
        return locks;
    }

    @NotNull
    private SearchEngineManager createSearchEngineManager( SpyGlassProjectService projectService )
    {
        // Wraps the notification-aware manager in an update decorator so that data entered during
        // a run is written back to the project's Search Console settings.
        SearchEngineManager searchEngineManager = createNotificationSearchEngineManager( captchaNotificationFactory, projectService.getProjectId() );
        SearchEngineManagerUpdateDecorator searchEngineUpdatedDecorator = new SearchEngineManagerUpdateDecorator( searchEngineManager );
        // When a website is chosen, the existing Search Console settings are modified in place and
        // then set back on the project service.
        searchEngineUpdatedDecorator.setGoogleSearchConsoleSettingsUpdater( searchEngine -> {
            GoogleSearchConsoleBrowserSettings googleSearchConsoleSettings = projectService.getGoogleSearchConsoleSettings();
            // The assert only checks when assertions are enabled; otherwise null settings make the
            // next call throw NullPointerException.
            assert googleSearchConsoleSettings != null;
            googleSearchConsoleSettings.setWebsite( searchEngine );
            projectService.setGoogleSearchConsoleSettings( googleSearchConsoleSettings );
        } );
        // New Search Console credentials replace the settings object with a new one that keeps the
        // previously stored website.
        searchEngineUpdatedDecorator.putEmailAndPasswordUpdater( EmailAndPasswordRequester.RequestCredentialsAccountType.GOOGLE_SEARCH_CONSOLE, emailPasswordPair -> {
            GoogleSearchConsoleBrowserSettings googleSearchConsoleSettings = projectService.getGoogleSearchConsoleSettings();
            assert googleSearchConsoleSettings != null;
            String webSite = googleSearchConsoleSettings.getWebsite();
            projectService.setGoogleSearchConsoleSettings( new GoogleSearchConsoleBrowserSettings( emailPasswordPair.getEmail(), emailPasswordPair.getPassword(), webSite ) );
        } );
        return searchEngineUpdatedDecorator;
    }

    /**
     * History settings are read once here and their values passed into the operation, so later
     * edits to the settings do not change a task already created.
     */
    @Override
    public void addNewLostBacklinksTask( SpyGlassProjectService projectService, Consumer<TaskId> tasksApplier, Runnable viewAction )
    {
        IProjectInfo projectInfo = new ProjectInfo( projectService.getProjectId(), projectService.getProjectName() );
        BacklinksHistorySettings historySettings = projectService.getBacklinkHistoryService().getHistorySettings();
        GetBacklinksHistoryCompositeOperation operation = new GetBacklinksHistoryCompositeOperation(
                applicationController.getConnectionSettings(),
                new ThreadSafeTokenHolder( applicationController.getParametersService()
                        .getTokenStoreService()
                        .getBlexTokenHolder()
                ),
                applicationController.getServerRequestInfo(),
                historySettings.getModeFilter(),
                historySettings.getLinkTypeFilter(),
                historySettings.getAnchorTypeFilter(),
                historySettings.getFrom(),
                historySettings.getTo(),
                historySettings.getLinkingDomain(),
                historySettings.getTarget()
        );

        // The result consumer stores the fetched history into the project's backlink history
        // service.
        GetBacklinksHistoryOperationResultConsumer operationResultConsumer =
                new GetBacklinksHistoryOperationResultConsumer( projectService.getBacklinkHistoryService() );

        createTask( SpyGlassTaskType.NEW_LOST_BACKLINKS, projectInfo, operation )
                .setTaskIdConsumer( tasksApplier )
                .setResultConsumer( operationResultConsumer )
                .setViewAction( op -> viewAction )
                .run( this );
    }

    @Override
    public void addNewLostLinkingDomainsTask( SpyGlassProjectService projectService, Consumer<TaskId> tasksApplier, Runnable viewAction )
    {
        // Mirrors addNewLostBacklinksTask for linking domains, using only mode filter, date range
        // and target from the history settings.
        IProjectInfo projectInfo = new ProjectInfo( projectService.getProjectId(), projectService.getProjectName() );
        LinkingDomainsHistorySettings historySettings = projectService.getLinkingDomainHistoryService().getHistorySettings();

        TokenStoreService tokenStoreService = applicationController.getParametersService().getTokenStoreService();
        ThreadSafeTokenHolder threadSafeTokenHolder = new ThreadSafeTokenHolder( tokenStoreService.getBlexTokenHolder() );

        GetLinkingDomainsHistoryCompositeOperation operation = new GetLinkingDomainsHistoryCompositeOperation(
                applicationController.getConnectionSettings(),
                threadSafeTokenHolder,
                applicationController.getServerRequestInfo(),
                historySettings.getModeFilter(),
                historySettings.getFrom(),
                historySettings.getTo(),
                historySettings.getTarget()
        );

        // Results go to the project's linking-domain history service.
        GetLinkingDomainsHistoryOperationResultConsumer operationResultConsumer =
                new GetLinkingDomainsHistoryOperationResultConsumer( projectService.getLinkingDomainHistoryService() );

        createTask( SpyGlassTaskType.NEW_LOST_LINKING_DOMAINS, projectInfo, operation )
                .setTaskIdConsumer( tasksApplier )
                .setResultConsumer( operationResultConsumer )
                .setViewAction( op -> viewAction )
                .run( this );
    }

    /**
     * Returns a lambda rather than a snapshot, so every read returns the project's Google
     * Analytics settings as they are at that moment.
     */
    private static IFactorSettings createFactorSettings( SpyGlassProjectService projectService )
    {
        return () -> projectService.getGoogleAnalyticsService().getGoogleAnalyticsSettings();
    }

}
