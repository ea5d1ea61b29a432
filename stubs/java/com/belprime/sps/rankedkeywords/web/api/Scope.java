// Stand-in for the ranked-keywords (SPS) client library: the scope of a traffic request.
package com.belprime.sps.rankedkeywords.web.api;

public enum Scope {
    URL, DOMAIN, DOMAIN_WITH_SUBS
}
