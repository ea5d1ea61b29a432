/*
 * Merges the outcome of a backlink collection into the project once the composite operation
 * finishes. Collected backlinks are matched to existing records through a BacklinkRecordIndex.
 * Unmatched ones become new records with fresh ids, and link details and factor values are written
 * onto the records. Linking domains are matched by LinkingDomainKey and created when missing.
 * Optional parts, namely the favicon, statistics, both histories and total sessions, are applied
 * only when present, and an event with the final counts is published last.
 */
package com.calnobex.spyglass.task.operation.rebuild;

import com.calnobex.backlinks.api.data.BacklinkResult;
import com.calnobex.commons.application.modules.events.EventPublisherSubscriber;
import com.calnobex.factors.SearchEngineFactorsList;
import com.calnobex.spyglass.data.BacklinkCollectResult;
import com.calnobex.spyglass.data.BacklinkFactorResult;
import com.calnobex.spyglass.data.BacklinkRecordIndex;
import com.calnobex.spyglass.data.CollectBacklinksResult;
import com.calnobex.spyglass.data.LinkingDomainKey;
import com.calnobex.spyglass.data.SpyGlassProject;
import com.calnobex.spyglass.data.api.BacklinkRecord;
import com.calnobex.spyglass.data.api.LinkingDomainRecord;
import com.calnobex.spyglass.data.linkingdomain.LinkingDomainCollectResult;
import com.calnobex.spyglass.service.SpyGlassProjectService;
import com.calnobex.spyglass.task.operation.common.TotalRefferalSessionsConsumer;
import com.calnobex.spyglass.task.operation.history.backlink.GetBacklinksHistoryOperationResultConsumer;
import com.calnobex.spyglass.task.operation.history.linkingdomain.GetLinkingDomainsHistoryOperationResultConsumer;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class CollectBacklinksOperationConsumer implements Consumer<CollectBacklinksCompositeOperation> {
    private final SpyGlassProjectService projectService;
    private final EventPublisherSubscriber eventPublisher;

    public CollectBacklinksOperationConsumer(SpyGlassProjectService projectService, EventPublisherSubscriber eventPublisher, boolean creatingProject) {
        this.projectService = projectService;
        this.eventPublisher = eventPublisher;
    }

    @Override
    public void accept(CollectBacklinksCompositeOperation operation) {
        CollectBacklinksResult result = operation.getCollectBacklinksResult();
        SpyGlassProject project = projectService.getBacklinkService();
        // The index is built from the existing records before the loop. Every record, whether
        // found or newly created, is added back to it, so later results in the same batch are
        // looked up against it as well.
        BacklinkRecordIndex records = new BacklinkRecordIndex(project.getBacklinks());
        int added = 0;
        for (BacklinkCollectResult collected : result.getBacklinkCollectResults()) {
            BacklinkResult backlink = collected.getBacklinkResult();
            BacklinkRecord record = records.find(collected);
            if (record == null) {
                // Each new record takes its id from project.nextId() and joins the project list at
                // once. The added counter counts only these new records.
                record = new BacklinkRecord(project.nextId(), backlink.getUrl());
                project.getBacklinks().add(record);
                added++;
            }
            // The link fields are overwritten on every match, so an existing record takes the
            // latest anchor URL, anchor text, nofollow flag and source type.
            record.setLink(backlink.getAnchorUrl(), backlink.getAnchorText(), backlink.isNofollow(), collected.getSourceType());
            records.add(record);
        }
        // This loop runs over all project backlinks, not only the collected ones, looking up
        // factors by page URL. A record whose page has no entry in the factor map keeps its
        // factors unchanged.
        for (BacklinkRecord record : project.getBacklinks()) {
            BacklinkFactorResult factors = result.getFactorResultMap().get(record.getPage());
            if (factors != null) {
                factors.putInto(record.getFactors());
            }
        }

        Map<LinkingDomainKey, LinkingDomainRecord> domains = new HashMap<>();
        // Existing domains are indexed by key, so computeIfAbsent either finds a domain or creates
        // it exactly once. Two collected URLs with equal keys share one record.
        project.getLinkingDomains().forEach(domain -> domains.put(new LinkingDomainKey(domain.getDomain()), domain));
        for (LinkingDomainCollectResult collected : result.getLinkingDomainCollectResults()) {
            // The record is created inside the mapping function, so a new domain record and its id
            // are made only when the key is absent.
            LinkingDomainRecord domain = domains.computeIfAbsent(new LinkingDomainKey(collected.getUrl()), key -> {
                LinkingDomainRecord record = new LinkingDomainRecord(project.nextId(), collected.getUrl());
                project.getLinkingDomains().add(record);
                return record;
            });
            // Each optional value is applied only when it is non-null, so a missing value leaves
            // what the domain already had.
            if (collected.getLinkingDomainResult() != null) {
                domain.setBlexResult(collected.getLinkingDomainResult());
            }
            if (collected.getSessions() != null) {
                // Factors are stored under the factor type's name.
                domain.getFactors().put(SearchEngineFactorsList.SESSIONS_FACTOR_DOMAIN_TYPE.getName(), collected.getSessions());
            }
            if (collected.getBounceRate() != null) {
                domain.getFactors().put(SearchEngineFactorsList.REFERRAL_BOUNCE_RATE_DOMAIN_TYPE.getName(), collected.getBounceRate());
            }
        }

        // The favicon and statistics replace the project's values only when they were collected.
        if (result.getFavicon() != null) {
            project.setFavicon(result.getFavicon());
        }
        if (result.getStatistics() != null) {
            project.setStatistics(result.getStatistics());
        }
        // The histories go into the project's history services through the history result
        // consumers. Each one is skipped when its operation is absent.
        if (result.getBacklinksHistory() != null) {
            new GetBacklinksHistoryOperationResultConsumer(projectService.getBacklinkHistoryService()).accept(result.getBacklinksHistory());
        }
        if (result.getLinkingDomainsHistory() != null) {
            new GetLinkingDomainsHistoryOperationResultConsumer(projectService.getLinkingDomainHistoryService()).accept(result.getLinkingDomainsHistory());
        }
        if (operation.getTotalSessionsResult() != null) {
            new TotalRefferalSessionsConsumer().accept(projectService, operation.getTotalSessionsResult());
        }
        // The totals are read after the merge, so they include both existing and added records.
        // For example, 3 new backlinks on top of 10 existing ones report "3 new backlinks, 13
        // backlinks".
        eventPublisher.publish("Backlinks collected: " + added + " new backlinks, "
                + project.getBacklinks().size() + " backlinks, " + project.getLinkingDomains().size() + " linking domains");
    }
}
