/*
 * Holds factor values by factor type in a ConcurrentHashMap; updateValue overwrites any earlier
 * value, and a null value throws NullPointerException.
 */
package com.calnobex.spyglass.data;

import com.calnobex.commons.application.tasks.FactorValueUpdater;
import com.calnobex.factors.SearchEngineFactorType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FactorValues implements FactorValueUpdater<Comparable> {
    private final Map<SearchEngineFactorType, Comparable> values = new ConcurrentHashMap<>();

    @Override
    public void updateValue(SearchEngineFactorType factorType, Comparable value) {
        values.put(factorType, value);
    }

    public void putInto(Map<String, Comparable> factors) {
        // Copies each value under its factor's name, overwriting entries with the same name and
        // leaving other entries untouched.
        values.forEach((factor, value) -> factors.put(factor.getName(), value));
    }
}
