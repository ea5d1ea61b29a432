// Stand-in for the maker's concurrency library: the common base of operations.
package com.calnobex.commons.modules.concurrent.util.operations;

import com.calnobex.commons.localization.IStringKey;

import java.util.function.Consumer;

public abstract class Operation {
    Consumer<String> log = message -> {
    };

    protected Operation(IStringKey name) {
    }

    public final void perform(Consumer<String> log) throws Exception {
        this.log = log;
        try {
            run();
            operationSuccess();
        } finally {
            operationFinished();
        }
    }

    abstract void run() throws Exception;

    protected void log(String message) {
        log.accept(message);
    }

    protected void checkStopped() throws InterruptedException {
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException();
        }
    }

    protected void operationFinished() {
    }

    protected void operationSuccess() {
    }
}
