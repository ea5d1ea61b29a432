// Stand-in for the maker's concurrency library: an operation handing its result to an acceptor.
package com.calnobex.commons.modules.concurrent.util.operations;

import com.calnobex.commons.localization.IStringKey;

public abstract class IndeterminateOperationWithResult<T> extends Operation {
    private final OperationResultAcceptor<T> acceptor;

    protected IndeterminateOperationWithResult(IStringKey name, OperationResultAcceptor<T> acceptor) {
        super(name);
        this.acceptor = acceptor;
    }

    @Override
    final void run() throws Exception {
        acceptor.accept(executeAndReturn());
    }

    protected abstract T executeAndReturn() throws Exception;
}
