/*
 * Requests extended backlink statistics for one URL and passes the acceptor given at construction
 * to its base operation. The scope mode is mapped to a query mode by BlexModeMapper. A new page
 * reader is created from the connection settings on every execution.
 */
package com.calnobex.spyglass.task.operation.common;

import com.calnobex.commons.application.modules.license.LivePlanProvider;
import com.calnobex.commons.io.blex.statistics.api.BacklinkStatisticsExtended;
import com.calnobex.commons.io.pagereader.api.IConnectionSettings;
import com.calnobex.commons.io.pagereader.api.serverrequest.ServerRequestInfoFactory;
import com.calnobex.commons.io.pagereader.impl.PageReaderFactory;
import com.calnobex.commons.localization.IStringKey;
import com.calnobex.commons.modules.concurrent.util.operations.IndeterminateOperationWithResult;
import com.calnobex.commons.modules.concurrent.util.operations.OperationResultAcceptor;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.spyglass.data.ScopeMode;
import com.calnobex.spyglass.service.util.BlexModeMapper;

public class BacklinksStatisticsOperation extends IndeterminateOperationWithResult<BacklinkStatisticsExtended> {
    private final IConnectionSettings connectionSettings;
    private final UnicodeURL url;
    private final ScopeMode scopeMode;

    public BacklinksStatisticsOperation(IConnectionSettings connectionSettings, LivePlanProvider planProvider, ServerRequestInfoFactory infoFactory,
            UnicodeURL url, ScopeMode scopeMode, OperationResultAcceptor<BacklinkStatisticsExtended> acceptor) {
        // Passes an empty description key and the acceptor on to the base operation.
        super(IStringKey.EMPTY, acceptor);
        this.connectionSettings = connectionSettings;
        this.url = url;
        this.scopeMode = scopeMode;
    }

    @Override
    protected BacklinkStatisticsExtended executeAndReturn() throws Exception {
        // Any exception thrown by the request or by the reader setup propagates out of
        // executeAndReturn to the base operation.
        BacklinkStatisticsExtended statistics = BacklinkStatisticsExtended.request(PageReaderFactory.getInstance(connectionSettings).createPageReader(),
                url, BlexModeMapper.getMode(scopeMode));
        // The statistics are logged before they are returned, so the fetched values appear in the
        // operation log.
        log("Backlink statistics of " + url + ": " + statistics);
        return statistics;
    }
}
