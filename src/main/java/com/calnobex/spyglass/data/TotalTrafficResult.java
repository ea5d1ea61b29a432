/*
 * Keyword count and traffic for one URL, as primitives that cannot be null.
 */
package com.calnobex.spyglass.data;

import com.calnobex.commons.util.UnicodeURL;

public record TotalTrafficResult(UnicodeURL getUrl, long getKeywordCount, long getTraffic) {
}
