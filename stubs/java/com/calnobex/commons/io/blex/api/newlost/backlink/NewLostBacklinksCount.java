// Stand-in for the Blex API client library: the new and lost backlinks of a month.
package com.calnobex.commons.io.blex.api.newlost.backlink;

import java.io.Serializable;

public record NewLostBacklinksCount(String month, long getNewCount, long getLostCount) implements Serializable {
}
