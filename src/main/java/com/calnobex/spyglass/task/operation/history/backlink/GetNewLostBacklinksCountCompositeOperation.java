/*
 * Fetches new and lost backlink counts for one URL, plus dofollow-only counts, over a one-year
 * window ending at construction time. The follow value derived from the link-type filter decides
 * how many server requests are made. With no follow restriction it issues two requests, one
 * unrestricted and one dofollow; with a dofollow or nofollow restriction it issues one and derives
 * the dofollow list from it. Each request runs as a private BacklinksCountOperation with its own
 * page reader and client, and result callbacks fill the two fields read by the getters.
 */
package com.calnobex.spyglass.task.operation.history.backlink;

import com.calnobex.commons.io.blex.api.BlexClient;
import com.calnobex.commons.io.blex.api.Mode;
import com.calnobex.commons.io.blex.api.newlost.backlink.AnchorType;
import com.calnobex.commons.io.blex.api.newlost.backlink.Follow;
import com.calnobex.commons.io.blex.api.newlost.backlink.LinkType;
import com.calnobex.commons.io.blex.api.newlost.backlink.NewLostBacklinksCount;
import com.calnobex.commons.io.blex.api.newlost.backlink.NewLostBacklinksCountRequest;
import com.calnobex.commons.io.blex.impl.BlexClientImpl;
import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.pagereader.api.serverrequest.ServerRequestInfo;
import com.calnobex.commons.io.pagereader.impl.PageReaderFactory;
import com.calnobex.commons.io.proxifier.IProxifiedConnectionSettings;
import com.calnobex.commons.io.utils.TokenHolder;
import com.calnobex.commons.localization.IStringKey;
import com.calnobex.commons.modules.concurrent.util.operations.ConcurrentCompositeOperation;
import com.calnobex.commons.modules.concurrent.util.operations.IndeterminateOperationWithResult;
import com.calnobex.commons.modules.concurrent.util.operations.OperationResultAcceptor;
import com.calnobex.commons.util.DateUtil;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.spyglass.data.history.AnchorTypeFilter;
import com.calnobex.spyglass.data.history.LinkTypeFilter;
import com.calnobex.spyglass.data.history.ModeFilter;
import com.calnobex.spyglass.task.operation.history.util.AnchorTypeMapper;
import com.calnobex.spyglass.task.operation.history.util.FollowMapper;
import com.calnobex.spyglass.task.operation.history.util.LinkTypeMapper;
import com.calnobex.spyglass.task.operation.history.util.ModeMapper;
import com.calnobex.spyglass.util.SpyGlassStringKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GetNewLostBacklinksCountCompositeOperation extends ConcurrentCompositeOperation {
	/**
	 * Both lists start empty. They stay empty until a sub-operation reports, and they stay empty
	 * for good if follow matches none of the three branches.
	 */
	private List<NewLostBacklinksCount> backlinksCount = new ArrayList<>();
	private List<NewLostBacklinksCount> dofollowBacklinksCount = new ArrayList<>();

	public GetNewLostBacklinksCountCompositeOperation(IProxifiedConnectionSettings connectionSettings, TokenHolder tokenHolder, ServerRequestInfo requestInfo, ModeFilter modeFilter, LinkTypeFilter linkTypeFilter, AnchorTypeFilter anchorTypeFilter, String urlFrom, UnicodeURL url) {
		super(NAME);
		Mode mode = ModeMapper.toApi(modeFilter);
		AnchorType anchorType = AnchorTypeMapper.toApi(anchorTypeFilter);
		LinkType linkType = LinkTypeMapper.toApi(linkTypeFilter);
		Follow follow = FollowMapper.toApi(linkTypeFilter);

		// With no follow restriction, the plain counts and the dofollow counts are different
		// figures, so two separate requests are needed.
		if (follow == null) {
			// The window is fixed when the operation is built, from DateUtil.minusYears(1L) to the
			// current time, so a delayed run still covers the interval as it stood at
			// construction.
			NewLostBacklinksCountRequest request = new NewLostBacklinksCountRequest.Builder(url.toAsciiString()).
				setMode(mode).
				setFrom(DateUtil.minusYears(1L)).
				setTo(new Date()).
				setLinkType(linkType).
				setAnchorType(anchorType).
				setUrlFrom(urlFrom).
				build();
			this.addSubOperation(new BacklinksCountOperation(connectionSettings, tokenHolder, requestInfo, request, result -> {this.backlinksCount = result;}));
			NewLostBacklinksCountRequest dofollowRequest = new NewLostBacklinksCountRequest.Builder(url.toAsciiString()).
				setMode(mode).
				setFrom(DateUtil.minusYears(1L)).
				setTo(new Date()).
				setLinkType(linkType).
				setAnchorType(anchorType).
				setFollow(Follow.DOFOLLOW).
				setUrlFrom(urlFrom).
				build();
			this.addSubOperation(new BacklinksCountOperation(connectionSettings, tokenHolder, requestInfo, dofollowRequest, result -> {this.dofollowBacklinksCount = result;}));

			return;
		}

		if (follow == Follow.DOFOLLOW) {
			NewLostBacklinksCountRequest dofollowRequest = new NewLostBacklinksCountRequest.Builder(url.toAsciiString()).
				setMode(mode).
				setFrom(DateUtil.minusYears(1L)).
				setTo(new Date()).
				setLinkType(linkType).
				setAnchorType(anchorType).
				setFollow(Follow.DOFOLLOW).
				setUrlFrom(urlFrom).
				build();
			// with a dofollow-only filter, all counted backlinks are dofollow ones
			this.addSubOperation(new BacklinksCountOperation(connectionSettings, tokenHolder, requestInfo, dofollowRequest, result -> {
				// Both fields end up pointing to the same list instance, so this one request
				// serves both getters.
				this.backlinksCount = result;
				this.dofollowBacklinksCount = result;
			}));

			return;
		}

		// With a nofollow-only filter, the plain counts come from this request. No dofollow link
		// can pass the filter, so the dofollow list is set empty instead of fetched.
		if (follow == Follow.NOFOLLOW) {
			NewLostBacklinksCountRequest nofollowRequest = new NewLostBacklinksCountRequest.Builder(url.toAsciiString()).
				setMode(mode).
				setFrom(DateUtil.minusYears(1L)).
				setTo(new Date()).
				setLinkType(linkType).
				setAnchorType(anchorType).
				setFollow(Follow.NOFOLLOW).
				setUrlFrom(urlFrom).
				build();
			this.addSubOperation(new BacklinksCountOperation(connectionSettings, tokenHolder, requestInfo, nofollowRequest, result -> {
				this.backlinksCount = result;
				// A fresh empty list replaces any earlier dofollow result, so a statistic built on
				// it sees no dofollow changes.
				this.dofollowBacklinksCount = new ArrayList<>();
			}));
		}
	}

	public List<NewLostBacklinksCount> getBacklinksCount() {
		return this.backlinksCount;
	}

	public List<NewLostBacklinksCount> getDofollowBacklinksCount() {
		return this.dofollowBacklinksCount;
	}

	/**
	 * Runs one count request as an indeterminate operation and passes the returned list to the
	 * callback given at construction.
	 */
	private static class BacklinksCountOperation extends IndeterminateOperationWithResult<List<NewLostBacklinksCount>> {
		private final IProxifiedConnectionSettings settings;
		private final TokenHolder tokenHolder;
		private final ServerRequestInfo requestInfo;
		private final NewLostBacklinksCountRequest request;

		private BacklinksCountOperation(IProxifiedConnectionSettings settings, TokenHolder tokenHolder, ServerRequestInfo requestInfo, NewLostBacklinksCountRequest request, OperationResultAcceptor<List<NewLostBacklinksCount>> resultAcceptor) {
			super(NAME, resultAcceptor);
			this.settings = settings;
			this.tokenHolder = tokenHolder;
			this.requestInfo = requestInfo;
			this.request = request;
		}

		@Override
		protected List<NewLostBacklinksCount> executeAndReturn() throws Exception {
			PageReader pageReader = PageReaderFactory.getInstance(this.settings).createPageReader();
			BlexClient client = new BlexClientImpl(pageReader, this.requestInfo, this.tokenHolder);
			return client.getNewLostBacklinksCount(this.request).getBacklinksCounts();
		}

		private static final IStringKey NAME = new SpyGlassStringKey("");
	}

	private static final IStringKey NAME = new SpyGlassStringKey("");
}
