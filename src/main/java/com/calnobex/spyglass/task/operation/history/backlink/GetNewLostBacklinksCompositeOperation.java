/*
 * Fetches the individual backlinks that appeared and those that disappeared for one URL in a date
 * range, as two concurrent requests. The filters are translated to API values once and shared by
 * both requests, which differ only in NEW versus LOST type. Each sub-operation returns its list
 * through a callback that replaces the matching field, so each getter returns an empty list until
 * its request has delivered.
 */
package com.calnobex.spyglass.task.operation.history.backlink;

import com.calnobex.commons.io.blex.api.Mode;
import com.calnobex.commons.io.blex.api.newlost.NewLostType;
import com.calnobex.commons.io.blex.api.newlost.backlink.AnchorType;
import com.calnobex.commons.io.blex.api.newlost.backlink.Follow;
import com.calnobex.commons.io.blex.api.newlost.backlink.LinkType;
import com.calnobex.commons.io.blex.api.newlost.backlink.NewLostBacklink;
import com.calnobex.commons.io.blex.api.newlost.backlink.NewLostBacklinksRequest;
import com.calnobex.commons.io.blex.api.newlost.backlink.OrderBy;
import com.calnobex.commons.io.pagereader.api.serverrequest.ServerRequestInfo;
import com.calnobex.commons.io.proxifier.IProxifiedConnectionSettings;
import com.calnobex.commons.io.utils.TokenHolder;
import com.calnobex.commons.localization.IStringKey;
import com.calnobex.commons.modules.concurrent.util.operations.ConcurrentCompositeOperation;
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

public class GetNewLostBacklinksCompositeOperation extends ConcurrentCompositeOperation {
	/**
	 * Row cap for each request, applied separately to the new and the lost list, so up to 10000
	 * rows of each can come back.
	 */
	public static final int LIMIT = 10000;
	private List<NewLostBacklink> newBacklinks = new ArrayList<>();
	private List<NewLostBacklink> lostBacklinks = new ArrayList<>();

	public GetNewLostBacklinksCompositeOperation(IProxifiedConnectionSettings connectionSettings, TokenHolder tokenHolder, ServerRequestInfo requestInfo, ModeFilter modeFilter, LinkTypeFilter linkTypeFilter, AnchorTypeFilter anchorTypeFilter, Date from, Date to, String urlFrom, UnicodeURL url) {
		super(NAME);
		Mode mode = ModeMapper.toApi(modeFilter);
		AnchorType anchorType = AnchorTypeMapper.toApi(anchorTypeFilter);
		// The same linkTypeFilter feeds both the follow value and the link-type value sent to the
		// API.
		Follow follow = FollowMapper.toApi(linkTypeFilter);
		LinkType linkType = LinkTypeMapper.toApi(linkTypeFilter);
		// The URL is sent in its ASCII form, and rows are ordered by DOMAIN_INLINK_RANK, which
		// decides which rows fall within LIMIT when more exist.
		NewLostBacklinksRequest newRequest = new NewLostBacklinksRequest.Builder(url.toAsciiString()).
			setMode(mode).
			setType(NewLostType.NEW).
			setFrom(from).
			setTo(to).
			setFollow(follow).
			setLinkType(linkType).
			setAnchorType(anchorType).
			setUrlFrom(urlFrom).
			setOrderBy(OrderBy.DOMAIN_INLINK_RANK).
			setLimit(LIMIT).
			build();
		// The callback swaps in the delivered list instead of appending to it, so a repeated run
		// leaves only the latest result.
		this.addSubOperation(new GetNewLostBacklinksOperation(connectionSettings, tokenHolder, requestInfo, newRequest, result -> {this.newBacklinks = result;}));
		NewLostBacklinksRequest lostRequest = new NewLostBacklinksRequest.Builder(url.toAsciiString()).
			setMode(mode).
			setType(NewLostType.LOST).
			setFrom(from).
			setTo(to).
			setFollow(follow).
			setLinkType(linkType).
			setAnchorType(anchorType).
			setUrlFrom(urlFrom).
			setOrderBy(OrderBy.DOMAIN_INLINK_RANK).
			setLimit(LIMIT).
			build();
		this.addSubOperation(new GetNewLostBacklinksOperation(connectionSettings, tokenHolder, requestInfo, lostRequest, result -> {this.lostBacklinks = result;}));
	}

	/**
	 * Returns the live field, not a copy; callers get the initial empty list until the NEW request
	 * completes.
	 */
	public List<NewLostBacklink> getNewBacklinks() {
		return this.newBacklinks;
	}

	public List<NewLostBacklink> getLostBacklinks() {
		return this.lostBacklinks;
	}

	private static final IStringKey NAME = new SpyGlassStringKey("");
}
