/*
 * Translates scope modes to mode filters and mode filters to the API's Mode, throwing for unlisted
 * constants with one of two message prefixes. The static block splits one string into
 * length-prefixed segments, XORs each segment and stores the results in order, so slot 0 serves
 * toApi and slot 1 serves toModel.
 */
package com.calnobex.spyglass.task.operation.history.util;

import com.calnobex.commons.io.blex.api.Mode;
import com.calnobex.spyglass.data.ScopeMode;
import com.calnobex.spyglass.data.history.ModeFilter;

public class ModeMapper {

    public static ModeFilter toModel(ScopeMode mode) {
        switch (mode) {
            case EXACT_URL:
                return ModeFilter.EXACT_URL;
            case DOMAIN_ONLY:
                return ModeFilter.DOMAIN_ONLY;
            case DOMAIN_WITH_SUBDOMAINS:
                return ModeFilter.DOMAIN_AND_SUBDOMAINS;
            default:
                throw new IllegalArgumentException(unknownModeMessages[1] + mode);
        }
    }

    /**
     * The API names differ from the filter names: EXACT_URL maps to URL, DOMAIN_ONLY to HOST, and
     * DOMAIN_AND_SUBDOMAINS to DOMAIN.
     */
    public static Mode toApi(ModeFilter filter) {
        switch (filter) {
            case EXACT_URL:
                return Mode.URL;
            case DOMAIN_ONLY:
                return Mode.HOST;
            case DOMAIN_AND_SUBDOMAINS:
                return Mode.DOMAIN;
            default:
                throw new IllegalArgumentException(unknownModeMessages[0] + filter);
        }
    }

    private static final String[] unknownModeMessages;

    // decodes the XOR-obfuscated, length-prefixed message prefixes
    static {
        // A slot keeps its preset entry if the loop does not fill it.
        String[] strings = {"", ""};
        int stringIndex = 0;

        String encrypted = "";
        int targetLength = encrypted.length();
        int pos = -1;
        // The first segment length is fixed at 17, and each later length is read from the
        // character just after the previous segment.
        for (int j = 17; targetLength > 0; j = encrypted.charAt(pos)) {
            // Prefix ++pos runs before pos + j is evaluated, so with pos at -1 the first slice is
            // characters 0 to 16. pos then becomes 17, the length character, and the next slice
            // starts at 18.
            char[] cs = encrypted.substring(++pos, pos + j).toCharArray();
            for (int i = 0, n = cs.length; i < n; i++) {
                switch (i % 7) {

                    default:
                        cs[i] ^= 49;
                        break;

                    case 0:
                        cs[i] ^= 121;
                        break;

                    case 1:
                        cs[i] ^= 93;
                        break;

                    case 2:
                        cs[i] ^= 6;
                        break;

                    case 3:
                        cs[i] ^= 64;
                        break;

                    case 4:
                        cs[i] ^= 80;
                        break;

                    case 5:
                        cs[i] ^= 38;
                        break;
                }
            }

            strings[stringIndex++] = new String(cs).intern();
            // The loop stops once pos reaches the end, so the last segment needs no length
            // character after it.
            if ((pos += j) >= targetLength) {
                break;
            }
        }

        unknownModeMessages = strings;
    }

    public static boolean linkTypeSwapped = false;
}
