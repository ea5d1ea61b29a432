// Stand-in for the ranked-keywords (SPS) client library: asks the service with a token it gets once.
package com.belprime.sps.rankedkeywords.client.impl;

import com.belprime.sps.rankedkeywords.client.RankedKeywordsClient;
import com.belprime.sps.rankedkeywords.web.api.traffic.total.TotalTrafficRequest;
import com.belprime.sps.rankedkeywords.web.api.traffic.total.TotalTrafficResponse;
import com.calnobex.commons.io.utils.PageReaderHttpClient;
import com.calnobex.commons.io.utils.SpsTokenHolder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

public final class RankedKeywordsClientImpl implements RankedKeywordsClient {
    private static final String DEFAULT_AUTH_URL = "http://sps.api.test/auth/";
    private static final String DEFAULT_BASE_URL = "http://sps.api.test/";

    private final Builder builder;
    private final Map<String, String> credentials;

    private RankedKeywordsClientImpl(Builder builder, Map<String, String> credentials) {
        this.builder = builder;
        this.credentials = credentials;
    }

    @Override
    public TotalTrafficResponse getTotalTraffic(TotalTrafficRequest request) throws IOException, InterruptedException {
        if (builder.tokenHolder.getToken() == null) {
            builder.tokenHolder.setToken(builder.httpClient.get(builder.authBaseUrl + "token", JsonObject.class, credentials).get("token").getAsString());
        }
        return builder.httpClient.get(builder.baseUrl + "traffic", TotalTrafficResponse.class,
                Map.of("scope", request.scope(), "urls", String.join(" ", request.urls()), "token", builder.tokenHolder.getToken()));
    }

    public static final class Builder {
        private SpsTokenHolder tokenHolder;
        private String authBaseUrl = DEFAULT_AUTH_URL;
        private String baseUrl = DEFAULT_BASE_URL;
        private PageReaderHttpClient httpClient;

        public Builder setTokenHolder(SpsTokenHolder tokenHolder) {
            this.tokenHolder = tokenHolder;
            return this;
        }

        public Builder setAuthBaseUrl(String authBaseUrl) {
            this.authBaseUrl = URI.create(DEFAULT_AUTH_URL).resolve(authBaseUrl).toString();
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = URI.create(DEFAULT_BASE_URL).resolve(baseUrl).toString();
            return this;
        }

        public Builder setHttpClient(PageReaderHttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public RankedKeywordsClient build(String personalId) {
            return new RankedKeywordsClientImpl(this, Map.of("id", personalId));
        }

        public RankedKeywordsClient build(String regName, String regKey) {
            return new RankedKeywordsClientImpl(this, Map.of("name", regName, "key", regKey));
        }
    }
}
