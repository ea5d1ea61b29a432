// Stand-in for the maker's utility library: collection helpers.
package com.calnobex.commons.util;

import java.util.List;

public final class Util {
    private Util() {
    }

    public static <T> List<T> subList(List<T> list, int from, int count) {
        return list.subList(from, Math.min(list.size(), from + count));
    }
}
