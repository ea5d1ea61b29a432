/*
 * Moves the results of a finished backlink-history operation into a BacklinkHistoryService. The
 * new/lost sub-operation is handed to GetNewLostBacklinksOperationResultConsumer, and then both
 * count series are stored with setCounts.
 */
package com.calnobex.spyglass.task.operation.history.backlink;

import com.calnobex.spyglass.service.BacklinkHistoryService;

import java.util.function.Consumer;

public class GetBacklinksHistoryOperationResultConsumer implements Consumer<GetBacklinksHistoryCompositeOperation> {
    private final BacklinkHistoryService historyService;

    public GetBacklinksHistoryOperationResultConsumer(BacklinkHistoryService historyService) {
        this.historyService = historyService;
    }

    @Override
    public void accept(GetBacklinksHistoryCompositeOperation operation) {
        new GetNewLostBacklinksOperationResultConsumer(historyService).accept(operation.getNewLostBacklinksCompositeOperation());
        GetNewLostBacklinksCountCompositeOperation countOperation = operation.getNewLostBacklinksCountCompositeOperation();
        // The all-links series and the dofollow series both come from the same count sub-operation
        // and are stored in one call.
        historyService.setCounts(countOperation.getBacklinksCount(), countOperation.getDofollowBacklinksCount());
    }
}
