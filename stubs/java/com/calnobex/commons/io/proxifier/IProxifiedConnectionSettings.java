// Stand-in for the maker's IO library: connection settings; the proxy is the JVM's own.
package com.calnobex.commons.io.proxifier;

import com.calnobex.commons.io.pagereader.api.IConnectionSettings;

public interface IProxifiedConnectionSettings extends IConnectionSettings {
}
