// Plain stand-in for the maker's captcha notifications of the desktop program.
package com.calnobex.commons.application.modules.captcha.notif;

public class CommonCaptchaNotificationFactory {
}
