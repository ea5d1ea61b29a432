// Stand-in for the maker's IO library: texts of page reading.
package com.calnobex.commons.io.utils;

import com.calnobex.commons.localization.stringkey.CommonsStringKey;

public interface IOUtilMessages {
    CommonsStringKey READING_PAGE = new CommonsStringKey("io.reading.page");
    CommonsStringKey DONE_STRING_KEY = new CommonsStringKey("io.done");
}
