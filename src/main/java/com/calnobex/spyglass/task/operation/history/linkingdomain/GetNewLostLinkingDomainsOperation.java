/*
 * Fetches the individual new or lost linking domains described by one request, as a standalone
 * operation with a result. The constructor keeps the connection settings with a changed read
 * timeout, plus the token holder, request info and request. executeAndReturn builds a page reader
 * and Blex client from them and returns the response's linking domain list; the resultAcceptor is
 * handed to the base constructor.
 */
package com.calnobex.spyglass.task.operation.history.linkingdomain;

import com.calnobex.commons.io.blex.api.BlexClient;
import com.calnobex.commons.io.blex.api.newlost.linkingdomain.NewLostLinkingDomain;
import com.calnobex.commons.io.blex.api.newlost.linkingdomain.NewLostLinkingDomainsRequest;
import com.calnobex.commons.io.blex.impl.BlexClientImpl;
import com.calnobex.commons.io.pagereader.api.HttpSettings;
import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.pagereader.api.serverrequest.ServerRequestInfo;
import com.calnobex.commons.io.pagereader.impl.PageReaderFactory;
import com.calnobex.commons.io.proxifier.ConnectionSettings;
import com.calnobex.commons.io.proxifier.IProxifiedConnectionSettings;
import com.calnobex.commons.io.utils.TokenHolder;
import com.calnobex.commons.modules.concurrent.util.operations.IndeterminateOperationWithResult;
import com.calnobex.commons.modules.concurrent.util.operations.OperationResultAcceptor;
import com.calnobex.spyglass.util.SpyGlassStringKey;

import java.util.List;

public class GetNewLostLinkingDomainsOperation extends IndeterminateOperationWithResult<List<NewLostLinkingDomain>> {

    private final IProxifiedConnectionSettings settings;
    private final TokenHolder tokenHolder;
    private final ServerRequestInfo requestInfo;
    private final NewLostLinkingDomainsRequest request;

    public GetNewLostLinkingDomainsOperation(IProxifiedConnectionSettings settings,
                                             TokenHolder tokenHolder,
                                             ServerRequestInfo requestInfo,
                                             NewLostLinkingDomainsRequest request,
                                             OperationResultAcceptor<List<NewLostLinkingDomain>> resultAcceptor) {
        super(new SpyGlassStringKey(""), resultAcceptor);
        // The stored settings come from cloneWithNewHttpSettings with a max HTTP read timeout of
        // 90_000, so the page reader built in executeAndReturn uses that limit. Because
        // settings.getHttpSettings() is called here, a null settings argument fails at
        // construction.
        this.settings = ConnectionSettings.cloneWithNewHttpSettings(settings,
                HttpSettings.cloneWithMaxHttpReadTimeout(settings.getHttpSettings(), 90_000));
        this.tokenHolder = tokenHolder;
        this.requestInfo = requestInfo;
        this.request = request;
    }

    @Override
    protected List<NewLostLinkingDomain> executeAndReturn() throws Exception {
        // Each execution creates its own PageReader and BlexClient, and any exception from the
        // request leaves executeAndReturn unhandled.
        PageReader pageReader = PageReaderFactory.getInstance(settings).createPageReader();

        BlexClient blexClient = new BlexClientImpl(pageReader, requestInfo, tokenHolder);
        return blexClient.getNewLostLinkingDomains(request).getLinkingDomains();
    }
}
