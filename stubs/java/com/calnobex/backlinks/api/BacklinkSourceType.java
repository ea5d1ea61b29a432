// Stand-in for the maker's backlinks library: where backlinks are found.
package com.calnobex.backlinks.api;

public enum BacklinkSourceType {
    BLEX(true), ANALYTICS(false);

    private final boolean anchorForBacklinkUnique;

    BacklinkSourceType(boolean anchorForBacklinkUnique) {
        this.anchorForBacklinkUnique = anchorForBacklinkUnique;
    }

    public boolean useAnchorForBacklinkUnique() {
        return anchorForBacklinkUnique;
    }
}
