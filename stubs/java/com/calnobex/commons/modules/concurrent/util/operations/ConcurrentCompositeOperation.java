// Stand-in for the maker's concurrency library: runs its sub-operations at the same time.
package com.calnobex.commons.modules.concurrent.util.operations;

import com.calnobex.commons.localization.IStringKey;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ConcurrentCompositeOperation extends CompositeOperation {
    private static final int THREADS = 4;

    public ConcurrentCompositeOperation(IStringKey name) {
        super(name);
    }

    @Override
    final void run() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(THREADS);
        List<Future<?>> futures = new ArrayList<>();
        try {
            for (Operation operation; (operation = getSubOperation(futures.size())) != null; ) {
                Operation child = operation;
                futures.add(pool.submit(() -> {
                    child.perform(log);
                    return null;
                }));
            }
            Exception failure = null;
            for (Future<?> future : futures) {
                try {
                    future.get();
                } catch (ExecutionException e) {
                    Exception cause = e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                    if (failure == null) {
                        failure = cause;
                    } else {
                        failure.addSuppressed(cause);
                    }
                }
            }
            if (failure != null) {
                throw failure;
            }
        } finally {
            pool.shutdownNow();
        }
    }
}
