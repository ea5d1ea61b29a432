// Stand-in for the maker's factors library: reads each factor of each URL, through the cache, into that URL's updater.
package com.calnobex.commons.application.tasks;

import com.calnobex.commons.application.modules.io.cache.FactorsCacheMap;
import com.calnobex.commons.application.modules.license.LivePlanProvider;
import com.calnobex.commons.io.pagereader.api.IConnectionSettings;
import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.pagereader.impl.PageReaderFactory;
import com.calnobex.commons.io.searchengine.captcha.SearchEngineManager;
import com.calnobex.commons.localization.IStringKey;
import com.calnobex.commons.modules.concurrent.util.operations.ConcurrentCompositeOperation;
import com.calnobex.commons.modules.concurrent.util.operations.IndeterminateOperation;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.factors.IFactorSettings;
import com.calnobex.factors.SearchEngineFactorType;

import java.util.Collection;
import java.util.Map;

public class FactorAnalyzeRootOperation extends ConcurrentCompositeOperation {
    @SuppressWarnings("unchecked")
    public FactorAnalyzeRootOperation(IConnectionSettings connectionSettings, LivePlanProvider livePlanProvider, SearchEngineManager searchEngineManager,
            IFactorSettings factorSettings, FactorsCacheMap cacheMap, Collection<? extends SearchEngineFactorType> factors,
            Map<UnicodeURL, ? extends FactorValueUpdater> updaters) {
        super(IStringKey.EMPTY);
        PageReader reader = PageReaderFactory.getInstance(connectionSettings).createPageReader();
        updaters.forEach((url, updater) -> factors.forEach(factor -> addSubOperation(new IndeterminateOperation(() -> factor.getName() + " " + url) {
            @Override
            protected void execute() throws Exception {
                Comparable value = cacheMap.get(factor, url, reader);
                log(factor.getName() + " of " + url + ": " + value);
                updater.updateValue(factor, value);
            }
        })));
    }
}
