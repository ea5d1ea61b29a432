/*
 * Task name that includes the URL count; a count of 3 gives "Bulk analysis of 3 URLs".
 */
package com.calnobex.spyglass.task.operation.bulkanalysis;

import com.calnobex.commons.modules.taskmanager.TaskInfo;

public record BulkAnalysisTaskInfo(int urlCount) implements TaskInfo {
    @Override
    public String getName() {
        return "Bulk analysis of " + urlCount + " URLs";
    }
}
