// Stand-in for the maker's concurrency library: an operation doing one piece of work.
package com.calnobex.commons.modules.concurrent.util.operations;

import com.calnobex.commons.localization.IStringKey;

public abstract class IndeterminateOperation extends Operation {
    protected IndeterminateOperation(IStringKey name) {
        super(name);
    }

    @Override
    final void run() throws Exception {
        execute();
    }

    protected abstract void execute() throws Exception;
}
