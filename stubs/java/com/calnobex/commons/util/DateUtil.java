// Stand-in for the maker's utility library: date helpers.
package com.calnobex.commons.util;

import java.time.ZonedDateTime;
import java.util.Date;

public final class DateUtil {
    private DateUtil() {
    }

    public static Date minusYears(long years) {
        return Date.from(ZonedDateTime.now().minusYears(years).toInstant());
    }
}
