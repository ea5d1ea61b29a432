// Stand-in for the maker's IO library: builds read settings.
package com.calnobex.commons.io.pagereader.api;

public final class ReadURLSettingsBuilder {
    private ReadURLSettingsBuilder() {
    }

    public static ReadURLSettings createNoFollowRedirect() {
        return new ReadURLSettings(false);
    }
}
