// Stand-in for the maker's task manager: the number of a task.
package com.calnobex.commons.modules.taskmanager;

public record TaskId(int id) {
}
