/*
 * Runs the inherited total-sessions check with referral visits counted in place of total sessions
 * by date. The constructor hands every dependency, plus a fixed localized name key, to the base
 * operation, and the only behavior changed here is the checker factory.
 */
package com.calnobex.spyglass.task.operation.common;

import com.calnobex.commons.analytics.GoogleAnalyticsSettings;
import com.calnobex.commons.analytics.TotalByDateSessionsChecker;
import com.calnobex.commons.analytics.TotalReferralVisitsChecker;
import com.calnobex.commons.application.service.TotalSessionsInfo;
import com.calnobex.commons.application.util.update.CheckTotalSessionsOperation;
import com.calnobex.commons.io.pagereader.api.IConnectionSettings;
import com.calnobex.commons.io.searchengine.captcha.GoogleAnalyticsAccountRequester;
import com.calnobex.commons.localization.IStringKey;
import com.calnobex.commons.localization.util.CachedLocalizedStringKey;
import com.calnobex.commons.modules.concurrent.util.operations.OperationResultAcceptor;
import com.calnobex.spyglass.util.SpyGlassStringKey;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class CheckTotalRefferalSessionsOperation extends CheckTotalSessionsOperation {
	
	/**
	 * Static, so every instance of this operation reports under the same name key.
	 */
	private static final IStringKey operationNameKey = new CachedLocalizedStringKey(new SpyGlassStringKey(""));
	
	public CheckTotalRefferalSessionsOperation(IConnectionSettings connectionSettings,
			GoogleAnalyticsSettings analyticsSettings,
			GoogleAnalyticsAccountRequester accountRequester,
			TotalSessionsInfo gaInfo,
			OperationResultAcceptor<Result> resultAcceptor) {
		super(operationNameKey, connectionSettings, analyticsSettings, accountRequester, gaInfo, resultAcceptor);
	}
	
	/**
	 * Factory hook of the base operation. It returns a new TotalReferralVisitsChecker started at
	 * firstDate on every call, so no checker state is shared between calls.
	 */
	@NotNull
	@Override
	protected TotalByDateSessionsChecker createChecker(Date firstDate) {
		return new TotalReferralVisitsChecker(firstDate);
	}
}
