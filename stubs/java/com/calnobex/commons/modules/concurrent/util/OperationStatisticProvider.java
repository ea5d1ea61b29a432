// Stand-in for the maker's concurrency library: an operation that reports a statistic.
package com.calnobex.commons.modules.concurrent.util;

public interface OperationStatisticProvider<T extends OperationStatistic> {
    T getOperationStatistic();
}
