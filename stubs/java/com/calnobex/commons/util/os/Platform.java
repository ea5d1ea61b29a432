// Stand-in for the maker's utility library: the operating system's environment.
package com.calnobex.commons.util.os;

public final class Platform {
    private Platform() {
    }

    public static String getEnviromentVariable(String name, String defaultValue) {
        String value = name.isEmpty() ? null : System.getenv(name);
        return value == null ? defaultValue : value;
    }
}
