// Stand-in for the maker's IO library: how pages are read.
package com.calnobex.commons.io.pagereader.api;

public interface IConnectionSettings {
    HttpSettings getHttpSettings();
}
