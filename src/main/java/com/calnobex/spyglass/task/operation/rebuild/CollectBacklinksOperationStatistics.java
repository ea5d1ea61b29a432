/*
 * Counts the progress of a backlink collection in fields that are safe to update from several
 * threads: a concurrent set of source types whose search has finished, and an atomic counter of
 * backlinks found. hasResult turns true once either one leaves its empty starting state.
 */
package com.calnobex.spyglass.task.operation.rebuild;

import com.calnobex.backlinks.api.BacklinkSourceType;
import com.calnobex.commons.modules.concurrent.util.OperationStatistic;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CollectBacklinksOperationStatistics implements OperationStatistic {
    static boolean flowFlag;
    private final Set<BacklinkSourceType> finishedSources = ConcurrentHashMap.newKeySet();
    private final AtomicInteger backlinksFound = new AtomicInteger();

    public CollectBacklinksOperationStatistics(Collection<BacklinkSourceType> sourceTypes) {
    }

    void searchFinished(BacklinkSourceType sourceType) {
        finishedSources.add(sourceType);
    }

    void backlinkAdded() {
        backlinksFound.incrementAndGet();
    }

    public int getBacklinksFoundCount() {
        return backlinksFound.get();
    }

    @Override
    public boolean hasResult() {
        // A source that finished with zero backlinks still counts as a result. Reporting the same
        // source twice leaves the set unchanged.
        return !finishedSources.isEmpty() || backlinksFound.get() > 0;
    }
}
