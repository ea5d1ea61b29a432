// Stand-in for the maker's utility library: runs code on the AWT event thread.
package com.calnobex.commons.util;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

public final class ThreadSafeUtil {
    private ThreadSafeUtil() {
    }

    public static void runInDispatchThread(Runnable runnable) {
        if (EventQueue.isDispatchThread()) {
            runnable.run();
            return;
        }
        try {
            EventQueue.invokeAndWait(runnable);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }
}
