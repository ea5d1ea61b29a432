// Stand-in for the maker's factors library: takes the value of a factor.
package com.calnobex.commons.application.tasks;

import com.calnobex.factors.SearchEngineFactorType;

public interface FactorValueUpdater<T extends Comparable> {
    void updateValue(SearchEngineFactorType<T> factorType, T value);

    default FactorValueUpdater<T> andThen(FactorValueUpdater<T> other) {
        return (factorType, value) -> {
            updateValue(factorType, value);
            other.updateValue(factorType, value);
        };
    }
}
