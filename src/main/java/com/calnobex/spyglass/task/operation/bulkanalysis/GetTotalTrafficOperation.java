/*
 * Fetches keyword count and traffic for one batch of URLs from a ranked-keywords service and turns
 * the reply into TotalTrafficResult records. execute builds a page reader with a longer read
 * timeout and wraps it in a RankedKeywordsClient authenticated from the request info. It then
 * sends one TotalTrafficRequest with the batch's ASCII URLs and scope, and maps each returned
 * entry through parseUrl and clampCount. The outcome is kept in result for getOperationResult,
 * which callers read after execute returns or throws. Text for the status key, the service
 * addresses and an error message comes from the string table filled by the static initializer.
 */
package com.calnobex.spyglass.task.operation.bulkanalysis;

import com.calnobex.commons.io.pagereader.api.HttpSettings;
import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.pagereader.api.serverrequest.ServerRequestInfo;
import com.calnobex.commons.io.pagereader.impl.PageReaderFactory;
import com.calnobex.commons.io.proxifier.ConnectionSettings;
import com.calnobex.commons.io.proxifier.IProxifiedConnectionSettings;
import com.calnobex.commons.io.utils.PageReaderHttpClient;
import com.calnobex.commons.io.utils.SpsTokenHolder;
import com.calnobex.commons.io.utils.TokenHolder;
import com.calnobex.commons.modules.concurrent.util.operations.IndeterminateOperation;
import com.calnobex.commons.util.StringUtil;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.commons.util.UnicodeURLUtil;
import com.calnobex.commons.util.os.Platform;
import com.calnobex.spyglass.data.ScopeMode;
import com.calnobex.spyglass.data.TotalTrafficResult;
import com.calnobex.spyglass.util.SpyGlassStringKey;
import com.belprime.sps.rankedkeywords.client.RankedKeywordsClient;
import com.belprime.sps.rankedkeywords.client.impl.RankedKeywordsClientImpl;
import com.belprime.sps.rankedkeywords.web.api.Scope;
import com.belprime.sps.rankedkeywords.web.api.traffic.total.TotalTrafficByUrl;
import com.belprime.sps.rankedkeywords.web.api.traffic.total.TotalTrafficRequest;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class GetTotalTrafficOperation extends IndeterminateOperation {
    private final IProxifiedConnectionSettings connectionSettings;
    private final ServerRequestInfo requestInfo;
    private final TokenHolder tokenHolder;
    private final ScopeMode scopeMode;

    private final List<UnicodeURL> urls;

    /**
     * Starts as an empty list, so getOperationResult never returns null before execute assigns it.
     */
    private List<TotalTrafficResult> result = Collections.emptyList();

    public GetTotalTrafficOperation(
            IProxifiedConnectionSettings connectionSettings,
            ServerRequestInfo requestInfo,
            TokenHolder tokenHolder,
            ScopeMode scopeMode,
            List<UnicodeURL> urls
    ) {
        super(new SpyGlassStringKey(strings[1]));
        this.connectionSettings = connectionSettings;
        this.requestInfo = requestInfo;
        this.tokenHolder = tokenHolder;
        this.scopeMode = scopeMode;
        this.urls = urls;
    }

    @Override
    protected void execute() throws Exception {
        // The read timeout for this request is set to 90 * 1000 ms, i.e. 90 seconds, through the
        // settings clone helpers.
        PageReader pageReader = PageReaderFactory.getInstance(
                ConnectionSettings.cloneWithNewHttpSettings(
                        connectionSettings,
                        HttpSettings.cloneWithMaxHttpReadTimeout(connectionSettings.getHttpSettings(), 90 * 1000)
                )
        ).createPageReader();

        RankedKeywordsClient client = createRankedKeywordsClient(pageReader);
        // The service receives ASCII forms of the URLs; replies are parsed back into UnicodeURL by
        // parseUrl, so result URLs need not equal the input objects.
        List<String> stringUrls = urls.stream().map(UnicodeURL::toAsciiString).collect(Collectors.toList());

        Scope scope = toScope(scopeMode);
        TotalTrafficRequest request = new TotalTrafficRequest(scope, stringUrls);
        try {
            // Entries follow the reply's order and count, not necessarily one per input URL.
            result = client.getTotalTraffic(request).getTrafficByUrl().stream()
                    .map(GetTotalTrafficOperation::toTotalTrafficResult)
                    .collect(Collectors.toList());
        } catch (IOException e) {
            // On an IOException every URL of the batch gets -1 for both counts before the
            // exception is rethrown, so a caller reading getOperationResult after the failure
            // still sees one entry per URL.
            result = urls.stream()
                    .map(url -> new TotalTrafficResult(url, -1L, -1L))
                    .collect(Collectors.toList());
            throw e;
        }
    }

    public List<TotalTrafficResult> getOperationResult() {
        return result;
    }

    /**
     * The client gets a wrapped token holder, auth and API base URLs looked up through
     * Platform.getEnviromentVariable with string-table entries, and an HTTP client running over
     * the page reader.
     */
    private RankedKeywordsClient createRankedKeywordsClient(PageReader pageReader) {
        RankedKeywordsClientImpl.Builder builder = new RankedKeywordsClientImpl.Builder()
                .setTokenHolder(new SpsTokenHolder(tokenHolder))
                .setAuthBaseUrl(Platform.getEnviromentVariable(strings[2], strings[0]))
                .setBaseUrl(Platform.getEnviromentVariable(strings[4], strings[5]))
                .setHttpClient(new PageReaderHttpClient(pageReader));

        // With no registration key the client is built from the personal ID alone; otherwise it is
        // built from the registration name and key.
        if (StringUtil.isEmpty(requestInfo.getRegKey())) {
            return builder.build(requestInfo.getPersonalID());
        }
        return builder.build(requestInfo.getRegName(), requestInfo.getRegKey());
    }

    private static TotalTrafficResult toTotalTrafficResult(TotalTrafficByUrl trafficByUrl) {
        // A malformed URL in the reply gives a result with a null url.
        UnicodeURL url = parseUrl(trafficByUrl.getUrl());

        long keywordCount = clampCount(trafficByUrl.getKeywordCount());
        long traffic = clampCount(trafficByUrl.getTraffic());

        return new TotalTrafficResult(url, keywordCount, traffic);
    }

    /**
     * -1 passes through unchanged; Long.MAX_VALUE and Integer.MAX_VALUE both become
     * Integer.MAX_VALUE, e.g. 9223372036854775807 maps to 2147483647; any other value, including
     * 3000000000, is returned as is.
     */
    private static long clampCount(long count) {
        if (count == -1) {
            return -1;
        } else if (count == Long.MAX_VALUE || count == Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        } else {
            return count;
        }
    }

    /**
     * Returns null instead of throwing, so one bad URL does not fail the whole batch.
     */
    private static UnicodeURL parseUrl(String rawUrl) {
        try {
            return UnicodeURLUtil.getURLHttp(rawUrl);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Maps the three ScopeMode values one to one; any other value throws IllegalArgumentException
     * with the mode appended, and a null mode throws NullPointerException from the switch.
     */
    private static Scope toScope(ScopeMode mode) {
        switch (mode) {
            case DOMAIN_ONLY:
                return Scope.DOMAIN;
            case DOMAIN_WITH_SUBDOMAINS:
                return Scope.DOMAIN_WITH_SUBS;
            case EXACT_URL:
                return Scope.URL;
            default:
                throw new IllegalArgumentException(strings[3] + mode);
        }
    }

    /**
     * Six entries, read by index in this class: 1 for the status key, 0 and 2 for the auth URL
     * lookup, 4 and 5 for the base URL lookup, 3 for the scope error message.
     */
    private final static String[] strings;

    // Decodes the encrypted string table
    static {
        String[] decoded = {"", "", "", "", "", ""};
        int index = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '&';
        int position = -1;
        outer:
        while (true) {
            if (encodedLength == 0) { strings = decoded; break; }
            position++;
            // Each chunk's length is read from the character just before it, and position steps
            // past that length character before the chunk is cut.
            String chunk = encoded.substring(position, position + chunkLength);
            int nextMode = -1;
            while (true) {
                int mode = nextMode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        if (limit <= charIndex) {
                            // Once every character of the chunk is transformed, the text is
                            // interned and stored in the next table slot; mode 0 ends the loop
                            // when the second source is used up, and any other mode switches to
                            // the second source.
                            String value = new String(buffer).intern();
                            switch (mode) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\u0014';
                                    position = -1;
                                    break;
                            }
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            nextMode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char current = target[targetIndex];
                        int key;
                        // Each character is XORed with one of seven keys chosen by its index
                        // within the chunk modulo 7.
                        switch (charIndex % 7) {
                            case 0:
                                key = 113;
                                break;
                            case 1:
                                key = 87;
                                break;
                            case 2:
                                key = 36;
                                break;
                            case 3:
                                key = 44;
                                break;
                            case 4:
                                key = 9;
                                break;
                            case 5:
                                key = 6;
                                break;
                            default:
                                key = 20;
                                break;
                        }
                        target[targetIndex] = (char) (current ^ key);
                        charIndex++;
                        if (limit != 0) {
                            pending = 1;
                            break;
                        }
                        target = buffer;
                        targetIndex = limit;
                    }
                }
            }
        }
    }
}
