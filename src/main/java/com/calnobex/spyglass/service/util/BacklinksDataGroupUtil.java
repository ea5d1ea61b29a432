/*
 * Maps the backlink data groups a user selects to the set of search-engine factors that must be
 * fetched for them. Two custom factor types cover the backlink page scan and the linked page's
 * status code. DEFAULT_SETTINGS supplies the preset factor selections for the two configurable
 * groups. getFactors walks the requested groups: it asks the given settings repository only about
 * the configurable groups and adds fixed factors for the others.
 */
package com.calnobex.spyglass.service.util;

import com.calnobex.commons.application.modules.datagroup.data.DataGroupSettingsRepository;
import com.calnobex.commons.application.modules.datagroup.data.settings.DataGroupSetting;
import com.calnobex.commons.application.modules.datagroup.data.settings.SelectableDataGroupSettings;
import com.calnobex.factors.SearchEngineFactorType;
import com.calnobex.factors.SearchEngineFactorsList;
import com.calnobex.spyglass.data.util.BacklinkDataGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class BacklinksDataGroupUtil {
    public static final SearchEngineFactorType<Integer> BACKLINK_PAGE_SCAN = new SearchEngineFactorType<>("Backlink page scan", false, null);
    public static final SearchEngineFactorType<Integer> LINKED_PAGE_STATUS_CODE = new SearchEngineFactorType<>("Linked page status code", false, null);
    /**
     * Returns preset selections only for BACKLINK_AUTHORITY, which gets two rank factors, and
     * DOMAIN_INFO, which gets one factor. Every other group gets null, and getFactors adds nothing
     * for a null result.
     */
    public static final DataGroupSettingsRepository<BacklinkDataGroup> DEFAULT_SETTINGS = group -> {
        switch (group) {
            case BACKLINK_AUTHORITY:
                return new SelectableDataGroupSettings(List.of(new DataGroupSetting(SearchEngineFactorsList.BLEX_PAGE_RANK),
                        new DataGroupSetting(SearchEngineFactorsList.BLEX_DOMAIN_RANK)));
            case DOMAIN_INFO:
                return new SelectableDataGroupSettings(List.of(new DataGroupSetting(SearchEngineFactorsList.ALEXA)));
            default:
                return null;
        }
    };

    private BacklinksDataGroupUtil() {
    }

    public static Collection<SearchEngineFactorType<? extends Comparable>> getFactors(DataGroupSettingsRepository<BacklinkDataGroup> dataGroupConfig,
            Collection<BacklinkDataGroup> dataGroups) {
        // A LinkedHashSet drops a factor that two groups would both add and keeps the order in
        // which factors were first added. For example, the groups [BACKLINK_TRAFFIC,
        // BACKLINK_PAGE_INFO] give sessions, then bounce rate, then page scan.
        Set<SearchEngineFactorType<? extends Comparable>> factors = new LinkedHashSet<>();
        for (BacklinkDataGroup dataGroup : dataGroups) {
            switch (dataGroup) {
                case BACKLINK_AUTHORITY:
                case DOMAIN_INFO:
                    // Only these two groups consult the repository, and what it returns decides
                    // their factors. A null settings object adds nothing.
                    SelectableDataGroupSettings settings = dataGroupConfig.getSettings(dataGroup);
                    if (settings != null) {
                        settings.getSelectedDataGroupSettings().forEach(setting -> factors.add(setting.factorType()));
                    }
                    break;
                case BACKLINK_TRAFFIC:
                    factors.add(SearchEngineFactorsList.SESSIONS_FACTOR_DOMAIN_TYPE);
                    factors.add(SearchEngineFactorsList.REFERRAL_BOUNCE_RATE_DOMAIN_TYPE);
                    break;
                case BACKLINK_PAGE_INFO:
                    factors.add(BACKLINK_PAGE_SCAN);
                    break;
                case LINKED_PAGE_INFO:
                    factors.add(LINKED_PAGE_STATUS_CODE);
                    break;
                // Any other group adds no factor.
                default:
                    break;
            }
        }
        // Copies the set into a new list, so the caller gets an ordered collection separate from
        // the working set.
        return new ArrayList<>(factors);
    }
}
