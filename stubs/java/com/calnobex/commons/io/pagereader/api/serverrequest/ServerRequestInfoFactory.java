// Stand-in for the maker's IO library: hands out the request info.
package com.calnobex.commons.io.pagereader.api.serverrequest;

public interface ServerRequestInfoFactory {
    ServerRequestInfo createServerRequestInfo();
}
