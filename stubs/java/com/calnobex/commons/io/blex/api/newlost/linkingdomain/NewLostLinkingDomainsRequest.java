// Stand-in for the Blex API client library: a request.
package com.calnobex.commons.io.blex.api.newlost.linkingdomain;

import com.calnobex.commons.io.blex.api.BlexRequest;

public final class NewLostLinkingDomainsRequest extends BlexRequest {
    private NewLostLinkingDomainsRequest(Builder builder) {
        super(builder);
    }

    public static final class Builder extends BlexRequest.Builder<Builder, NewLostLinkingDomainsRequest> {
        public Builder(String target) {
            super(target);
        }

        @Override
        public NewLostLinkingDomainsRequest build() {
            return new NewLostLinkingDomainsRequest(this);
        }
    }
}
