// Stand-in for the maker's localization library: a key read from a library's properties bundle.
package com.calnobex.commons.localization.stringkey;

import com.calnobex.commons.localization.IStringKey;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class StringKey implements IStringKey {
    private final String bundle;
    private final String key;

    protected StringKey(String bundle, String key) {
        this.bundle = bundle;
        this.key = key;
    }

    @Override
    public String getString() {
        try {
            return ResourceBundle.getBundle(bundle).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    public IStringKey withKey(String name, String value) {
        return () -> getString().replace("{" + name + "}", value);
    }

    public IStringKey withNotRecursiveKey(String name, String value) {
        return withKey(name, value);
    }

    public IStringKey createExtension(StringKeyStorage.Fixed storage) {
        return withKey(storage.name, storage.value);
    }
}
