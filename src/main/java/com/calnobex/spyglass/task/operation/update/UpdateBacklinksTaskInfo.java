/*
 * Task description record whose name summarises a backlink update.
 */
package com.calnobex.spyglass.task.operation.update;

import com.calnobex.commons.modules.taskmanager.TaskInfo;

public record UpdateBacklinksTaskInfo(String firstUrl, int total, String firstFactor, int factorCount, boolean all) implements TaskInfo {
    @Override
    public String getName() {
        // Example: all false, total 5, firstUrl "p", firstFactor "X" and factorCount 3 give
        // "Update 5 backlinks from p: X and 2 more". When all is true, total and firstUrl are not
        // used.
        return "Update " + (all ? "all backlinks" : total + " backlinks" + (firstUrl.isEmpty() ? "" : " from " + firstUrl)) + ": " + firstFactor
                + (factorCount > 1 ? " and " + (factorCount - 1) + " more" : "");
    }
}
