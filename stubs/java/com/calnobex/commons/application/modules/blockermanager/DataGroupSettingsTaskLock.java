// Stand-in for the maker's task manager: a lock on one factor setting of a project.
package com.calnobex.commons.application.modules.blockermanager;

import com.calnobex.commons.application.modules.datagroup.data.settings.DataGroupSetting;
import com.calnobex.commons.application.modules.projectmanager.ProjectId;
import com.calnobex.commons.modules.taskmanager.TaskInfo;

public record DataGroupSettingsTaskLock(TaskInfo type, ProjectId projectId, DataGroupSetting setting) implements TaskLock {
}
