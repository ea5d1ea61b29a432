// Stand-in for the Blex API client library: a request.
package com.calnobex.commons.io.blex.api.newlost.backlink;

import com.calnobex.commons.io.blex.api.BlexRequest;

public final class NewLostBacklinksCountRequest extends BlexRequest {
    private NewLostBacklinksCountRequest(Builder builder) {
        super(builder);
    }

    public static final class Builder extends BlexRequest.Builder<Builder, NewLostBacklinksCountRequest> {
        public Builder(String target) {
            super(target);
        }

        @Override
        public NewLostBacklinksCountRequest build() {
            return new NewLostBacklinksCountRequest(this);
        }
    }
}
