/*
 * Fetches new or lost backlinks from the Blex API as an indeterminate operation whose result goes
 * to the acceptor passed in. The constructor keeps connection settings with a capped read timeout,
 * the token holder, the server request info and a request the caller has already built.
 * executeAndReturn then builds a cached page reader and a BlexClientImpl from those fields and
 * returns the backlink list from the response. The caller decides whether new or lost links are
 * asked for when it builds the request.
 */
package com.calnobex.spyglass.task.operation.history.backlink;

import com.calnobex.commons.io.blex.api.BlexClient;
import com.calnobex.commons.io.blex.api.newlost.backlink.NewLostBacklink;
import com.calnobex.commons.io.blex.api.newlost.backlink.NewLostBacklinksRequest;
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

public class GetNewLostBacklinksOperation extends IndeterminateOperationWithResult<List<NewLostBacklink>> {

    private final IProxifiedConnectionSettings connectionSettings;
    private final TokenHolder tokenHolder;
    private final ServerRequestInfo serverRequestInfo;
    private final NewLostBacklinksRequest request;
    /**
     * Key handed to the base class through SpyGlassStringKey; it is decoded once, when the class
     * loads.
     */
    private static final String OPERATION_KEY = decode("");

    public GetNewLostBacklinksOperation(IProxifiedConnectionSettings connectionSettings,
                                        TokenHolder tokenHolder,
                                        ServerRequestInfo serverRequestInfo,
                                        NewLostBacklinksRequest request,
                                        OperationResultAcceptor<List<NewLostBacklink>> acceptor) {
        super(new SpyGlassStringKey(OPERATION_KEY), acceptor);

        // Stores settings built from the caller's settings instead of the caller's object, with
        // the HTTP read timeout passed through cloneWithMaxHttpReadTimeout as 90_000.
        this.connectionSettings = ConnectionSettings.cloneWithNewHttpSettings(connectionSettings,
                HttpSettings.cloneWithMaxHttpReadTimeout(connectionSettings.getHttpSettings(), 90_000));
        this.tokenHolder = tokenHolder;
        this.serverRequestInfo = serverRequestInfo;
        this.request = request;
    }

    @Override
    protected List<NewLostBacklink> executeAndReturn() throws Exception {
        // A new page reader and client are built on every execution from the stored fields, so a
        // run shares only the settings, token holder and request info with any other run.
        PageReader pageReader = PageReaderFactory.getInstance(connectionSettings)
                .createCachedPageReader();
        BlexClient blexApi = new BlexClientImpl(pageReader, serverRequestInfo, tokenHolder);
        // Only the backlink list is taken from the response and the rest is dropped; any failure
        // leaves the method through its throws Exception clause.
        return blexApi.getNewLostBacklinks(request).getBacklinks();
    }

    // XORs each character with a repeating seven-value mask to restore an obfuscated literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 43;
                    break;
                case 4:
                    mask = 15;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 23;
                    break;
            }
            // XOR with the same mask undoes itself, so running this method on its own output gives
            // back the input.
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}
