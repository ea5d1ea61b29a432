/*
 * Anything that can report a page URL; BacklinkRecord implements it.
 */
package com.calnobex.spyglass.data.api;

import com.calnobex.commons.util.UnicodeURL;

public interface PenaltyRiskSource {
    UnicodeURL getPage();
}
