/*
 * Copies the given entries. isDisavow matches a URL's whole ASCII string or its host, so a host
 * entry covers every URL on that host.
 */
package com.calnobex.spyglass.data.disavow;

import com.calnobex.commons.util.UnicodeURL;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class DisavowFacade implements Serializable {
    private final Set<String> disavowed;

    public DisavowFacade(Set<String> disavowed) {
        this.disavowed = new HashSet<>(disavowed);
    }

    public boolean isDisavow(UnicodeURL url) {
        return disavowed.contains(url.toAsciiString()) || disavowed.contains(url.getHost());
    }
}
