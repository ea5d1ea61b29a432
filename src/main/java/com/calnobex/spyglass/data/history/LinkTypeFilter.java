/*
 * Five choices for narrowing links by link kind or follow attribute.
 */
package com.calnobex.spyglass.data.history;

public enum LinkTypeFilter {
    ALL_LINK_TYPES, HREF_LINKS, REDIRECTS, DOFOLLOW, NOFOLLOW
}
