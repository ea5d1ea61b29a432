// Stand-in for the maker's backlinks library: what backlinks to look for.
package com.calnobex.backlinks.api.query;

import com.calnobex.commons.io.blex.api.Mode;
import com.calnobex.commons.util.UnicodeURL;

public record BacklinkQuery(UnicodeURL url, Mode mode, int limit) {
}
