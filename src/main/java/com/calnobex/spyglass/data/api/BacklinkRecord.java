/*
 * Stored form of one backlink. The id and page are fixed, the first-found time is the construction
 * time, and tags and factors are mutable collections returned directly. Anchor URL, anchor text,
 * nofollow and source are set together by setLink, while scan status and the linked page's status
 * code are set on their own. toString prints all of it on one line.
 */
package com.calnobex.spyglass.data.api;

import com.calnobex.backlinks.api.BacklinkSourceType;
import com.calnobex.commons.io.searchengine.validator.scanstatus.ScanStatus;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.commons.util.UnicodeURLUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class BacklinkRecord implements PenaltyRiskSource, Serializable {
    private final int id;
    private final UnicodeURL page;
    /**
     * Set once at construction; serialization keeps it, so a reloaded record shows its original
     * time.
     */
    private final Date firstFound = new Date();
    private final Set<String> tags = new HashSet<>();
    /**
     * A TreeMap, so toString lists factors sorted by name, and a null name throws
     * NullPointerException.
     */
    private final Map<String, Comparable> factors = new TreeMap<>();
    private UnicodeURL anchorUrl;
    private String anchorText;
    private boolean nofollow;
    private BacklinkSourceType sourceType;
    private ScanStatus scanStatus;
    private Integer linkedPageStatusCode;

    public BacklinkRecord(int id, UnicodeURL page) {
        this.id = id;
        this.page = page;
    }

    public int getId() {
        return id;
    }

    @Override
    public UnicodeURL getPage() {
        return page;
    }

    public UnicodeURL getDomain() {
        // Derived from page on every call rather than stored.
        return UnicodeURLUtil.getHomePage(page);
    }

    public Set<String> getTags() {
        return tags;
    }

    public Map<String, Comparable> getFactors() {
        return factors;
    }

    public UnicodeURL getAnchorUrl() {
        return anchorUrl;
    }

    public String getAnchorText() {
        return anchorText;
    }

    /**
     * Before this call, anchor URL, anchor text and source are null and nofollow is false, so a
     * BacklinkKey built from the record has null parts.
     */
    public void setLink(UnicodeURL anchorUrl, String anchorText, boolean nofollow, BacklinkSourceType sourceType) {
        this.anchorUrl = anchorUrl;
        this.anchorText = anchorText;
        this.nofollow = nofollow;
        this.sourceType = sourceType;
    }

    public ScanStatus getScanStatus() {
        return scanStatus;
    }

    public void setScanStatus(ScanStatus scanStatus) {
        this.scanStatus = scanStatus;
    }

    public void setLinkedPageStatusCode(Integer linkedPageStatusCode) {
        this.linkedPageStatusCode = linkedPageStatusCode;
    }

    @Override
    public String toString() {
        return "#" + id + " " + page + " -> " + anchorUrl + " anchor=\"" + anchorText + "\"" + (nofollow ? " nofollow" : "") + " source=" + sourceType
                + " found=" + firstFound + (tags.isEmpty() ? "" : " tags=" + tags) + (scanStatus == null ? "" : " scan=" + scanStatus)
                + (linkedPageStatusCode == null ? "" : " linkedPageStatus=" + linkedPageStatusCode) + " " + factors;
    }
}
