// Stand-in for the maker's utility library: string helpers.
package com.calnobex.commons.util;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
