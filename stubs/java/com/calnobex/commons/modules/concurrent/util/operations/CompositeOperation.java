// Stand-in for the maker's concurrency library: an operation made of sub-operations.
package com.calnobex.commons.modules.concurrent.util.operations;

import com.calnobex.commons.localization.IStringKey;

import java.util.ArrayList;
import java.util.List;

public abstract class CompositeOperation extends Operation {
    private final List<Operation> subOperations = new ArrayList<>();

    protected CompositeOperation(IStringKey name) {
        super(name);
    }

    public synchronized void addSubOperation(Operation operation) {
        subOperations.add(operation);
    }

    synchronized Operation getSubOperation(int index) {
        return index < subOperations.size() ? subOperations.get(index) : null;
    }
}
