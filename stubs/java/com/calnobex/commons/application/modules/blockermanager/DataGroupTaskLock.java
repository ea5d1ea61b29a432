// Stand-in for the maker's task manager: a lock on a data group of a project.
package com.calnobex.commons.application.modules.blockermanager;

import com.calnobex.commons.application.modules.projectmanager.ProjectId;
import com.calnobex.commons.modules.taskmanager.TaskInfo;

public record DataGroupTaskLock(TaskInfo type, ProjectId projectId, Enum<?> dataGroup) implements TaskLock {
}
