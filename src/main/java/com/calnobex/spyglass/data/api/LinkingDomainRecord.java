/*
 * Stored form of one linking domain: a fixed id and domain URL, factors in a TreeMap so they print
 * sorted by name, and a blexResult set after construction. toString leaves out the blex part while
 * blexResult is null and always ends with the factor map.
 */
package com.calnobex.spyglass.data.api;

import com.calnobex.backlinks.api.data.LinkingDomainResult;
import com.calnobex.commons.util.UnicodeURL;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class LinkingDomainRecord implements IBacklinkDomain, Serializable {
    private final int id;
    private final UnicodeURL domain;
    private final Map<String, Comparable> factors = new TreeMap<>();
    private LinkingDomainResult blexResult;

    public LinkingDomainRecord(int id, UnicodeURL domain) {
        this.id = id;
        this.domain = domain;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public UnicodeURL getDomain() {
        return domain;
    }

    public Map<String, Comparable> getFactors() {
        return factors;
    }

    public void setBlexResult(LinkingDomainResult blexResult) {
        this.blexResult = blexResult;
    }

    @Override
    public String toString() {
        return "#" + id + " " + domain + (blexResult == null ? "" : " blex: " + blexResult) + " " + factors;
    }
}
