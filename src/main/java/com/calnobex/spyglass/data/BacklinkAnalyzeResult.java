/*
 * Analysis result for one backlink, with its id, page and anchor target, the inherited factor
 * values, scan results and the linked page's status code. Scan results go into a
 * CopyOnWriteArrayList and the status code is volatile, so one thread can add or set while another
 * reads.
 */
package com.calnobex.spyglass.data;

import com.calnobex.commons.io.searchengine.validator.PartnerValidatorScanResult;
import com.calnobex.commons.util.UnicodeURL;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BacklinkAnalyzeResult extends FactorValues {
    private final int id;
    private final UnicodeURL backlinkUrl;
    private final UnicodeURL anchorUrl;
    private final List<PartnerValidatorScanResult> scanResults = new CopyOnWriteArrayList<>();
    /**
     * Null until setLinkedPageStatusCode is called.
     */
    private volatile Integer linkedPageStatusCode;

    public BacklinkAnalyzeResult(int id, UnicodeURL backlinkUrl, UnicodeURL anchorUrl) {
        this.id = id;
        this.backlinkUrl = backlinkUrl;
        this.anchorUrl = anchorUrl;
    }

    public int getId() {
        return id;
    }

    public UnicodeURL getBacklinkUrl() {
        return backlinkUrl;
    }

    public UnicodeURL getAnchorUrl() {
        return anchorUrl;
    }

    public void addScanResult(PartnerValidatorScanResult result) {
        scanResults.add(result);
    }

    /**
     * Returns the live list; iterating it walks a snapshot, so adds made meanwhile do not throw.
     */
    public List<PartnerValidatorScanResult> getScanResults() {
        return scanResults;
    }

    public Integer getLinkedPageStatusCode() {
        return linkedPageStatusCode;
    }

    public void setLinkedPageStatusCode(Integer linkedPageStatusCode) {
        this.linkedPageStatusCode = linkedPageStatusCode;
    }
}
