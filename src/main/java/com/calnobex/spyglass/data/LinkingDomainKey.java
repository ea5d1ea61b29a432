/*
 * Keys by host string alone, so pages on one host share a key while different subdomains do not.
 */
package com.calnobex.spyglass.data;

import com.calnobex.backlinks.api.data.BacklinkResult;
import com.calnobex.commons.util.UnicodeURL;

public record LinkingDomainKey(String host) {
    public LinkingDomainKey(UnicodeURL url) {
        this(url.getHost());
    }

    public LinkingDomainKey(BacklinkResult result) {
        this(result.getUrl());
    }
}
