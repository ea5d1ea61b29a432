// Stand-in for the maker's scheduler: the settings of a scheduled task.
package com.calnobex.commons.model.scheduler;

import java.util.List;
import java.util.Set;

public record ScheduledTaskSettings(List<String> getAlertEmails, Set<String> getAlertConditions, Set<String> getTags) {
}
