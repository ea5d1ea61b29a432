// Stand-in for the Blex API client library: the parameters of a request.
package com.calnobex.commons.io.blex.api;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BlexRequest {
    private final Map<String, Object> params;

    protected BlexRequest(Builder<?, ?> builder) {
        this.params = new LinkedHashMap<>(builder.params);
    }

    public Map<String, Object> getParams() {
        return params;
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B, R>, R extends BlexRequest> {
        private final Map<String, Object> params = new LinkedHashMap<>();

        protected Builder(String target) {
            params.put("target", target);
        }

        private B set(String name, Object value) {
            params.put(name, value);
            return (B) this;
        }

        public B setMode(Mode mode) {
            return set("mode", mode);
        }

        public B setType(Enum<?> type) {
            return set("type", type);
        }

        public B setFrom(Date from) {
            return set("from", from);
        }

        public B setTo(Date to) {
            return set("to", to);
        }

        public B setFollow(Enum<?> follow) {
            return set("follow", follow);
        }

        public B setLinkType(Enum<?> linkType) {
            return set("linkType", linkType);
        }

        public B setAnchorType(Enum<?> anchorType) {
            return set("anchorType", anchorType);
        }

        public B setUrlFrom(String urlFrom) {
            return set("urlFrom", urlFrom);
        }

        public B setOrderBy(Enum<?> orderBy) {
            return set("orderBy", orderBy);
        }

        public B setLimit(int limit) {
            return set("limit", limit);
        }

        public abstract R build();
    }
}
