/*
 * Factor values gathered for one backlink; setValue forwards to the inherited updateValue, so a
 * later value for a factor replaces the earlier one.
 */
package com.calnobex.spyglass.data;

import com.calnobex.factors.SearchEngineFactorType;

import java.util.Date;

public class BacklinkFactorResult extends FactorValues {
    public BacklinkFactorResult(Date date) {
    }

    public void setValue(SearchEngineFactorType factorType, Comparable value) {
        updateValue(factorType, value);
    }
}
