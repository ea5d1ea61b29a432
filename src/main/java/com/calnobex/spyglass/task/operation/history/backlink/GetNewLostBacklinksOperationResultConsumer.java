/*
 * Turns the new and lost backlink lists from a GetNewLostBacklinksCompositeOperation into
 * HistoricalBacklink models and passes them to the BacklinkHistoryService. accept maps both lists
 * through NewLostBacklinkMapper, which converts URLs, dates, link type, follow data, anchor kind
 * and lost reason, and drops any entry whose URL cannot be parsed. Mapping runs on the thread that
 * calls accept. Only the two service setters move to the dispatch thread, the new list first and
 * then the lost list.
 */
package com.calnobex.spyglass.task.operation.history.backlink;

import com.calnobex.commons.io.blex.api.newlost.NewLostType;
import com.calnobex.commons.io.blex.api.newlost.backlink.NewLostBacklink;
import com.calnobex.commons.util.ThreadSafeUtil;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.commons.util.UnicodeURLFactory;
import com.calnobex.spyglass.data.history.AnchorType;
import com.calnobex.spyglass.data.history.Follow;
import com.calnobex.spyglass.data.history.HistoricalBacklink;
import com.calnobex.spyglass.data.history.LinkType;
import com.calnobex.spyglass.data.history.ReasonLost;
import com.calnobex.spyglass.service.BacklinkHistoryService;
import com.calnobex.spyglass.task.operation.history.util.FollowMapper;

