// Stand-in for the maker's factors library: reads each factor of each page or domain once.
package com.calnobex.commons.application.modules.io.cache;

import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.searchengine.captcha.SearchEngineManager;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.factors.IFactorSettings;
import com.calnobex.factors.SearchEngineFactorType;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class FactorsCacheMap {
    private final IFactorSettings settings;
    private final Map<List<Object>, FutureTask<Comparable>> values = new ConcurrentHashMap<>();

    public FactorsCacheMap(IFactorSettings settings, SearchEngineManager searchEngineManager) {
        this.settings = settings;
    }

    public Comparable get(SearchEngineFactorType<?> factor, UnicodeURL url, PageReader reader) throws Exception {
        FutureTask<Comparable> task = new FutureTask<>(() -> factor.analyze(reader, url, settings));
        FutureTask<Comparable> cached = values.putIfAbsent(List.of(factor, factor.getTarget(url)), task);
        if (cached == null) {
            task.run();
            cached = task;
        }
        try {
            return cached.get();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }
}
