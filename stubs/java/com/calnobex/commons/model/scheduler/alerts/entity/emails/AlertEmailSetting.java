// Stand-in for the maker's scheduler: where alerts are mailed to.
package com.calnobex.commons.model.scheduler.alerts.entity.emails;

import java.util.List;

public record AlertEmailSetting(List<String> emails) {
}
