// Stand-in for the maker's token store: a token holder shared by threads.
package com.calnobex.commons.application.modules.tokenstore.tokenholder;

import com.calnobex.commons.io.utils.TokenHolder;

public class ThreadSafeTokenHolder implements TokenHolder {
    private final TokenHolder holder;

    public ThreadSafeTokenHolder(TokenHolder holder) {
        this.holder = holder;
    }

    @Override
    public String getToken() {
        synchronized (holder) {
            return holder.getToken();
        }
    }

    @Override
    public void setToken(String token) {
        synchronized (holder) {
            holder.setToken(token);
        }
    }
}
