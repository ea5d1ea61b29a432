// Stand-in for the maker's factors library: the factor list.
package com.calnobex.factors.impl;

import com.calnobex.factors.SearchEngineFactorsList;

public final class SearchEngineFactorsListImpl implements SearchEngineFactorsList {
    private SearchEngineFactorsListImpl() {
    }
}
