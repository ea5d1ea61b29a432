/*
 * Nine categories recorded for why a link was lost.
 */
package com.calnobex.spyglass.data.history;

public enum ReasonLost {
    CRAWL_ERROR, PAGE_DROPPED, REDIRECT, NOT_CANONICAL, NOINDEX, LINK_REMOVED, BROKEN_REDIRECT, OTHER, PAGE_NOT_FOUND
}
