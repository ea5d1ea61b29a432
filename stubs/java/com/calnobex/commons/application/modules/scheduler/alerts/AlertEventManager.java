// Plain stand-in for the maker's alert mailer: reports alert events to the program's output instead of mail.
package com.calnobex.commons.application.modules.scheduler.alerts;

import com.calnobex.commons.model.scheduler.alerts.entity.emails.AlertEmailSetting;
import com.calnobex.commons.util.UnicodeURL;

import java.util.List;

public class AlertEventManager {
    public void acceptEvents(List<String> events, AlertEmailSetting emailSetting, UnicodeURL projectUrl) {
        events.forEach(event -> System.out.println("ALERT " + projectUrl + " to " + emailSetting.emails() + ": " + event));
    }
}
