// Stand-in for the maker's IO library: hands a token holder to the ranked-keywords client.
package com.calnobex.commons.io.utils;

public class SpsTokenHolder implements TokenHolder {
    private final TokenHolder holder;

    public SpsTokenHolder(TokenHolder holder) {
        this.holder = holder;
    }

    @Override
    public String getToken() {
        return holder.getToken();
    }

    @Override
    public void setToken(String token) {
        holder.setToken(token);
    }
}
