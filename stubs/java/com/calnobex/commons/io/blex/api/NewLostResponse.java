// Stand-in for the Blex API client library: the answer to a new/lost request.
package com.calnobex.commons.io.blex.api;

import com.calnobex.commons.io.blex.api.newlost.backlink.NewLostBacklink;
import com.calnobex.commons.io.blex.api.newlost.backlink.NewLostBacklinksCount;
import com.calnobex.commons.io.blex.api.newlost.linkingdomain.NewLostLinkingDomain;
import com.calnobex.commons.io.blex.api.newlost.linkingdomain.NewLostLinkingDomainsCount;

import java.util.List;

public class NewLostResponse {
    private List<NewLostBacklink> backlinks;
    private List<NewLostBacklinksCount> backlinksCounts;
    private List<NewLostLinkingDomain> linkingDomains;
    private List<NewLostLinkingDomainsCount> linkingDomainsCount;

    public List<NewLostBacklink> getBacklinks() {
        return backlinks;
    }

    public List<NewLostBacklinksCount> getBacklinksCounts() {
        return backlinksCounts;
    }

    public List<NewLostLinkingDomain> getLinkingDomains() {
        return linkingDomains;
    }

    public List<NewLostLinkingDomainsCount> getLinkingDomainsCount() {
        return linkingDomainsCount;
    }
}
