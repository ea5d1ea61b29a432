/*
 * Lists five task kinds, each with the display name its getName returns. REBUILD_PROJECT is shown
 * as "Collect backlinks".
 */
package com.calnobex.spyglass.task;

import com.calnobex.commons.modules.taskmanager.TaskInfo;

public enum SpyGlassTaskType implements TaskInfo {
    REBUILD_PROJECT("Collect backlinks"),
    BULK_ANALYSIS("Bulk analysis"),
    UPDATE_BACKLINK_DATA("Update backlink data"),
    NEW_LOST_BACKLINKS("New/lost backlinks"),
    NEW_LOST_LINKING_DOMAINS("New/lost linking domains");

    private final String name;

    SpyGlassTaskType(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
