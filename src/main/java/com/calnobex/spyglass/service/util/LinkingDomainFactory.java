/*
 * Keeps only those linking domains that have at least one of the given backlinks, matching domains
 * to backlinks by LinkingDomainKey.
 */
package com.calnobex.spyglass.service.util;

import com.calnobex.spyglass.data.LinkingDomainKey;
import com.calnobex.spyglass.data.api.BacklinkRecord;
import com.calnobex.spyglass.data.api.IBacklinkDomain;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public final class LinkingDomainFactory {
    private LinkingDomainFactory() {
    }

    public static List<IBacklinkDomain> findDomainRecords(Collection<? extends IBacklinkDomain> domains, Collection<BacklinkRecord> backlinks) {
        // The backlink keys are collected into a set first, so each domain is checked with one set
        // lookup. An empty backlink collection gives an empty result.
        Set<LinkingDomainKey> keys = backlinks.stream().map(backlink -> new LinkingDomainKey(backlink.getDomain())).collect(Collectors.toSet());
        return domains.stream().filter(domain -> keys.contains(new LinkingDomainKey(domain.getDomain()))).collect(Collectors.toList());
    }
}
