// Plain stand-in for the maker's dialog asking for a Google Analytics account.
package com.calnobex.commons.io.searchengine.captcha;

public interface GoogleAnalyticsAccountRequester {
}
