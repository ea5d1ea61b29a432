/*
 * Turns the new and lost linking domains held by a GetNewLostLinkingDomainsCompositeOperation into
 * HistoricalLinkingDomain records and publishes them to the LinkingDomainHistoryService.
 * Conversion runs on whatever thread calls accept. Only the two service setters go to the dispatch
 * thread, after both lists are built.
 */
package com.calnobex.spyglass.task.operation.history.linkingdomain;

import com.calnobex.commons.io.blex.api.newlost.NewLostType;
import com.calnobex.commons.io.blex.api.newlost.linkingdomain.NewLostLinkingDomain;
import com.calnobex.commons.util.ThreadSafeUtil;
import com.calnobex.spyglass.data.history.HistoricalLinkingDomain;
import com.calnobex.spyglass.service.LinkingDomainHistoryService;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

public class GetNewLostLinkingDomainsOperationResultConsumer implements Consumer<GetNewLostLinkingDomainsCompositeOperation> {

    private final LinkingDomainHistoryService historyService;

    /**
     * Copies the name, first-seen date, inlink rank and both backlink counts unchanged. The lost
     * date is filled only for LOST entries: an entry of type LOST with date D yields lostDate D,
     * and any other type yields null.
     */
    private static class LinkingDomainConverter implements Function<NewLostLinkingDomain, HistoricalLinkingDomain> {
        @Override
        public HistoricalLinkingDomain apply(NewLostLinkingDomain domain) {
            String name = domain.getDomain();
            Date firstSeen = domain.getFirstSeen();
            Date lostDate = domain.getType() == NewLostType.LOST ? domain.getDate() : null;
            int rank = domain.getInlinkRank();
            long backlinksCount = domain.getBacklinks();
            long dofollowBacklinksCount = domain.getDofollowBacklinks();

            return new HistoricalLinkingDomain(name, firstSeen, lostDate, rank, backlinksCount, dofollowBacklinksCount);
        }
    }

    public GetNewLostLinkingDomainsOperationResultConsumer(LinkingDomainHistoryService historyService) {
        this.historyService = historyService;
    }

    @Override
    public void accept(GetNewLostLinkingDomainsCompositeOperation operation) {
        List<HistoricalLinkingDomain> newLinkingDomains = operation.getNewLinkingDomains().stream()
                .map(new LinkingDomainConverter())
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        List<HistoricalLinkingDomain> lostLinkingDomains = operation.getLostLinkingDomains().stream()
                .map(new LinkingDomainConverter())
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        // Both setters run in one dispatch-thread task, with the new list set before the lost
        // list, and both lists are complete before this call.
        ThreadSafeUtil.runInDispatchThread(() -> {
            historyService.setNewLinkingDomains(newLinkingDomains);
            historyService.setLostLinkingDomains(lostLinkingDomains);
        });
    }
}
