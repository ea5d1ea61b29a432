// Plain stand-in for the maker's search engine manager decorator: the account dialogs whose answers it would store do not exist here.
package com.calnobex.commons.application.modules.captcha;

import com.calnobex.commons.io.searchengine.captcha.EmailAndPasswordRequester;
import com.calnobex.commons.io.searchengine.captcha.SearchEngineManager;

import java.util.function.Consumer;

public class SearchEngineManagerUpdateDecorator implements SearchEngineManager {
    public SearchEngineManagerUpdateDecorator(SearchEngineManager searchEngineManager) {
    }

    public void setGoogleSearchConsoleSettingsUpdater(Consumer<String> updater) {
    }

    public void putEmailAndPasswordUpdater(EmailAndPasswordRequester.RequestCredentialsAccountType type,
            Consumer<EmailAndPasswordRequester.EmailPassword> updater) {
    }
}
