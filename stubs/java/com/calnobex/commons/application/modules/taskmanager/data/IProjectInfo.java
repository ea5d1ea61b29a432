// Stand-in for the maker's task manager: the project a task works on.
package com.calnobex.commons.application.modules.taskmanager.data;

import com.calnobex.commons.application.modules.projectmanager.ProjectId;

public interface IProjectInfo {
    ProjectId getProjectId();

    String getProjectName();
}
