// Stand-in for the maker's concurrency library: what an operation has gathered.
package com.calnobex.commons.modules.concurrent.util;

public interface OperationStatistic {
    boolean hasResult();
}
