/*
 * Lock key made of a task type and a project id. Record equality makes two locks equal when both
 * parts are equal.
 */
package com.calnobex.spyglass.task.operation.bulkanalysis;

import com.calnobex.commons.application.modules.blockermanager.TaskLock;
import com.calnobex.commons.application.modules.projectmanager.ProjectId;
import com.calnobex.spyglass.task.SpyGlassTaskType;

public record BulkAnalysisTaskLock(SpyGlassTaskType type, ProjectId projectId) implements TaskLock {
}
