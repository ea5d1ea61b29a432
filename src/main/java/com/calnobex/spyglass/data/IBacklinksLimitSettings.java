/*
 * Read access to two backlink limits, each paired with a boolean; MAX_LIMIT equals
 * Integer.MAX_VALUE.
 */
package com.calnobex.spyglass.data;

public interface IBacklinksLimitSettings {
    int MAX_LIMIT = Integer.MAX_VALUE;

    boolean isUseBacklinkLimit();

    int getBacklinkLimit();

    boolean isUseBacklinkLimitFromDomain();

    int getBacklinkLimitFromDomain();
}
