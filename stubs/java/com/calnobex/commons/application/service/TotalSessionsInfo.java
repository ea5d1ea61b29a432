// Stand-in for the maker's application library: the referral sessions counted since a date.
package com.calnobex.commons.application.service;

import java.io.Serializable;
import java.util.Date;

public record TotalSessionsInfo(Date since, long sessions) implements Serializable {
}
