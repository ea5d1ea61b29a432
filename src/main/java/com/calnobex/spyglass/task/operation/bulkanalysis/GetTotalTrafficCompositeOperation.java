/*
 * Splits a URL list into batches of at most 500 and runs one GetTotalTrafficOperation per batch,
 * after sorting so that URLs on the same domain sit together. Each batch appends its results to a
 * shared synchronized list when it finishes, and getOperationResult returns that list.
 */
package com.calnobex.spyglass.task.operation.bulkanalysis;

import com.calnobex.commons.io.pagereader.api.serverrequest.ServerRequestInfo;
import com.calnobex.commons.io.proxifier.IProxifiedConnectionSettings;
import com.calnobex.commons.io.utils.TokenHolder;
import com.calnobex.commons.localization.IStringKey;
import com.calnobex.commons.modules.concurrent.util.operations.ConcurrentCompositeOperation;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.spyglass.data.ScopeMode;
import com.calnobex.spyglass.data.TotalTrafficResult;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class GetTotalTrafficCompositeOperation extends ConcurrentCompositeOperation {

    public GetTotalTrafficCompositeOperation(
            IProxifiedConnectionSettings connectionSettings,
            ServerRequestInfo requestInfo,
            TokenHolder tokenHolder,
            ScopeMode scopeMode,
            List<UnicodeURL> urls
    ) {
        super(IStringKey.EMPTY);

        // Sorts by host with its labels reversed, e.g. "blog.example.com" becomes
        // "com.example.blog", so subdomains of one domain end up next to each other.
        List<UnicodeURL> sortedUrls = urls.stream()
                .sorted(Comparator.comparing(url -> StringUtils.reverseDelimited(url.getHost(), '.')))
                .collect(Collectors.toList());

        // Example: 1200 URLs give batches of 500, 500 and 200.
        for (List<UnicodeURL> partition : Lists.partition(sortedUrls, 500)) {
            addSubOperation(new GetTotalTrafficOperation(connectionSettings, requestInfo, tokenHolder, scopeMode, partition) {
                @Override
                protected void operationFinished() {
                    // The shared list is synchronized because batches may finish on different
                    // threads.
                    GetTotalTrafficCompositeOperation.this.operationResult.addAll(getOperationResult());
                }
            });
        }
    }

    public List<TotalTrafficResult> getOperationResult() {
        return operationResult;
    }

    /**
     * Declared below the constructor but initialized before the constructor body runs, so it
     * exists before any batch can append to it.
     */
    private List<TotalTrafficResult> operationResult = Collections.synchronizedList(new ArrayList<>());
}
