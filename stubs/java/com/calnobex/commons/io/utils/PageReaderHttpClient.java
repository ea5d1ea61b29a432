// Stand-in for the maker's IO library: JSON requests to a service over a page reader.
package com.calnobex.commons.io.utils;

import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.pagereader.api.ReadURLSettings;
import com.calnobex.commons.util.UnicodeURL;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class PageReaderHttpClient {
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final Gson GSON = new GsonBuilder().setDateFormat(DATE_FORMAT).registerTypeAdapter(UnicodeURL.class, new TypeAdapter<UnicodeURL>() {
        @Override
        public void write(JsonWriter out, UnicodeURL url) throws IOException {
            out.value(url == null ? null : url.toAsciiString());
        }

        @Override
        public UnicodeURL read(JsonReader in) throws IOException {
            return new UnicodeURL(in.nextString());
        }
    }).create();

    private final PageReader reader;

    public PageReaderHttpClient(PageReader reader) {
        this.reader = reader;
    }

    public <T> T get(String url, Class<T> type, Map<String, ?> params) throws IOException, InterruptedException {
        StringBuilder query = new StringBuilder(url);
        char separator = '?';
        for (Map.Entry<String, ?> param : params.entrySet()) {
            if (param.getValue() != null) {
                Object value = param.getValue();
                String text = value instanceof Date ? new SimpleDateFormat(DATE_FORMAT).format(value) : value.toString();
                query.append(separator).append(param.getKey()).append('=').append(URLEncoder.encode(text, StandardCharsets.UTF_8));
                separator = '&';
            }
        }
        return GSON.fromJson(reader.getContent(new UnicodeURL(query.toString()), ReadURLSettings.DEFAULT).getText(), type);
    }
}
