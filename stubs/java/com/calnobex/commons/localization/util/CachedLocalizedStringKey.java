// Stand-in for the maker's localization library: a key whose text is read once.
package com.calnobex.commons.localization.util;

import com.calnobex.commons.localization.IStringKey;

public class CachedLocalizedStringKey implements IStringKey {
    private final IStringKey key;
    private String text;

    public CachedLocalizedStringKey(IStringKey key) {
        this.key = key;
    }

    @Override
    public synchronized String getString() {
        if (text == null) {
            text = key.getString();
        }
        return text;
    }
}
