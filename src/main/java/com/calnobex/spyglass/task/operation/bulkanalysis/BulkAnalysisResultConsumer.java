/*
 * Turns the per-URL results of a finished bulk-analysis operation into BulkAnalysisResult records
 * and hands the whole list to the consumer in one call.
 */
package com.calnobex.spyglass.task.operation.bulkanalysis;

import com.calnobex.spyglass.data.BulkAnalysisResult;

import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class BulkAnalysisResultConsumer implements Consumer<BulkAnalysisCompositeOperation> {
    private final Consumer<List<BulkAnalysisResult>> resultConsumer;

    public BulkAnalysisResultConsumer(Consumer<List<BulkAnalysisResult>> resultConsumer) {
        this.resultConsumer = resultConsumer;
    }

    @Override
    public void accept(BulkAnalysisCompositeOperation operation) {
        // Results are sorted by the ASCII form of each target URL, so the list order is fixed by
        // the URLs and not by the order the operation reports them. For example, a.com comes
        // before b.com.
        resultConsumer.accept(operation.getResults().stream()
                .map(r -> new BulkAnalysisResult(r.getTargetUrl(), r.getBacklinkStatisticsExtended(), r.getPageInLinkRank(), r.getDomainInLinkRank(),
                        r.getAlexaPopularityResult(), r.getKeywordCount(), r.getTraffic()))
                .sorted(Comparator.comparing(result -> result.url().toAsciiString()))
                .collect(Collectors.toList()));
    }
}
