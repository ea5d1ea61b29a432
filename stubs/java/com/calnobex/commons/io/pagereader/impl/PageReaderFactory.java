// Stand-in for the maker's IO library: page readers over HttpURLConnection with the JVM's proxy settings.
package com.calnobex.commons.io.pagereader.impl;

import com.calnobex.commons.io.pagereader.api.IConnectionSettings;
import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.pagereader.api.PageReaderContent;
import com.calnobex.commons.io.pagereader.api.exception.HttpResponseIOExeption;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PageReaderFactory {
    private final IConnectionSettings settings;

    private PageReaderFactory(IConnectionSettings settings) {
        this.settings = settings;
    }

    public static PageReaderFactory getInstance(IConnectionSettings settings) {
        return new PageReaderFactory(settings);
    }

    public PageReader createPageReader() {
        return (url, readSettings) -> {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toAsciiString()).openConnection();
            connection.setInstanceFollowRedirects(readSettings.isFollowRedirect());
            connection.setConnectTimeout(settings.getHttpSettings().readTimeout());
            connection.setReadTimeout(settings.getHttpSettings().readTimeout());
            int code = connection.getResponseCode();
            if (code >= 400) {
                connection.disconnect();
                throw new HttpResponseIOExeption(code, url.toAsciiString());
            }
            try (InputStream in = connection.getInputStream()) {
                return new PageReaderContent(url, code, connection.getHeaderField("Location"), in.readAllBytes());
            }
        };
    }

    public PageReader createCachedPageReader() {
        PageReader reader = createPageReader();
        Map<Object, PageReaderContent> cache = new ConcurrentHashMap<>();
        return (url, readSettings) -> {
            PageReaderContent content = cache.get(Map.entry(url, readSettings));
            if (content == null) {
                content = reader.getContent(url, readSettings);
                cache.put(Map.entry(url, readSettings), content);
            }
            return content;
        };
    }
}
