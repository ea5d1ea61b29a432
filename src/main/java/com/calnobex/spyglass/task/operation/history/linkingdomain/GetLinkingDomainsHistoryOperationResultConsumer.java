/*
 * Moves the results of a finished linking-domain history operation into a
 * LinkingDomainHistoryService. The new/lost sub-operation goes to
 * GetNewLostLinkingDomainsOperationResultConsumer, and then the count series is taken from the
 * count sub-operation.
 */
package com.calnobex.spyglass.task.operation.history.linkingdomain;

import com.calnobex.spyglass.service.LinkingDomainHistoryService;

import java.util.function.Consumer;

public class GetLinkingDomainsHistoryOperationResultConsumer implements Consumer<GetLinkingDomainsHistoryCompositeOperation> {
    private final LinkingDomainHistoryService historyService;

    public GetLinkingDomainsHistoryOperationResultConsumer(LinkingDomainHistoryService historyService) {
        this.historyService = historyService;
    }

    @Override
    public void accept(GetLinkingDomainsHistoryCompositeOperation operation) {
        new GetNewLostLinkingDomainsOperationResultConsumer(historyService).accept(operation.getNewLostLinkingDomainsCompositeOperation());
        // Replaces the service's count series with the one from this operation.
        historyService.setLinkingDomainsCounts(operation.getNewLostLinkingDomainsCountCompositeOperation().getLinkingDomainsCounts());
    }
}
