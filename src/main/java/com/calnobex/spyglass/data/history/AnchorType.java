/*
 * Kind of anchor on a historical backlink: text or image.
 */
package com.calnobex.spyglass.data.history;

public enum AnchorType {
    TEXT, IMAGE
}
