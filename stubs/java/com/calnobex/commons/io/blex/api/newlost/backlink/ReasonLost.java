// Stand-in for the Blex API client library.
package com.calnobex.commons.io.blex.api.newlost.backlink;

public enum ReasonLost {
    CRAWL_ERROR, PAGE_DROPPED, REDIRECT, NOT_CANONICAL, NOINDEX, LINK_REMOVED, BROKEN_REDIRECT, OTHER, PAGE_NOT_FOUND
}
