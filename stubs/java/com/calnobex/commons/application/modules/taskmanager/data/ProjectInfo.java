// Stand-in for the maker's task manager: a project's identity and name.
package com.calnobex.commons.application.modules.taskmanager.data;

import com.calnobex.commons.application.modules.projectmanager.ProjectId;

public record ProjectInfo(ProjectId getProjectId, String getProjectName) implements IProjectInfo {
}
