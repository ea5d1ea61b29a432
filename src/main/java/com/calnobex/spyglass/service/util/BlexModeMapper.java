/*
 * Translates a project scope mode into a query mode: EXACT_URL becomes URL, DOMAIN_ONLY becomes
 * HOST, and any other scope becomes DOMAIN.
 */
package com.calnobex.spyglass.service.util;

import com.calnobex.commons.io.blex.api.Mode;
import com.calnobex.spyglass.data.ScopeMode;

public final class BlexModeMapper {
    private BlexModeMapper() {
    }

    public static Mode getMode(ScopeMode scopeMode) {
        switch (scopeMode) {
            case EXACT_URL:
                return Mode.URL;
            case DOMAIN_ONLY:
                return Mode.HOST;
            default:
                return Mode.DOMAIN;
        }
    }
}
