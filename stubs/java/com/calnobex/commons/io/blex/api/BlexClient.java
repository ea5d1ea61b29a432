// Stand-in for the Blex API client library: the new/lost history of backlinks and linking domains.
package com.calnobex.commons.io.blex.api;

import com.calnobex.commons.io.blex.api.newlost.backlink.NewLostBacklinksCountRequest;
import com.calnobex.commons.io.blex.api.newlost.backlink.NewLostBacklinksRequest;
import com.calnobex.commons.io.blex.api.newlost.linkingdomain.NewLostLinkingDomainsCountRequest;
import com.calnobex.commons.io.blex.api.newlost.linkingdomain.NewLostLinkingDomainsRequest;

import java.io.IOException;

public interface BlexClient {
    String BASE_URL = "http://blex.api.test/";

    NewLostResponse getNewLostBacklinks(NewLostBacklinksRequest request) throws IOException, InterruptedException;

    NewLostResponse getNewLostBacklinksCount(NewLostBacklinksCountRequest request) throws IOException, InterruptedException;

    NewLostResponse getNewLostLinkingDomains(NewLostLinkingDomainsRequest request) throws IOException, InterruptedException;

    NewLostResponse getNewLostLinkingDomainsCount(NewLostLinkingDomainsCountRequest request) throws IOException, InterruptedException;
}
