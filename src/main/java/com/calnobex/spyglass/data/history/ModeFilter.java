/*
 * Three scopes a history query can cover, from one exact URL up to a domain with its subdomains.
 */
package com.calnobex.spyglass.data.history;

public enum ModeFilter {
    EXACT_URL, DOMAIN_ONLY, DOMAIN_AND_SUBDOMAINS
}
