/*
 * Anchor filter for backlink history; the project's default is ANY.
 */
package com.calnobex.spyglass.data.history;

public enum AnchorTypeFilter {
    ANY, TEXT, IMAGE
}
