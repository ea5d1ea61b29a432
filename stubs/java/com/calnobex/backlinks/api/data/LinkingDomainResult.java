// Stand-in for the maker's backlinks library: what Blex knows of a linking domain.
package com.calnobex.backlinks.api.data;

import com.calnobex.commons.util.UnicodeURL;

import java.io.Serializable;

public class LinkingDomainResult implements Serializable {
    private UnicodeURL domain;
    private long backlinks;
    private long dofollowBacklinks;
    private int domainInlinkRank;

    public UnicodeURL getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return "backlinks=" + backlinks + ", dofollow=" + dofollowBacklinks + ", domainInlinkRank=" + domainInlinkRank;
    }
}
