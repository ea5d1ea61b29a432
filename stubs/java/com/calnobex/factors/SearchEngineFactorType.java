// Stand-in for the maker's factors library: a value read for a page, or for the domain of a page.
package com.calnobex.factors;

import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.commons.util.UnicodeURLUtil;

import java.io.IOException;

public class SearchEngineFactorType<T extends Comparable> {
    private final String name;
    private final boolean domainFactor;
    private final FactorReader<T> reader;

    public SearchEngineFactorType(String name, boolean domainFactor, FactorReader<T> reader) {
        this.name = name;
        this.domainFactor = domainFactor;
        this.reader = reader;
    }

    public String getName() {
        return name;
    }

    public UnicodeURL getTarget(UnicodeURL url) {
        return domainFactor ? UnicodeURLUtil.getHomePage(url) : url;
    }

    public T analyze(PageReader pageReader, UnicodeURL url, IFactorSettings settings) throws IOException, InterruptedException {
        return reader.read(pageReader, getTarget(url), settings);
    }

    public interface FactorReader<T> {
        T read(PageReader pageReader, UnicodeURL url, IFactorSettings settings) throws IOException, InterruptedException;
    }
}
