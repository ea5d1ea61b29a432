// Stand-in for the maker's Google Analytics library: the view to read.
package com.calnobex.commons.analytics;

import java.io.Serializable;

public record GoogleAnalyticsSettings(String viewId) implements Serializable {
}
