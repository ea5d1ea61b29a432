/*
 * Backlink-history operation used during a rebuild. When it finishes, it stores itself in the
 * shared CollectBacklinksResult, and CollectBacklinksOperationConsumer later reads it back through
 * getBacklinksHistory. All query parameters are passed straight to
 * GetBacklinksHistoryCompositeOperation.
 */
package com.calnobex.spyglass.task.operation.rebuild;

import com.calnobex.commons.io.pagereader.api.serverrequest.ServerRequestInfo;
import com.calnobex.commons.io.proxifier.IProxifiedConnectionSettings;
import com.calnobex.commons.io.utils.TokenHolder;
import com.calnobex.commons.modules.concurrent.util.operations.CompositeOperation;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.spyglass.data.CollectBacklinksResult;
import com.calnobex.spyglass.data.history.AnchorTypeFilter;
import com.calnobex.spyglass.data.history.LinkTypeFilter;
import com.calnobex.spyglass.data.history.ModeFilter;
import com.calnobex.spyglass.task.operation.history.backlink.GetBacklinksHistoryCompositeOperation;

import java.util.Date;

class BacklinksHistoryOperation extends GetBacklinksHistoryCompositeOperation {
    private final CollectBacklinksResult result;

    BacklinksHistoryOperation(CompositeOperation parent, IProxifiedConnectionSettings settings, TokenHolder tokenHolder, ServerRequestInfo requestInfo,
            ModeFilter modeFilter, LinkTypeFilter linkTypeFilter, AnchorTypeFilter anchorTypeFilter, Date from, Date to, String urlFrom, UnicodeURL url,
            CollectBacklinksResult result) {
        super(settings, tokenHolder, requestInfo, modeFilter, linkTypeFilter, anchorTypeFilter, from, to, urlFrom, url);
        this.result = result;
    }

    @Override
    protected void operationFinished() {
        // Stores the operation object itself rather than extracted data, so the rebuild consumer
        // reads the sub-operations directly. If getBacklinksHistory returns null, that consumer
        // skips the backlink history.
        result.setBacklinksHistory(this);
    }
}
