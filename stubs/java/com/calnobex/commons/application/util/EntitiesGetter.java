// Stand-in for the maker's application library: the entities with some tags, all when there are none.
package com.calnobex.commons.application.util;

import java.util.List;
import java.util.Set;
import java.util.function.Function;

public final class EntitiesGetter<T> {
    private final Set<String> tags;

    private EntitiesGetter(Set<String> tags) {
        this.tags = tags;
    }

    public static <T> EntitiesGetter<T> withTags(Set<String> tags) {
        return new EntitiesGetter<>(tags);
    }

    public List<T> get(Function<Set<String>, List<T>> getter) {
        return getter.apply(tags);
    }

    public boolean isAll() {
        return tags.isEmpty();
    }
}
