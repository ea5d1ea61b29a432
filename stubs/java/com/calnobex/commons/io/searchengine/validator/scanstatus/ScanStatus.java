// Stand-in for the maker's page checks: what a scan of a backlink page found.
package com.calnobex.commons.io.searchengine.validator.scanstatus;

public enum ScanStatus {
    LINK_FOUND, LINK_FOUND_NOFOLLOW, LINK_MISSING, PAGE_NOT_FOUND, SITE_IS_DOWN
}
