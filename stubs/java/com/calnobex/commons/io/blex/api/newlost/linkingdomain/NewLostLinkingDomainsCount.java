// Stand-in for the Blex API client library: the new and lost linking domains of a month.
package com.calnobex.commons.io.blex.api.newlost.linkingdomain;

import java.io.Serializable;

public record NewLostLinkingDomainsCount(String month, long getNewCount, long getLostCount) implements Serializable {
}
