// Stand-in for the Blex API client library: a request.
package com.calnobex.commons.io.blex.api.newlost.backlink;

import com.calnobex.commons.io.blex.api.BlexRequest;

public final class NewLostBacklinksRequest extends BlexRequest {
    private NewLostBacklinksRequest(Builder builder) {
        super(builder);
    }

    public static final class Builder extends BlexRequest.Builder<Builder, NewLostBacklinksRequest> {
        public Builder(String target) {
            super(target);
        }

        @Override
        public NewLostBacklinksRequest build() {
            return new NewLostBacklinksRequest(this);
        }
    }
}
