/*
 * Groups two concurrent backlink-history queries for one URL under a single composite operation.
 * One query fetches the individual new and lost backlinks between from and to, and the other
 * fetches new and lost counts; both use the same connection, token and filter arguments. After the
 * sub-operations finish, callers read the results through the two getters, and the statistic
 * reports whether any change was found at all.
 */
package com.calnobex.spyglass.task.operation.history.backlink;

import com.calnobex.commons.io.pagereader.api.serverrequest.ServerRequestInfo;
import com.calnobex.commons.io.proxifier.IProxifiedConnectionSettings;
import com.calnobex.commons.io.utils.TokenHolder;
import com.calnobex.commons.localization.IStringKey;
import com.calnobex.commons.modules.concurrent.util.OperationStatistic;
import com.calnobex.commons.modules.concurrent.util.OperationStatisticProvider;
import com.calnobex.commons.modules.concurrent.util.operations.ConcurrentCompositeOperation;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.spyglass.data.history.AnchorTypeFilter;
import com.calnobex.spyglass.data.history.LinkTypeFilter;
import com.calnobex.spyglass.data.history.ModeFilter;
import com.calnobex.spyglass.util.SpyGlassStringKey;

import java.util.Date;

public class GetBacklinksHistoryCompositeOperation extends ConcurrentCompositeOperation implements OperationStatisticProvider {
	private final GetNewLostBacklinksCompositeOperation newLostBacklinksOperation;
	private final GetNewLostBacklinksCountCompositeOperation newLostBacklinksCountOperation;

	public GetBacklinksHistoryCompositeOperation(IProxifiedConnectionSettings settings, TokenHolder tokenHolder, ServerRequestInfo requestInfo, ModeFilter modeFilter, LinkTypeFilter linkTypeFilter, AnchorTypeFilter anchorTypeFilter, Date from, Date to, String urlFrom, UnicodeURL url) {
		super(NAME);

		this.newLostBacklinksOperation = new GetNewLostBacklinksCompositeOperation(settings, tokenHolder, requestInfo, modeFilter, linkTypeFilter, anchorTypeFilter, from, to, urlFrom, url);
		this.addSubOperation(this.newLostBacklinksOperation);

		// Unlike the list query, this one is given no from/to dates, so its date window is set
		// inside the count operation.
		this.newLostBacklinksCountOperation = new GetNewLostBacklinksCountCompositeOperation(settings, tokenHolder, requestInfo, modeFilter, linkTypeFilter, anchorTypeFilter, urlFrom, url);
		this.addSubOperation(this.newLostBacklinksCountOperation);
	}

	/**
	 * The returned lambda reads the sub-operations' fields each time it is evaluated, not when it
	 * is built, so it reflects results delivered later. Before any result arrives, all four lists
	 * are empty and it yields false. It is true when either backlink list has an entry, or when
	 * any plain or dofollow count has a new or lost value above zero.
	 */
	@Override
	public OperationStatistic getOperationStatistic() {
		return () -> !this.newLostBacklinksOperation.getNewBacklinks().isEmpty() || !this.newLostBacklinksOperation.getLostBacklinks().isEmpty() ||
			this.newLostBacklinksCountOperation.getBacklinksCount().stream().anyMatch(count -> count.getLostCount() > 0 || count.getNewCount() > 0) ||
			this.newLostBacklinksCountOperation.getDofollowBacklinksCount().stream().anyMatch(count -> count.getLostCount() > 0 || count.getNewCount() > 0);
	}

	public GetNewLostBacklinksCompositeOperation getNewLostBacklinksCompositeOperation() {
		return this.newLostBacklinksOperation;
	}

	public GetNewLostBacklinksCountCompositeOperation getNewLostBacklinksCountCompositeOperation() {
		return this.newLostBacklinksCountOperation;
	}

	private static final IStringKey NAME = new SpyGlassStringKey("");
}
