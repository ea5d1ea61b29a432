// Stand-in for the maker's application library: counts a view's sessions since the stored date, or over the last year.
package com.calnobex.commons.application.util.update;

import com.calnobex.commons.analytics.GoogleAnalyticsSettings;
import com.calnobex.commons.analytics.TotalByDateSessionsChecker;
import com.calnobex.commons.application.service.TotalSessionsInfo;
import com.calnobex.commons.io.pagereader.api.IConnectionSettings;
import com.calnobex.commons.io.pagereader.impl.PageReaderFactory;
import com.calnobex.commons.io.searchengine.captcha.GoogleAnalyticsAccountRequester;
import com.calnobex.commons.localization.IStringKey;
import com.calnobex.commons.modules.concurrent.util.operations.IndeterminateOperationWithResult;
import com.calnobex.commons.modules.concurrent.util.operations.OperationResultAcceptor;
import com.calnobex.commons.util.DateUtil;

import java.util.Date;

public abstract class CheckTotalSessionsOperation extends IndeterminateOperationWithResult<CheckTotalSessionsOperation.Result> {
    private final IConnectionSettings connectionSettings;
    private final GoogleAnalyticsSettings analyticsSettings;
    private final TotalSessionsInfo info;

    protected CheckTotalSessionsOperation(IStringKey name, IConnectionSettings connectionSettings, GoogleAnalyticsSettings analyticsSettings,
            GoogleAnalyticsAccountRequester accountRequester, TotalSessionsInfo info, OperationResultAcceptor<Result> resultAcceptor) {
        super(name, resultAcceptor);
        this.connectionSettings = connectionSettings;
        this.analyticsSettings = analyticsSettings;
        this.info = info;
    }

    @Override
    protected Result executeAndReturn() throws Exception {
        Date since = info != null ? info.since() : DateUtil.minusYears(1L);
        long sessions = createChecker(since).check(PageReaderFactory.getInstance(connectionSettings).createPageReader(), analyticsSettings);
        log("Referral sessions since " + since + ": " + sessions);
        return new Result(new TotalSessionsInfo(since, sessions));
    }

    protected abstract TotalByDateSessionsChecker createChecker(Date firstDate);

    public record Result(TotalSessionsInfo info) {
    }
}
