// Stand-in for the ranked-keywords (SPS) client library: the URLs to sum traffic for.
package com.belprime.sps.rankedkeywords.web.api.traffic.total;

import com.belprime.sps.rankedkeywords.web.api.Scope;

import java.util.List;

public record TotalTrafficRequest(Scope scope, List<String> urls) {
}
