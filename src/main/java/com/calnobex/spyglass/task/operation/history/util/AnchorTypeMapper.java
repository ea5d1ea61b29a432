/*
 * Converts the history anchor-type filter into the backlink API's AnchorType. It returns null for
 * ANY and throws for any constant it does not list, and the error prefix is built once in the
 * static block when the class loads.
 */
package com.calnobex.spyglass.task.operation.history.util;

import com.calnobex.commons.io.blex.api.newlost.backlink.AnchorType;
import com.calnobex.spyglass.data.history.AnchorTypeFilter;

public class AnchorTypeMapper {

    public static AnchorType toApi(AnchorTypeFilter filter) {
        // A null filter makes this enum switch throw NullPointerException before any case is
        // tested.
        switch (filter) {
            case ANY:
                return null;
            case TEXT:
                return AnchorType.TEXT;
            case IMAGE:
                return AnchorType.IMAGE;
            default:
                throw new IllegalArgumentException(unknownFilterMessage + filter);
        }
    }

    private static final String unknownFilterMessage;

    // decodes the XOR-obfuscated message prefix
    static {
        String encrypted = "";

        char[] cs = encrypted.toCharArray();
        // Each character is XORed with a key picked by its index mod 7: indexes 0 to 5 take their
        // own case and index 6 falls to default, so index 9 uses the case 2 key.
        for (int i = 0, n = cs.length; i < n; i++) {
            switch (i % 7) {

                default:
                    cs[i] ^= 89;
                    break;

                case 0:
                    cs[i] ^= 70;
                    break;

                case 1:
                    cs[i] ^= 29;
                    break;

                case 2:
                    cs[i] ^= 123;
                    break;

                case 3:
                    cs[i] ^= 75;
                    break;

                case 4:
                    cs[i] ^= 13;
                    break;

                case 5:
                    cs[i] ^= 7;
                    break;
            }
        }

        // Static initialisers run at class load, so the prefix is set before toApi first uses it.
        unknownFilterMessage = new String(cs).intern();
    }

}
