// Stand-in for the maker's localization library: keys of the commons bundle.
package com.calnobex.commons.localization.stringkey;

public class CommonsStringKey extends StringKey {
    public CommonsStringKey(String key) {
        super("commons", key);
    }
}
