// Stand-in for the Blex API client library.
package com.calnobex.commons.io.blex.api.newlost.backlink;

public enum AnchorType {
    TEXT, IMAGE
}
