// Stand-in for the Blex API client library: asks the Blex service over a page reader, with a token it gets once.
package com.calnobex.commons.io.blex.impl;

import com.calnobex.commons.io.blex.api.BlexClient;
import com.calnobex.commons.io.blex.api.BlexRequest;
import com.calnobex.commons.io.blex.api.NewLostResponse;
import com.calnobex.commons.io.blex.api.newlost.backlink.NewLostBacklinksCountRequest;
import com.calnobex.commons.io.blex.api.newlost.backlink.NewLostBacklinksRequest;
import com.calnobex.commons.io.blex.api.newlost.linkingdomain.NewLostLinkingDomainsCountRequest;
import com.calnobex.commons.io.blex.api.newlost.linkingdomain.NewLostLinkingDomainsRequest;
import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.pagereader.api.serverrequest.ServerRequestInfo;
import com.calnobex.commons.io.utils.PageReaderHttpClient;
import com.calnobex.commons.io.utils.TokenHolder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class BlexClientImpl implements BlexClient {
    private final PageReaderHttpClient client;
    private final ServerRequestInfo requestInfo;
    private final TokenHolder tokenHolder;

    public BlexClientImpl(PageReader reader, ServerRequestInfo requestInfo, TokenHolder tokenHolder) {
        this.client = new PageReaderHttpClient(reader);
        this.requestInfo = requestInfo;
        this.tokenHolder = tokenHolder;
    }

    @Override
    public NewLostResponse getNewLostBacklinks(NewLostBacklinksRequest request) throws IOException, InterruptedException {
        return request("newlost/backlinks", request);
    }

    @Override
    public NewLostResponse getNewLostBacklinksCount(NewLostBacklinksCountRequest request) throws IOException, InterruptedException {
        return request("newlost/backlinks/count", request);
    }

    @Override
    public NewLostResponse getNewLostLinkingDomains(NewLostLinkingDomainsRequest request) throws IOException, InterruptedException {
        return request("newlost/domains", request);
    }

    @Override
    public NewLostResponse getNewLostLinkingDomainsCount(NewLostLinkingDomainsCountRequest request) throws IOException, InterruptedException {
        return request("newlost/domains/count", request);
    }

    private NewLostResponse request(String path, BlexRequest request) throws IOException, InterruptedException {
        if (tokenHolder.getToken() == null) {
            tokenHolder.setToken(client.get(BASE_URL + "token", JsonObject.class, Map.of("id", requestInfo.getPersonalID())).get("token").getAsString());
        }
        Map<String, Object> params = new LinkedHashMap<>(request.getParams());
        params.put("token", tokenHolder.getToken());
        return client.get(BASE_URL + path, NewLostResponse.class, params);
    }
}
