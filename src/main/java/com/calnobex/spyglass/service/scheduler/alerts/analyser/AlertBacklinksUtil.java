/*
 * Defines the alert condition keys and turns the project's backlinks into small snapshots of id,
 * page and scan status for alert checks.
 */
package com.calnobex.spyglass.service.scheduler.alerts.analyser;

import com.calnobex.commons.io.searchengine.validator.scanstatus.ScanStatus;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.spyglass.service.SpyGlassProjectService;

import java.util.List;
import java.util.stream.Collectors;

public final class AlertBacklinksUtil {
    public static final String NEW_BACKLINKS = "new-backlinks";
    public static final String SCAN_STATUS_CHANGED = "scan-status-changed";

    private AlertBacklinksUtil() {
    }

    /**
     * Reads the project's backlinks once and copies each record's id, page and scan status into a
     * new list. The returned list holds the values as they were at the time of the call.
     */
    public static List<BacklinkInfo> mapToInfoList(SpyGlassProjectService projectService) {
        return projectService.getBacklinkService().getBacklinks().stream()
                .map(backlink -> new BacklinkInfo(backlink.getId(), backlink.getPage(), backlink.getScanStatus()))
                .collect(Collectors.toList());
    }

    public record BacklinkInfo(int id, UnicodeURL page, ScanStatus scanStatus) {
    }
}
