// Stand-in for the maker's concurrency library: runs its sub-operations one after another.
package com.calnobex.commons.modules.concurrent.util.operations;

import com.calnobex.commons.localization.IStringKey;

public class SuccesiveCompositeOperation extends CompositeOperation {
    private final boolean continueOnError;

    public SuccesiveCompositeOperation(IStringKey name, boolean continueOnError) {
        super(name);
        this.continueOnError = continueOnError;
    }

    @Override
    final void run() throws Exception {
        Operation operation;
        for (int i = 0; (operation = getSubOperation(i)) != null; i++) {
            checkStopped();
            try {
                operation.perform(log);
            } catch (InterruptedException e) {
                throw e;
            } catch (Exception e) {
                if (!continueOnError) {
                    throw e;
                }
                log("Failed: " + e);
            }
        }
    }
}
