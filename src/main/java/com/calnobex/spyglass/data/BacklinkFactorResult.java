package com.calnobex.spyglass.data;

import com.calnobex.factors.SearchEngineFactorType;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BacklinkFactorResult {
    private final Map<SearchEngineFactorType, Comparable> values = new HashMap<>();

    public BacklinkFactorResult(Date date) {
    }

    public void setValue(SearchEngineFactorType factorType, Comparable value) {
        values.put(factorType, value);
    }

    public Map<SearchEngineFactorType, Comparable> getValues() {
        return values;
    }
}
