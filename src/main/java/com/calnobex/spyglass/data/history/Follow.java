/*
 * Follow kind recorded on a historical backlink.
 */
package com.calnobex.spyglass.data.history;

public enum Follow {
    DOFOLLOW, NOFOLLOW, REDIRECT
}
