/*
 * Copies the outcome of a finished backlink analysis into the project's stored records. Each
 * backlink and linking-domain result is matched by id against the current records, and the scan
 * status, linked-page status code and factor values are written into the match. The total sessions
 * result is applied when present, and an update event is published. acceptWithAnalyse runs the
 * same copy, then compares scan statuses against a snapshot taken before the update and passes any
 * change messages to a consumer in one call.
 */
package com.calnobex.spyglass.task.operation.update;

import com.calnobex.commons.application.modules.events.EventPublisherSubscriber;
import com.calnobex.spyglass.data.BacklinkAnalyzeResult;
import com.calnobex.spyglass.data.SpyGlassProject;
import com.calnobex.spyglass.data.api.BacklinkRecord;
import com.calnobex.spyglass.data.api.LinkingDomainRecord;
import com.calnobex.spyglass.data.linkingdomain.LinkingDomainAnalyzeResult;
import com.calnobex.spyglass.service.SpyGlassProjectService;
import com.calnobex.spyglass.service.scheduler.alerts.analyser.AlertBacklinksUtil;
import com.calnobex.spyglass.task.operation.common.TotalRefferalSessionsConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

public class BacklinksAnalyzeOperationConsumer implements Consumer<BackinksAnalyzeCompositeOperation> {
    private final SpyGlassProjectService projectService;
    private final EventPublisherSubscriber eventPublisher;

    public BacklinksAnalyzeOperationConsumer(SpyGlassProjectService projectService, EventPublisherSubscriber eventPublisher) {
        this.projectService = projectService;
        this.eventPublisher = eventPublisher;
    }

    @Override
    public void accept(BackinksAnalyzeCompositeOperation operation) {
        SpyGlassProject project = projectService.getBacklinkService();
        // Records are indexed by id once per call, so each result needs one map lookup.
        // Collectors.toMap throws IllegalStateException if two records share an id.
        Map<Integer, BacklinkRecord> backlinks = project.getBacklinks().stream().collect(Collectors.toMap(BacklinkRecord::getId, Function.identity()));
        for (BacklinkAnalyzeResult result : operation.getBacklinkResults()) {
            BacklinkRecord record = backlinks.get(result.getId());
            // A result whose record is no longer in the project is skipped without notice.
            if (record != null) {
                // Only the first scan result's status is stored. An empty scan list leaves the
                // record's status as it was, and a null status code below does the same for the
                // linked-page code.
                if (!result.getScanResults().isEmpty()) {
                    record.setScanStatus(result.getScanResults().get(0).getStatus());
                }
                if (result.getLinkedPageStatusCode() != null) {
                    record.setLinkedPageStatusCode(result.getLinkedPageStatusCode());
                }
                // Factor values are copied for every matched record, whatever the scan and status
                // outcome.
                result.putInto(record.getFactors());
            }
        }
        Map<Integer, LinkingDomainRecord> domains = project.getLinkingDomains().stream().collect(Collectors.toMap(LinkingDomainRecord::getId, Function.identity()));
        for (LinkingDomainAnalyzeResult result : operation.getLinkingDomainResults()) {
            LinkingDomainRecord record = domains.get(result.getId());
            if (record != null) {
                result.putInto(record.getFactors());
            }
        }
        // This is null when no domain factor was requested, so session totals change only for
        // domain updates.
        if (operation.getTotalSessionsResult() != null) {
            new TotalRefferalSessionsConsumer().accept(projectService, operation.getTotalSessionsResult());
        }
        // The published counts are of analysed results, including any whose record was skipped
        // above.
        eventPublisher.publish("Backlink data updated: " + operation.getBacklinkResults().size() + " backlinks, "
                + operation.getLinkingDomainResults().size() + " linking domains");
    }

    /**
     * before must be captured before the operation runs, because its ids and scan statuses are the
     * baseline for the comparison.
     */
    public void acceptWithAnalyse(BackinksAnalyzeCompositeOperation operation, List<AlertBacklinksUtil.BacklinkInfo> before, Set<String> alertConditions,
            Consumer<List<String>> eventsConsumer) {
        accept(operation);
        // Without the scan-status condition, nothing is compared and eventsConsumer is never
        // called, but the copy above has still been done.
        if (!alertConditions.contains(AlertBacklinksUtil.SCAN_STATUS_CHANGED)) {
            return;
        }
        // The records are read again after accept, so the comparison sees the statuses that were
        // just written.
        Map<Integer, BacklinkRecord> backlinks = projectService.getBacklinkService().getBacklinks().stream()
                .collect(Collectors.toMap(BacklinkRecord::getId, Function.identity()));
        List<String> events = new ArrayList<>();
        for (AlertBacklinksUtil.BacklinkInfo info : before) {
            BacklinkRecord record = backlinks.get(info.id());
            // This is a reference comparison, so a change from null to a status counts. An example
            // is the null to LINK_MISSING alert in the scheduled update test. Backlinks not in the
            // snapshot are never reported.
            if (record != null && record.getScanStatus() != info.scanStatus()) {
                events.add("Scan status of " + info.page() + " changed from " + info.scanStatus() + " to " + record.getScanStatus());
            }
        }
        // The consumer gets all messages in one list, or is not called when nothing changed.
        if (!events.isEmpty()) {
            eventsConsumer.accept(events);
        }
    }
}
