/*
 * String key whose first constructor part is always "spyglass", so callers pass only the key.
 */
package com.calnobex.spyglass.util;

import com.calnobex.commons.localization.stringkey.StringKey;

public class SpyGlassStringKey extends StringKey {
    public SpyGlassStringKey(String key) {
        super("spyglass", key);
    }
}
