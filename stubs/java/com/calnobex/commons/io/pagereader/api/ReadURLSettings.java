// Stand-in for the maker's IO library: how one URL is read.
package com.calnobex.commons.io.pagereader.api;

public record ReadURLSettings(boolean isFollowRedirect) {
    public static final ReadURLSettings DEFAULT = new ReadURLSettings(true);
}
