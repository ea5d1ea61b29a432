// Stand-in for the maker's data group settings: one factor of a data group.
package com.calnobex.commons.application.modules.datagroup.data.settings;

import com.calnobex.factors.SearchEngineFactorType;

public record DataGroupSetting(SearchEngineFactorType<?> factorType) {
}
