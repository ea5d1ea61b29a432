// Stand-in for the maker's concurrency library: takes an operation's result.
package com.calnobex.commons.modules.concurrent.util.operations;

public interface OperationResultAcceptor<T> {
    void accept(T result);
}
