// Stand-in for the maker's task manager: what a task shows of itself.
package com.calnobex.commons.modules.taskmanager;

public interface TaskInfo {
    String getName();
}
