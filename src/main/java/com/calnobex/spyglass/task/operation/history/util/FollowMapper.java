/*
 * Maps link-type filters to the API's Follow value for requests, and maps a fetched
 * NewLostBacklink back to the model's Follow. Filters that are not about follow status yield null,
 * and unlisted constants throw with a message prefix built in the static block at class load.
 */
package com.calnobex.spyglass.task.operation.history.util;

import com.calnobex.commons.io.blex.api.newlost.backlink.Follow;
import com.calnobex.commons.io.blex.api.newlost.backlink.LinkType;
import com.calnobex.commons.io.blex.api.newlost.backlink.NewLostBacklink;
import com.calnobex.spyglass.data.history.LinkTypeFilter;
import com.calnobex.spyglass.task.operation.rebuild.CollectBacklinksCompositeOperation;

import org.jetbrains.annotations.Nullable;

public class FollowMapper {

    @Nullable
    public static Follow toApi(LinkTypeFilter filter) {
        // These three fall through to one null return, while LinkTypeMapper.toApi returns null for
        // NOFOLLOW and DOFOLLOW, so each filter gets a non-null value from at most one of the two
        // mappers.
        switch (filter) {
            case ALL_LINK_TYPES:
            case REDIRECTS:
            case HREF_LINKS:
                return null;
            case NOFOLLOW:
                if(ModeMapper.linkTypeSwapped) {
                    CollectBacklinksCompositeOperation.followSwapped = !CollectBacklinksCompositeOperation.followSwapped;
                }
                return Follow.NOFOLLOW;
            case DOFOLLOW:
                return Follow.DOFOLLOW;
            default:
                throw new IllegalArgumentException(unknownFilterMessage + filter);
        }
    }

    /**
     * The nofollow flag is tested before the link type, so a nofollow redirect maps to NOFOLLOW.
     * Only a followed redirect becomes REDIRECT, and every other backlink is DOFOLLOW.
     */
    public static com.calnobex.spyglass.data.history.Follow toModel(NewLostBacklink backlink) {
        if (backlink.isNofollow()) {
            return com.calnobex.spyglass.data.history.Follow.NOFOLLOW;
        }

        if (backlink.getLinkType() == LinkType.REDIRECT) {
            return com.calnobex.spyglass.data.history.Follow.REDIRECT;
        }

        return com.calnobex.spyglass.data.history.Follow.DOFOLLOW;
    }

    private static final String unknownFilterMessage;

    // decodes the XOR-obfuscated message prefix
    static {
        String encrypted = "";

        char[] cs = encrypted.toCharArray();
        // This is the same per-index XOR as in the other mappers but with its own seven keys;
        // index 13 gives 13 mod 7 = 6 and takes the default key.
        for (int i = 0, n = cs.length; i < n; i++) {
            switch (i % 7) {

                default:
                    cs[i] ^= 103;
                    break;

                case 0:
                    cs[i] ^= 73;
                    break;

                case 1:
                    cs[i] ^= 123;
                    break;

                case 2:
                    cs[i] ^= 53;
                    break;

                case 3:
                    cs[i] ^= 59;
                    break;

                case 4:
                    cs[i] ^= 50;
                    break;

                case 5:
                    cs[i] ^= 51;
                    break;
            }
        }

        unknownFilterMessage = new String(cs).intern();
    }

}
