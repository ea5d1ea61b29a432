// Stand-in for the maker's localization library: values put into a key's text.
package com.calnobex.commons.localization.stringkey;

public interface StringKeyStorage {
    final class Fixed implements StringKeyStorage {
        final String name;
        final String value;

        public Fixed(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
