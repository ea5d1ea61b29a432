/*
 * Gathers the results for one linking-domain URL as they are set one at a time: the
 * backlink-service result and the optional sessions and bounce-rate figures.
 * CollectBacklinksOperationConsumer later reads them and applies each value only when it is
 * non-null.
 */
package com.calnobex.spyglass.data.linkingdomain;

import com.calnobex.backlinks.api.data.LinkingDomainResult;
import com.calnobex.commons.util.UnicodeURL;

public class LinkingDomainCollectResult {
    private final UnicodeURL url;
    /**
     * These fields are volatile, so a value set on one thread is visible to another thread that
     * reads it later. Each field stays null until its setter runs, and null means that piece was
     * not collected.
     */
    private volatile LinkingDomainResult linkingDomainResult;
    private volatile Integer sessions;
    private volatile Float bounceRate;

    public LinkingDomainCollectResult(UnicodeURL url) {
        this.url = url;
    }

    public UnicodeURL getUrl() {
        return url;
    }

    public LinkingDomainResult getLinkingDomainResult() {
        return linkingDomainResult;
    }

    public void setLinkingDomainResult(LinkingDomainResult linkingDomainResult) {
        this.linkingDomainResult = linkingDomainResult;
    }

    public Integer getSessions() {
        return sessions;
    }

    public void setSessions(Integer sessions) {
        this.sessions = sessions;
    }

    public Float getBounceRate() {
        return bounceRate;
    }

    public void setBounceRate(Float bounceRate) {
        this.bounceRate = bounceRate;
    }
}
