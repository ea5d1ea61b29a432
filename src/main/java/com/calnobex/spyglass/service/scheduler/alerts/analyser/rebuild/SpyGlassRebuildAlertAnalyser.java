/*
 * Compares the backlinks collected by a rebuild with those already in the project and records a
 * text event for each collected backlink not found there. Call analyse() before collect(). analyse
 * does nothing unless the new-backlinks condition is enabled, and collect passes the events to its
 * consumer only when at least one event exists.
 */
package com.calnobex.spyglass.service.scheduler.alerts.analyser.rebuild;

import com.calnobex.spyglass.data.BacklinkCollectResult;
import com.calnobex.spyglass.data.BacklinkRecordIndex;
import com.calnobex.spyglass.data.CollectBacklinksResult;
import com.calnobex.spyglass.service.SpyGlassProjectService;
import com.calnobex.spyglass.service.scheduler.alerts.analyser.AlertBacklinksUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public class SpyGlassRebuildAlertAnalyser {
    private final SpyGlassProjectService projectService;
    private final CollectBacklinksResult collectResult;
    private final Set<String> alertConditions;
    private final List<String> events = new ArrayList<>();

    public SpyGlassRebuildAlertAnalyser(SpyGlassProjectService projectService, CollectBacklinksResult collectResult, Set<String> alertConditions) {
        this.projectService = projectService;
        this.collectResult = collectResult;
        this.alertConditions = alertConditions;
    }

    public SpyGlassRebuildAlertAnalyser analyse() {
        // Returns this with no events recorded, so a chained collect() call then does nothing.
        if (!alertConditions.contains(AlertBacklinksUtil.NEW_BACKLINKS)) {
            return this;
        }
        // The index is built once from the current project backlinks. A collected result counts as
        // new when find returns null for it.
        BacklinkRecordIndex existing = new BacklinkRecordIndex(projectService.getBacklinkService().getBacklinks());
        for (BacklinkCollectResult result : collectResult.getBacklinkCollectResults()) {
            if (existing.find(result) == null) {
                events.add("New backlink " + result.getBacklinkResult().getUrl() + " -> " + result.getBacklinkResult().getAnchorUrl());
            }
        }
        return this;
    }

    /**
     * Passes the internal list itself, not a copy. Calling analyse a second time appends the same
     * events again, because the list is never cleared.
     */
    public void collect(Consumer<List<String>> consumer) {
        if (!events.isEmpty()) {
            consumer.accept(events);
        }
    }
}
