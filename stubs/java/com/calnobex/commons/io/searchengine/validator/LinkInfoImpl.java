// Stand-in for the maker's page checks: the site a link must point to.
package com.calnobex.commons.io.searchengine.validator;

import com.calnobex.commons.util.UnicodeURL;

public record LinkInfoImpl(UnicodeURL url) {
}
