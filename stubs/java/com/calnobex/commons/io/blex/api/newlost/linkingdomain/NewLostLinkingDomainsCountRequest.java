// Stand-in for the Blex API client library: a request.
package com.calnobex.commons.io.blex.api.newlost.linkingdomain;

import com.calnobex.commons.io.blex.api.BlexRequest;

public final class NewLostLinkingDomainsCountRequest extends BlexRequest {
    private NewLostLinkingDomainsCountRequest(Builder builder) {
        super(builder);
    }

    public static final class Builder extends BlexRequest.Builder<Builder, NewLostLinkingDomainsCountRequest> {
        public Builder(String target) {
            super(target);
        }

        @Override
        public NewLostLinkingDomainsCountRequest build() {
            return new NewLostLinkingDomainsCountRequest(this);
        }
    }
}
