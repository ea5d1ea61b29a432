// Stand-in for the maker's data group settings: the factors chosen in a data group.
package com.calnobex.commons.application.modules.datagroup.data.settings;

import java.util.List;

public record SelectableDataGroupSettings(List<DataGroupSetting> getSelectedDataGroupSettings) {
}
