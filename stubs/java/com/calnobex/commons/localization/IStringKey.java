// Stand-in for the maker's localization library: a text shown to the user.
package com.calnobex.commons.localization;

public interface IStringKey {
    IStringKey NULL = () -> null;
    IStringKey EMPTY = () -> "";

    String getString();
}
