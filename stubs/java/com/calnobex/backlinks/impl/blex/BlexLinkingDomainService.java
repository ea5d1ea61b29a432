// Stand-in for the maker's backlinks library: what Blex knows of linking domains of a URL.
package com.calnobex.backlinks.impl.blex;

import com.calnobex.backlinks.api.data.LinkingDomainResult;
import com.calnobex.commons.io.blex.api.BlexClient;
import com.calnobex.commons.io.blex.api.Mode;
import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.pagereader.api.serverrequest.ServerRequestInfoFactory;
import com.calnobex.commons.io.utils.PageReaderHttpClient;
import com.calnobex.commons.util.UnicodeURL;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class BlexLinkingDomainService {
    private final ServerRequestInfoFactory infoFactory;

    public BlexLinkingDomainService(ServerRequestInfoFactory infoFactory) {
        this.infoFactory = infoFactory;
    }

    public List<LinkingDomainResult> getLinkingDomainResults(PageReader reader, UnicodeURL url, List<UnicodeURL> domains, Mode mode)
            throws IOException, InterruptedException {
        String hosts = domains.stream().map(UnicodeURL::getHost).collect(Collectors.joining(" "));
        return Arrays.asList(new PageReaderHttpClient(reader).get(BlexClient.BASE_URL + "linkingdomains", LinkingDomainResult[].class,
                Map.of("target", url.toAsciiString(), "mode", mode, "domains", hosts, "id", infoFactory.createServerRequestInfo().getPersonalID())));
    }
}
