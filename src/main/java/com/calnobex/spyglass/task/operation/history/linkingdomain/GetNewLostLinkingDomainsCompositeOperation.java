/*
 * Fetches new and lost linking domains for one URL and date range as two child operations of a
 * concurrent composite and keeps each result in its own field. The constructor builds two requests
 * that differ only in type, NEW or LOST. It registers a GetNewLostLinkingDomainsOperation for
 * each, with a callback that replaces the matching list. The getters return those lists, or the
 * initial empty lists until a callback has run.
 */
package com.calnobex.spyglass.task.operation.history.linkingdomain;

import com.calnobex.commons.io.blex.api.Mode;
import com.calnobex.commons.io.blex.api.newlost.NewLostType;
import com.calnobex.commons.io.blex.api.newlost.linkingdomain.NewLostLinkingDomain;
import com.calnobex.commons.io.blex.api.newlost.linkingdomain.NewLostLinkingDomainsRequest;
import com.calnobex.commons.io.blex.api.newlost.linkingdomain.OrderBy;
import com.calnobex.commons.io.pagereader.api.serverrequest.ServerRequestInfo;
import com.calnobex.commons.io.proxifier.IProxifiedConnectionSettings;
import com.calnobex.commons.io.utils.TokenHolder;
import com.calnobex.commons.modules.concurrent.util.operations.ConcurrentCompositeOperation;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.spyglass.data.history.ModeFilter;
import com.calnobex.spyglass.task.operation.history.util.ModeMapper;
import com.calnobex.spyglass.util.SpyGlassStringKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GetNewLostLinkingDomainsCompositeOperation extends ConcurrentCompositeOperation {

    /**
     * Sent as the limit of both the NEW and the LOST request.
     */
    public static final int LIMIT = 10_000;

    /**
     * Both fields start empty so the getters return an empty list rather than null before any
     * callback; each callback replaces the whole list instead of adding to it.
     */
    private List<NewLostLinkingDomain> newLinkingDomains = new ArrayList<>();
    private List<NewLostLinkingDomain> lostLinkingDomains = new ArrayList<>();
    private static final String OPERATION_KEY = decode("");

    public GetNewLostLinkingDomainsCompositeOperation(IProxifiedConnectionSettings connectionSettings,
                                                      TokenHolder tokenHolder,
                                                      ServerRequestInfo serverRequestInfo,
                                                      ModeFilter modeFilter,
                                                      Date dateFrom,
                                                      Date dateTo,
                                                      UnicodeURL url) {
        super(new SpyGlassStringKey(OPERATION_KEY));

        // The mode filter is mapped once and shared by both requests, as is the ASCII form of the
        // URL from toAsciiString.
        Mode mode = ModeMapper.toApi(modeFilter);
        // Ordering by domain inlink rank, together with LIMIT, decides which domains come back
        // when more than 10_000 match.
        NewLostLinkingDomainsRequest newLinkingDomainsRequest = new NewLostLinkingDomainsRequest
                .Builder(url.toAsciiString())
                .setMode(mode)
                .setType(NewLostType.NEW)
                .setFrom(dateFrom)
                .setTo(dateTo)
                .setOrderBy(OrderBy.DOMAIN_INLINK_RANK)
                .setLimit(LIMIT)
                .build();
        // The callback assigns the field on whatever thread delivers the result; the field is a
        // plain, non-volatile reference.
        addSubOperation(new GetNewLostLinkingDomainsOperation(connectionSettings,
                tokenHolder,
                serverRequestInfo,
                newLinkingDomainsRequest,
                newLinkingDomains -> this.newLinkingDomains = newLinkingDomains));

        // Same as the NEW request except for setType(NewLostType.LOST), so both lists cover the
        // same URL, mode, dates, order and limit.
        NewLostLinkingDomainsRequest lostLinkingDomainsRequest = new NewLostLinkingDomainsRequest
                .Builder(url.toAsciiString())
                .setMode(mode)
                .setType(NewLostType.LOST)
                .setFrom(dateFrom)
                .setTo(dateTo)
                .setOrderBy(OrderBy.DOMAIN_INLINK_RANK)
                .setLimit(LIMIT)
                .build();
        addSubOperation(new GetNewLostLinkingDomainsOperation(connectionSettings,
                tokenHolder,
                serverRequestInfo,
                lostLinkingDomainsRequest,
                lostLinkingDomains -> this.lostLinkingDomains = lostLinkingDomains));
    }

    public List<NewLostLinkingDomain> getNewLinkingDomains() {
        return newLinkingDomains;
    }

    public List<NewLostLinkingDomain> getLostLinkingDomains() {
        return lostLinkingDomains;
    }

    // XORs each character with a repeating seven-value mask to restore an obfuscated literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = 34;
                    break;
                case 3:
                    mask = 20;
                    break;
                case 4:
                    mask = 100;
                    break;
                case 5:
                    mask = 108;
                    break;
                default:
                    mask = 106;
                    break;
            }
            // XOR with the same mask at the same position restores the input, so encoding and
            // decoding are the same step.
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
