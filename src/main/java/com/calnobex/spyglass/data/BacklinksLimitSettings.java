/*
 * Immutable, serializable limit values whose component names double as the accessors
 * IBacklinksLimitSettings declares.
 */
package com.calnobex.spyglass.data;

import java.io.Serializable;

public record BacklinksLimitSettings(boolean isUseBacklinkLimit, int getBacklinkLimit, boolean isUseBacklinkLimitFromDomain,
        int getBacklinkLimitFromDomain) implements IBacklinksLimitSettings, Serializable {
}
