/*
 * Copies the info from a total-sessions check result onto the project. It reaches the project
 * through the service's total-sessions accessor, which returns the project itself.
 */
package com.calnobex.spyglass.task.operation.common;

import com.calnobex.commons.application.util.update.CheckTotalSessionsOperation;
import com.calnobex.spyglass.service.SpyGlassProjectService;

import java.util.function.BiConsumer;

public class TotalRefferalSessionsConsumer implements BiConsumer<SpyGlassProjectService, CheckTotalSessionsOperation.Result> {
    @Override
    public void accept(SpyGlassProjectService projectService, CheckTotalSessionsOperation.Result result) {
        projectService.getTotalSessionsService().setTotalSessionsInfo(result.info());
    }
}
