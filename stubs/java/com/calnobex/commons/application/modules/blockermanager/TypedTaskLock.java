// Stand-in for the maker's task manager: the default lock of a task type on a project.
package com.calnobex.commons.application.modules.blockermanager;

import com.calnobex.commons.application.modules.projectmanager.ProjectId;
import com.calnobex.commons.modules.taskmanager.TaskInfo;

public record TypedTaskLock(TaskInfo type, ProjectId projectId) implements TaskLock {
}
