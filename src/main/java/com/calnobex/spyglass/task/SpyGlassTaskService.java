/*
 * Declares the entry points for adding the application's tasks: project creation and rebuild,
 * scheduled rebuilds, bulk analysis, backlink data updates, and new/lost history for backlinks and
 * for linking domains. The immediate variants take a SpyGlassProjectService. The scheduler
 * variants take a ProjectLocationInfo with ScheduledTaskSettings and report back through an onView
 * callback that receives a ProjectId. Completion, task ids, results and follow-up actions come
 * back through the Runnable and Consumer parameters each method receives.
 */
package com.calnobex.spyglass.task;

import com.calnobex.backlinks.api.BacklinkSourceType;
import com.calnobex.commons.application.modules.datagroup.data.DataGroupSettingsRepository;
import com.calnobex.commons.application.modules.projectmanager.ProjectId;
import com.calnobex.commons.application.util.EntitiesGetter;
import com.calnobex.commons.model.projectlocation.ProjectLocationInfo;
import com.calnobex.commons.model.scheduler.ScheduledTaskSettings;
import com.calnobex.commons.modules.taskmanager.TaskId;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.spyglass.data.BulkAnalysisResult;
import com.calnobex.spyglass.data.ScopeMode;
import com.calnobex.spyglass.data.api.BacklinkRecord;
import com.calnobex.spyglass.data.util.BacklinkDataGroup;
import com.calnobex.spyglass.service.SpyGlassProjectService;

import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

public interface SpyGlassTaskService {
    void addCreateProjectTask(SpyGlassProjectService projectService, Collection<BacklinkSourceType> backlinkSourceTypes, boolean showFirstCollectedReport,
            Runnable onComplete);

    /**
     * Takes the same inputs as project creation, except for the flag about showing the first
     * collected report.
     */
    void addRebuildProjectTask(SpyGlassProjectService projectService, Collection<BacklinkSourceType> backlinkSourceTypes, Runnable onComplete);

    void addRebuildProjectSchedulerTask(ProjectLocationInfo projectInfo, ScheduledTaskSettings settings, Consumer<ProjectId> onView);

    /**
     * Besides the finished results, the caller receives the created TaskId through tasksApplier
     * and can supply a viewAction.
     */
    void addBulkAnalysisTask(SpyGlassProjectService projectService, ScopeMode scopeMode, List<UnicodeURL> urls, Consumer<TaskId> tasksApplier,
            Consumer<List<BulkAnalysisResult>> resultConsumer, Runnable viewAction);

    /**
     * The data groups and their settings repository are passed together with a getter for the
     * backlink records to update.
     */
    void addUpdateBacklinkDataTask(SpyGlassProjectService projectService, DataGroupSettingsRepository<BacklinkDataGroup> dataGroupConfig,
            Collection<BacklinkDataGroup> dataGroups, EntitiesGetter<BacklinkRecord> backlinkRecordsGetter);

    void addUpdateBacklinkDataSchedulerTask(ProjectLocationInfo projectInfo, ScheduledTaskSettings settings,
            DataGroupSettingsRepository<BacklinkDataGroup> dataGroupConfig, Collection<BacklinkDataGroup> dataGroups, Consumer<ProjectId> onView);

    /**
     * The two new/lost tasks share one signature and differ only in which history they produce.
     */
    void addNewLostBacklinksTask(SpyGlassProjectService projectService, Consumer<TaskId> tasksApplier, Runnable viewAction);

    void addNewLostLinkingDomainsTask(SpyGlassProjectService projectService, Consumer<TaskId> tasksApplier, Runnable viewAction);
}
