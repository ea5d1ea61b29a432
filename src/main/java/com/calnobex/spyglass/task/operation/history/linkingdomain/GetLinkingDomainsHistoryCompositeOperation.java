/*
 * Groups the two requests behind linking-domain history into one concurrent composite operation.
 * One child fetches the new and lost linking domains for a date range; the other fetches new and
 * lost counts. The constructor builds and registers both children from the same connection
 * settings, token holder, server info, mode filter and URL, but only the list operation gets
 * dateFrom and dateTo. Callers read the results through the two getters after the composite has
 * run, and getOperationStatistic reports whether either child found anything.
 */
package com.calnobex.spyglass.task.operation.history.linkingdomain;

import com.calnobex.commons.io.pagereader.api.serverrequest.ServerRequestInfo;
import com.calnobex.commons.io.proxifier.IProxifiedConnectionSettings;
import com.calnobex.commons.io.utils.TokenHolder;
import com.calnobex.commons.modules.concurrent.util.OperationStatistic;
import com.calnobex.commons.modules.concurrent.util.OperationStatisticProvider;
import com.calnobex.commons.modules.concurrent.util.operations.ConcurrentCompositeOperation;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.spyglass.data.history.ModeFilter;
import com.calnobex.spyglass.util.SpyGlassStringKey;

import java.util.Date;

public class GetLinkingDomainsHistoryCompositeOperation extends ConcurrentCompositeOperation implements OperationStatisticProvider {

    private final GetNewLostLinkingDomainsCompositeOperation newLostLinkingDomainsOperation;
    private final GetNewLostLinkingDomainsCountCompositeOperation newLostLinkingDomainsCountOperation;
    private static final String OPERATION_KEY = decode("");

    public GetLinkingDomainsHistoryCompositeOperation(IProxifiedConnectionSettings connectionSettings,
                                                      TokenHolder tokenHolder,
                                                      ServerRequestInfo serverRequestInfo,
                                                      ModeFilter modeFilter,
                                                      Date dateFrom,
                                                      Date dateTo,
                                                      UnicodeURL url) {
        super(new SpyGlassStringKey(OPERATION_KEY));

        this.newLostLinkingDomainsOperation = new GetNewLostLinkingDomainsCompositeOperation(connectionSettings,
                tokenHolder,
                serverRequestInfo,
                modeFilter,
                dateFrom,
                dateTo,
                url);
        // The list operation is registered first and the count operation second; nothing else in
        // this class adds children.
        addSubOperation(newLostLinkingDomainsOperation);

        // The count operation gets no date range, only the mode filter and the URL.
        this.newLostLinkingDomainsCountOperation = new GetNewLostLinkingDomainsCountCompositeOperation(
                connectionSettings,
                tokenHolder,
                serverRequestInfo,
                modeFilter,
                url);
        addSubOperation(newLostLinkingDomainsCountOperation);
    }

    @Override
    public OperationStatistic getOperationStatistic() {
        // The lambda reads the children's results when it is evaluated, not when this method
        // returns, so it reflects whatever they hold at that moment. It yields true if either
        // domain list is non-empty or any count entry has a new or lost count above 0; for
        // example, two empty lists plus one count with new=0 and lost=3 gives true.
        return () -> !newLostLinkingDomainsOperation.getNewLinkingDomains().isEmpty() ||
                !newLostLinkingDomainsOperation.getLostLinkingDomains().isEmpty() ||
                newLostLinkingDomainsCountOperation.getLinkingDomainsCounts().stream()
                        .anyMatch(newLostLinkingDomainsCount ->
                                newLostLinkingDomainsCount.getLostCount() > 0L
                                        || newLostLinkingDomainsCount.getNewCount() > 0L);
    }

    /**
     * Exposes the child operation so callers can read its lists after the run.
     */
    public GetNewLostLinkingDomainsCompositeOperation getNewLostLinkingDomainsCompositeOperation() {
        return newLostLinkingDomainsOperation;
    }

    public GetNewLostLinkingDomainsCountCompositeOperation getNewLostLinkingDomainsCountCompositeOperation() {
        return newLostLinkingDomainsCountOperation;
    }

    // XORs each character with a repeating seven-value mask to restore an obfuscated literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // i % 7 picks the mask, so positions 0, 7 and 14 share the first mask.
            switch (i % 7) {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 20;
                    break;
                case 2:
                    mask = 51;
                    break;
                case 3:
                    mask = 66;
                    break;
                case 4:
                    mask = 122;
                    break;
                case 5:
                    mask = 93;
                    break;
                default:
                    mask = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
