// Stand-in for the maker's IO library: connection settings.
package com.calnobex.commons.io.proxifier;

import com.calnobex.commons.io.pagereader.api.HttpSettings;

public record ConnectionSettings(HttpSettings getHttpSettings) implements IProxifiedConnectionSettings {
    public static IProxifiedConnectionSettings cloneWithNewHttpSettings(IProxifiedConnectionSettings settings, HttpSettings httpSettings) {
        return new ConnectionSettings(httpSettings);
    }
}
