/*
 * Two kinds of link: a plain href link or a redirect.
 */
package com.calnobex.spyglass.data.history;

public enum LinkType {
    HREF, REDIRECT
}
