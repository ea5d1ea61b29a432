// Stand-in for the Blex API client library: the backlink statistics of a URL in a scope.
package com.calnobex.commons.io.blex.statistics.api;

import com.calnobex.commons.io.blex.api.BlexClient;
import com.calnobex.commons.io.blex.api.Mode;
import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.utils.PageReaderHttpClient;
import com.calnobex.commons.util.UnicodeURL;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

public record BacklinkStatisticsExtended(long backlinks, long dofollowBacklinks, long linkingDomains) implements Serializable {
    public static BacklinkStatisticsExtended request(PageReader reader, UnicodeURL url, Mode mode) throws IOException, InterruptedException {
        return new PageReaderHttpClient(reader).get(BlexClient.BASE_URL + "statistics", BacklinkStatisticsExtended.class,
                Map.of("target", url.toAsciiString(), "mode", mode));
    }
}
