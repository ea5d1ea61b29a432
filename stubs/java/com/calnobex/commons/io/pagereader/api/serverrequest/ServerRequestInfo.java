// Stand-in for the maker's IO library: who asks the maker's servers; this copy is unregistered.
package com.calnobex.commons.io.pagereader.api.serverrequest;

public record ServerRequestInfo(String getRegName, String getRegKey, String getPersonalID) {
}
