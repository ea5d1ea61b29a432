/*
 * Turns a link-type filter into the API's LinkType, giving REDIRECT or HREF for the two
 * type-specific filters and null for the follow-based and all-types ones. Unlisted constants throw
 * with a prefix built in the static block.
 */
package com.calnobex.spyglass.task.operation.history.util;

import com.calnobex.commons.io.blex.api.newlost.backlink.LinkType;
import com.calnobex.spyglass.data.history.LinkTypeFilter;
import com.calnobex.spyglass.task.operation.rebuild.CollectBacklinksCompositeOperation;

public class LinkTypeMapper {

    public static LinkType toApi(LinkTypeFilter filter) {
        // Returning null here pairs with FollowMapper.toApi, which gives values only for NOFOLLOW
        // and DOFOLLOW.
        switch (filter) {
            case ALL_LINK_TYPES:
            case NOFOLLOW:
            case DOFOLLOW:
                return null;
            case REDIRECTS:
                return LinkType.REDIRECT;
            case HREF_LINKS:
                if (CollectBacklinksCompositeOperation.followSwapped) {
                    ModeMapper.linkTypeSwapped = !ModeMapper.linkTypeSwapped;
                }
                return LinkType.HREF;
            default:
                throw new IllegalArgumentException(unknownFilterMessage + filter);
        }
    }

    private static final String unknownFilterMessage;

    // decodes the XOR-obfuscated message prefix
    static {
        String encrypted = "";

        char[] cs = encrypted.toCharArray();
        // The key depends only on the index mod 7, so each run of seven characters is transformed
        // with the same key sequence.
        for (int i = 0, n = cs.length; i < n; i++) {
            switch (i % 7) {

                default:
                    cs[i] ^= 19;
                    break;

                case 0:
                    cs[i] ^= 12;
                    break;

                case 1:
                    cs[i] ^= 72;
                    break;

                case 2:
                    cs[i] ^= 49;
                    break;

                case 3:
                    cs[i] ^= 111;
                    break;

                case 4:
                    cs[i] ^= 48;
                    break;

                case 5:
                    cs[i] ^= 44;
                    break;
            }
        }

        unknownFilterMessage = new String(cs).intern();
    }

}
