// Stand-in for the Blex API client library.
package com.calnobex.commons.io.blex.api.newlost.linkingdomain;

public enum OrderBy {
    DOMAIN_INLINK_RANK
}
