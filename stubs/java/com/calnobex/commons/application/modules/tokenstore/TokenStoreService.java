// Stand-in for the maker's token store: the tokens of the ranked-keywords and Blex services.
package com.calnobex.commons.application.modules.tokenstore;

import com.calnobex.commons.io.utils.TokenHolder;

public class TokenStoreService {
    private final TokenHolder spsTokenHolder = new StoredToken();
    private final TokenHolder blexTokenHolder = new StoredToken();

    public TokenHolder getSpsTokenHolder() {
        return spsTokenHolder;
    }

    public TokenHolder getBlexTokenHolder() {
        return blexTokenHolder;
    }

    private static final class StoredToken implements TokenHolder {
        private String token;

        @Override
        public String getToken() {
            return token;
        }

        @Override
        public void setToken(String token) {
            this.token = token;
        }
    }
}
