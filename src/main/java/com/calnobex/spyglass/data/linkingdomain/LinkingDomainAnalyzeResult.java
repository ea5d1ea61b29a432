/*
 * Pairs an integer id and a domain URL with the factor values inherited from FactorValues, so one
 * analysis result carries both its identity and its measured factors.
 */
package com.calnobex.spyglass.data.linkingdomain;

import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.spyglass.data.FactorValues;

public class LinkingDomainAnalyzeResult extends FactorValues {
    private final int id;
    private final UnicodeURL domain;

    public LinkingDomainAnalyzeResult(int id, UnicodeURL domain) {
        this.id = id;
        this.domain = domain;
    }

    public int getId() {
        return id;
    }

    public UnicodeURL getDomain() {
        return domain;
    }
}
