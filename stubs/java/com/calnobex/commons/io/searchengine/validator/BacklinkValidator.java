// Stand-in for the maker's page checks: finds, with htmlparser, the links of a page that point to a site.
package com.calnobex.commons.io.searchengine.validator;

import com.calnobex.commons.io.pagereader.api.IConnectionSettings;
import com.calnobex.commons.io.pagereader.api.PageReaderContent;
import com.calnobex.commons.io.searchengine.validator.scanstatus.ScanStatus;
import com.calnobex.commons.util.UnicodeURL;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.htmlparser.Parser;
import org.htmlparser.filters.NodeClassFilter;
import org.htmlparser.tags.LinkTag;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;

public class BacklinkValidator {
    public BacklinkValidator(IConnectionSettings connectionSettings, boolean checkRobots, boolean checkNofollow) {
    }

    public PartnerValidatorScanResult[] validatePageUrl(LinkInfoImpl linkInfo, UnicodeURL pageUrl, PageReaderContent content, boolean strict)
            throws IOException, ParserException {
        NodeList links = Parser.createParser(content.getText(), "UTF-8").extractAllNodesThatMatch(new NodeClassFilter(LinkTag.class));
        List<PartnerValidatorScanResult> results = new ArrayList<>();
        for (int i = 0; i < links.size(); i++) {
            LinkTag link = (LinkTag) links.elementAt(i);
            String href = link.getAttribute("href");
            try {
                if (href != null && pageUrl.resolve(href).getHost().equals(linkInfo.url().getHost())) {
                    String rel = link.getAttribute("rel");
                    boolean nofollow = rel != null && rel.toLowerCase().contains("nofollow");
                    results.add(new PartnerValidatorScanResult(nofollow ? ScanStatus.LINK_FOUND_NOFOLLOW : ScanStatus.LINK_FOUND, link.getLinkText().trim(), nofollow));
                }
            } catch (MalformedURLException e) {
                // a link that is no URL points nowhere
            }
        }
        return results.toArray(new PartnerValidatorScanResult[0]);
    }
}
