// Stand-in for the maker's data group settings: the chosen factors of each data group.
package com.calnobex.commons.application.modules.datagroup.data;

import com.calnobex.commons.application.modules.datagroup.data.settings.SelectableDataGroupSettings;

public interface DataGroupSettingsRepository<G> {
    SelectableDataGroupSettings getSettings(G group);
}
