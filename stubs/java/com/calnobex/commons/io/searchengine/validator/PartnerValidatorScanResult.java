// Stand-in for the maker's page checks: one link found on a page, or why none was.
package com.calnobex.commons.io.searchengine.validator;

import com.calnobex.commons.io.searchengine.validator.scanstatus.ScanStatus;

public record PartnerValidatorScanResult(ScanStatus getStatus, String getAnchorText, boolean isNofollow) {
    public PartnerValidatorScanResult(ScanStatus status) {
        this(status, null, false);
    }
}
