/*
 * Fetches, for one URL, counts of new and lost linking domains over a date window, by wrapping a
 * single request in a concurrent composite operation. The constructor maps the ModeFilter to an
 * API Mode, builds the request and registers one private sub-operation. When it executes, that
 * sub-operation opens its own page reader and Blex client, and its result reaches a lambda that
 * replaces the list field, which callers read through getLinkingDomainsCounts.
 */
package com.calnobex.spyglass.task.operation.history.linkingdomain;

import com.calnobex.commons.io.blex.api.BlexClient;
import com.calnobex.commons.io.blex.api.Mode;
import com.calnobex.commons.io.blex.api.newlost.linkingdomain.NewLostLinkingDomainsCount;
import com.calnobex.commons.io.blex.api.newlost.linkingdomain.NewLostLinkingDomainsCountRequest;
import com.calnobex.commons.io.blex.impl.BlexClientImpl;
import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.pagereader.api.serverrequest.ServerRequestInfo;
import com.calnobex.commons.io.pagereader.impl.PageReaderFactory;
import com.calnobex.commons.io.proxifier.IProxifiedConnectionSettings;
import com.calnobex.commons.io.utils.TokenHolder;
import com.calnobex.commons.modules.concurrent.util.operations.ConcurrentCompositeOperation;
import com.calnobex.commons.modules.concurrent.util.operations.IndeterminateOperationWithResult;
import com.calnobex.commons.modules.concurrent.util.operations.OperationResultAcceptor;
import com.calnobex.commons.util.DateUtil;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.spyglass.data.history.ModeFilter;
import com.calnobex.spyglass.task.operation.history.util.ModeMapper;
import com.calnobex.spyglass.util.SpyGlassStringKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GetNewLostLinkingDomainsCountCompositeOperation extends ConcurrentCompositeOperation {

    /**
     * Starts as an empty list so the getter has a list before the sub-operation reports; the
     * acceptor lambda then swaps in the list it receives rather than adding to this one.
     */
    private List<NewLostLinkingDomainsCount> linkingDomainsCounts = new ArrayList<>();

    public GetNewLostLinkingDomainsCountCompositeOperation(IProxifiedConnectionSettings settings,
                                                           TokenHolder tokenHolder,
                                                           ServerRequestInfo requestInfo,
                                                           ModeFilter filter,
                                                           UnicodeURL url) {
        super(new SpyGlassStringKey(""));

        Mode mode = ModeMapper.toApi(filter);

        // Both ends of the window are fixed here, when the composite is constructed, not when it
        // executes: from DateUtil.minusYears(1L) to the current Date. The URL is sent in its
        // toAsciiString form.
        NewLostLinkingDomainsCountRequest request = new NewLostLinkingDomainsCountRequest.Builder(url.toAsciiString())
            .setMode(mode)
            .setFrom(DateUtil.minusYears(1L))
            .setTo(new Date()).build();

        // Only one sub-operation is added, and its acceptor lambda is the only writer of
        // linkingDomainsCounts.
        addSubOperation(new NewLostLinkingDomainsCountOperation(
            settings,
            tokenHolder,
            requestInfo,
            request,
            counts -> linkingDomainsCounts = counts)
        );
    }

    /**
     * Returns the field itself: the empty list until the sub-operation delivers, then the list
     * taken from the Blex response.
     */
    public List<NewLostLinkingDomainsCount> getLinkingDomainsCounts() {
        return linkingDomainsCounts;
    }

    private static class NewLostLinkingDomainsCountOperation extends IndeterminateOperationWithResult<List<NewLostLinkingDomainsCount>> {

        private final IProxifiedConnectionSettings settings;
        private final TokenHolder tokenHolder;
        private final ServerRequestInfo requestInfo;
        private final NewLostLinkingDomainsCountRequest request;

        private NewLostLinkingDomainsCountOperation(IProxifiedConnectionSettings settings,
                                                    TokenHolder tokenHolder,
                                                    ServerRequestInfo requestInfo,
                                                    NewLostLinkingDomainsCountRequest request,
                                                    OperationResultAcceptor<List<NewLostLinkingDomainsCount>> resultAcceptor) {
            super(new SpyGlassStringKey(""), resultAcceptor);
            this.settings = settings;
            this.tokenHolder = tokenHolder;
            this.requestInfo = requestInfo;
            this.request = request;
        }

        @Override
        protected List<NewLostLinkingDomainsCount> executeAndReturn() throws Exception {
            // A fresh PageReader and BlexClient are built from the stored settings on every
            // execution; only the count list from the response is returned.
            PageReader pageReader = PageReaderFactory.getInstance(settings).createPageReader();

            BlexClient blexClient = new BlexClientImpl(pageReader, requestInfo, tokenHolder);
            return blexClient.getNewLostLinkingDomainsCount(request).getLinkingDomainsCount();
        }
    }
}
