// Stand-in for the maker's factors library: the factors read from the Blex, Alexa and Google Analytics services.
package com.calnobex.factors;

import com.calnobex.commons.io.blex.api.BlexClient;
import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.utils.PageReaderHttpClient;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.factors.data.AlexaPopularityResult;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

public interface SearchEngineFactorsList {
    String ALEXA_URL = "http://alexa.api.test/rank";
    String ANALYTICS_URL = "http://analytics.api.test/";

    SearchEngineFactorType<Integer> BLEX_PAGE_RANK = new SearchEngineFactorType<>("InLink Rank", false,
            (reader, url, settings) -> read(reader, BlexClient.BASE_URL + "rank", Map.of("url", url.toAsciiString(), "type", "page")).get("rank").getAsInt());
    SearchEngineFactorType<Integer> BLEX_DOMAIN_RANK = new SearchEngineFactorType<>("Domain InLink Rank", true,
            (reader, url, settings) -> read(reader, BlexClient.BASE_URL + "rank", Map.of("url", url.toAsciiString(), "type", "domain")).get("rank").getAsInt());
    SearchEngineFactorType<AlexaPopularityResult> ALEXA = new SearchEngineFactorType<>("Alexa Rank", true,
            (reader, url, settings) -> new AlexaPopularityResult(read(reader, ALEXA_URL, Map.of("domain", url.getHost())).get("rank").getAsInt()));
    SearchEngineFactorType<Integer> SESSIONS_FACTOR_DOMAIN_TYPE = new SearchEngineFactorType<>("Sessions", true,
            (reader, url, settings) -> readDomain(reader, url, settings).get("sessions").getAsInt());
    SearchEngineFactorType<Float> REFERRAL_BOUNCE_RATE_DOMAIN_TYPE = new SearchEngineFactorType<>("Bounce Rate", true,
            (reader, url, settings) -> readDomain(reader, url, settings).get("bounceRate").getAsFloat());

    private static JsonObject read(PageReader reader, String url, Map<String, ?> params) throws IOException, InterruptedException {
        return new PageReaderHttpClient(reader).get(url, JsonObject.class, params);
    }

    private static JsonObject readDomain(PageReader reader, UnicodeURL url, IFactorSettings settings) throws IOException, InterruptedException {
        return read(reader, ANALYTICS_URL + "domain", Map.of("view", settings.getGoogleAnalyticsSettings().viewId(), "domain", url.getHost()));
    }
}
