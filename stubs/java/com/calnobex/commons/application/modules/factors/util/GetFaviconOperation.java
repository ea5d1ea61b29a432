// Stand-in for the maker's factors library: reads the favicon of a site.
package com.calnobex.commons.application.modules.factors.util;

import com.calnobex.commons.io.pagereader.api.IConnectionSettings;
import com.calnobex.commons.io.pagereader.api.ReadURLSettings;
import com.calnobex.commons.io.pagereader.impl.PageReaderFactory;
import com.calnobex.commons.localization.IStringKey;
import com.calnobex.commons.modules.concurrent.util.operations.IndeterminateOperationWithResult;
import com.calnobex.commons.modules.concurrent.util.operations.OperationResultAcceptor;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.commons.util.UnicodeURLUtil;

public class GetFaviconOperation extends IndeterminateOperationWithResult<byte[]> {
    private final IConnectionSettings connectionSettings;
    private final UnicodeURL url;

    public GetFaviconOperation(IConnectionSettings connectionSettings, UnicodeURL url, OperationResultAcceptor<byte[]> acceptor) {
        super(IStringKey.EMPTY, acceptor);
        this.connectionSettings = connectionSettings;
        this.url = url;
    }

    @Override
    protected byte[] executeAndReturn() throws Exception {
        return PageReaderFactory.getInstance(connectionSettings).createPageReader()
                .getContent(UnicodeURLUtil.getHomePage(url).resolve("/favicon.ico"), ReadURLSettings.DEFAULT).bytes();
    }
}
