// Stand-in for the ranked-keywords (SPS) client library: the ranked keywords and traffic of a URL.
package com.belprime.sps.rankedkeywords.web.api.traffic.total;

public class TotalTrafficByUrl {
    private String url;
    private long keywordCount;
    private long traffic;

    public String getUrl() {
        return url;
    }

    public long getKeywordCount() {
        return keywordCount;
    }

    public long getTraffic() {
        return traffic;
    }
}