import java.net.MalformedURLException;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetNewLostBacklinksOperationResultConsumer implements Consumer<GetNewLostBacklinksCompositeOperation> {

    private BacklinkHistoryService backlinkHistoryService;

    public GetNewLostBacklinksOperationResultConsumer(BacklinkHistoryService backlinkHistoryService) {
        this.backlinkHistoryService = backlinkHistoryService;
    }

    @Override
    public void accept(GetNewLostBacklinksCompositeOperation compositeOperation) {
        // Entries the mapper cannot convert come back as null and are filtered out, so the service
        // can get fewer items than were fetched: 5 fetched with one malformed urlFrom gives 4.
        List<HistoricalBacklink> newBacklinks = compositeOperation.getNewBacklinks()
                .stream()
                .map(new NewLostBacklinkMapper())
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        List<HistoricalBacklink> lostBacklinks = compositeOperation.getLostBacklinks()
                .stream()
                .map(new NewLostBacklinkMapper())
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        // Both lists are fully built before this task is queued, so the dispatch thread only
        // assigns them, one after the other within a single task.
        ThreadSafeUtil.runInDispatchThread(() -> {
            backlinkHistoryService.setNewBacklinks(newBacklinks);
            backlinkHistoryService.setLostBacklinks(lostBacklinks);
        });
    }

    /**
     * Stateless converter from the API backlink type to HistoricalBacklink; each stream gets a
     * fresh instance, but since it holds no state any instance gives the same results.
     */
    private static class NewLostBacklinkMapper implements Function<NewLostBacklink, HistoricalBacklink> {
        /**
         * Index 0 prefixes the unknown link type error, index 1 is logged for a malformed URL, and
         * index 2 prefixes the unknown lost reason error.
         */
        private static final String[] MESSAGES = unpack("", '\u0016');
        private static final Logger logger = LoggerFactory.getLogger(NewLostBacklinkMapper.class);

        @Override
        public HistoricalBacklink apply(NewLostBacklink newLostBacklink) {
            try {
                // urlFrom, urlTo and any non-null image source are each parsed here; a
                // MalformedURLException from any one of them ends the mapping of this entry with
                // null.
                UnicodeURL urlFrom = UnicodeURLFactory.getInstance().createUnicodeURL(newLostBacklink.getUrlFrom());
                Date firstSeen = newLostBacklink.getFirstSeen();
                // Only LOST entries carry a lost date; for NEW entries the API date is not used
                // and lostDate stays null.
                Date lostDate = newLostBacklink.getType() == NewLostType.LOST ? newLostBacklink.getDate() : null;
                String title = newLostBacklink.getTitle();
                // toLinkType throws IllegalArgumentException for an unmapped value, and
                // NullPointerException for null because switching on a null enum throws; neither
                // is caught here, so either one aborts the whole stream in accept.
                LinkType linkType = toLinkType(newLostBacklink.getLinkType());
                Follow follow = FollowMapper.toModel(newLostBacklink);
                UnicodeURL urlTo = UnicodeURLFactory.getInstance().createUnicodeURL(newLostBacklink.getUrlTo());
                // An entry is an image link exactly when it has an image source; the same null
                // check decides whether imageSource is parsed or left null.
                AnchorType anchorType = newLostBacklink.getImageSource() != null ? AnchorType.IMAGE : AnchorType.TEXT;
                String anchor = newLostBacklink.getAnchor();
                String alt = newLostBacklink.getAlt();
                UnicodeURL imageSource = newLostBacklink.getImageSource() != null
                        ? UnicodeURLFactory.getInstance().createUnicodeURL(newLostBacklink.getImageSource()) : null;
                ReasonLost reasonLost = toReasonLost(newLostBacklink.getReasonLost());
                int inlinkRank = newLostBacklink.getInlinkRank();
                int domainInlinkRank = newLostBacklink.getDomainInlinkRank();

                return new HistoricalBacklink(urlFrom,
                        firstSeen,
                        lostDate,
                        title,
                        linkType,
                        follow,
                        urlTo,
                        anchorType,
                        anchor,
                        alt,
                        imageSource,
                        reasonLost,
                        inlinkRank,
                        domainInlinkRank);
            } catch (MalformedURLException e) {
                // Logs and returns null rather than throwing, so one bad URL skips only its own
                // entry.
                logger.error(MESSAGES[1], e);
                return null;
            }
        }

        private LinkType toLinkType(com.calnobex.commons.io.blex.api.newlost.backlink.LinkType linkType) {
            switch (linkType) {
                case HREF:
                    return LinkType.HREF;
                case REDIRECT:
                    return LinkType.REDIRECT;
                default:
                    throw new IllegalArgumentException(MESSAGES[0] + linkType);
            }
        }

        private ReasonLost toReasonLost(com.calnobex.commons.io.blex.api.newlost.backlink.ReasonLost reasonLost) {
            // A missing reason, as new links have, maps to null instead of failing.
            if (reasonLost == null) {
                return null;
            }

            // Each API value maps to the model value of the same name; any other value throws with
            // MESSAGES[2] followed by the value.
            switch (reasonLost) {
                case CRAWL_ERROR:
                    return ReasonLost.CRAWL_ERROR;
                case PAGE_DROPPED:
                    return ReasonLost.PAGE_DROPPED;
                case REDIRECT:
                    return ReasonLost.REDIRECT;
                case NOT_CANONICAL:
                    return ReasonLost.NOT_CANONICAL;
                case NOINDEX:
                    return ReasonLost.NOINDEX;
                case LINK_REMOVED:
                    return ReasonLost.LINK_REMOVED;
                case BROKEN_REDIRECT:
                    return ReasonLost.BROKEN_REDIRECT;
                case OTHER:
                    return ReasonLost.OTHER;
                case PAGE_NOT_FOUND:
                    return ReasonLost.PAGE_NOT_FOUND;
                default:
                    throw new IllegalArgumentException(MESSAGES[2] + reasonLost);
            }

        }

        // Splits a packed literal into three obfuscated parts; each part after the first is prefixed by its length
        private static String[] unpack(String packed, char firstLength) {
            // Three slots, one for each MESSAGES index used by the mapper.
            String[] result = {"", "", ""};
            int index = 0;
            int partLength = firstLength;
            int offset = 0;
            while (!packed.isEmpty()) {
                result[index++] = decode(packed.substring(offset, offset + partLength));
                offset += partLength;
                // Stops as soon as a part ends at the end of the input, so no trailing length char
                // is read.
                if (offset >= packed.length()) {
                    return result;
                }
                // A length char that points past the end makes the next substring call throw
                // StringIndexOutOfBoundsException.
                partLength = packed.charAt(offset);
                offset++;
            }
            return result;
        }

        // XORs each character with a repeating seven-value mask to restore an obfuscated literal
        private static String decode(String encoded) {
            char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 9;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 100;
                        break;
                    default:
                        mask = 102;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            // Interning makes equal results share one String instance.
            return new String(chars).intern();
        }
    }
}
