// Stand-in for the maker's task manager: what a running task holds; equal locks exclude each other.
package com.calnobex.commons.application.modules.blockermanager;

public interface TaskLock {
}
