/*
 * Runs the superclass's linking-domains history lookup for one URL, mode filter and date range,
 * then hands the operation itself to a shared collect-backlinks result. The superclass does all of
 * the request work. This class adds only the hand-off, in the operationFinished hook, which means
 * the result object is given the operation only from that hook.
 */
package com.calnobex.spyglass.task.operation.rebuild;

import com.calnobex.commons.io.pagereader.api.serverrequest.ServerRequestInfo;
import com.calnobex.commons.io.proxifier.IProxifiedConnectionSettings;
import com.calnobex.commons.io.utils.TokenHolder;
import com.calnobex.commons.modules.concurrent.util.operations.CompositeOperation;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.spyglass.data.CollectBacklinksResult;
import com.calnobex.spyglass.data.history.ModeFilter;
import com.calnobex.spyglass.task.operation.history.linkingdomain.GetLinkingDomainsHistoryCompositeOperation;

import java.util.Date;

class LinkingDomainsHistoryOperation extends GetLinkingDomainsHistoryCompositeOperation {
    private final CollectBacklinksResult result;

    LinkingDomainsHistoryOperation(CompositeOperation parent, IProxifiedConnectionSettings settings, TokenHolder tokenHolder, ServerRequestInfo requestInfo,
            ModeFilter modeFilter, Date from, Date to, UnicodeURL url, CollectBacklinksResult result) {
        super(settings, tokenHolder, requestInfo, modeFilter, from, to, url);
        this.result = result;
    }

    @Override
    protected void operationFinished() {
        // The result receives the whole operation object rather than values taken from it, so it
        // reads whatever state the operation holds.
        result.setLinkingDomainsHistory(this);
    }
}
