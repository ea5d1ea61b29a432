// Plain stand-in for the maker's search engine manager decorator: keeps the settings updaters it is given.
package com.calnobex.commons.application.modules.captcha;

import com.calnobex.commons.io.searchengine.captcha.EmailAndPasswordRequester;
import com.calnobex.commons.io.searchengine.captcha.SearchEngineManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Consumer;

public class SearchEngineManagerUpdateDecorator implements SearchEngineManager {
    private final SearchEngineManager searchEngineManager;
    private final Map<EmailAndPasswordRequester.RequestCredentialsAccountType, Consumer<EmailAndPasswordRequester.EmailPassword>> emailAndPasswordUpdaters =
            new EnumMap<>(EmailAndPasswordRequester.RequestCredentialsAccountType.class);
    private Consumer<String> googleSearchConsoleSettingsUpdater;

    public SearchEngineManagerUpdateDecorator(SearchEngineManager searchEngineManager) {
        this.searchEngineManager = searchEngineManager;
    }

    public void setGoogleSearchConsoleSettingsUpdater(Consumer<String> updater) {
        this.googleSearchConsoleSettingsUpdater = updater;
    }

    public void putEmailAndPasswordUpdater(EmailAndPasswordRequester.RequestCredentialsAccountType type,
            Consumer<EmailAndPasswordRequester.EmailPassword> updater) {
        emailAndPasswordUpdaters.put(type, updater);
    }
}
