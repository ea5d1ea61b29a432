// Stand-in for the Blex API client library.
package com.calnobex.commons.io.blex.api;

public enum Mode {
    URL, HOST, DOMAIN
}
