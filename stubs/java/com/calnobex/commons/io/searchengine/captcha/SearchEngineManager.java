// Plain stand-in for the maker's search engine manager (captcha and account dialogs of the desktop program).
package com.calnobex.commons.io.searchengine.captcha;

public interface SearchEngineManager extends GoogleAnalyticsAccountRequester {
}
