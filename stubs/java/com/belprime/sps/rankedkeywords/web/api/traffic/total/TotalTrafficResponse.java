// Stand-in for the ranked-keywords (SPS) client library: the answer to a traffic request.
package com.belprime.sps.rankedkeywords.web.api.traffic.total;

import java.util.List;

public class TotalTrafficResponse {
    private List<TotalTrafficByUrl> trafficByUrl;

    public List<TotalTrafficByUrl> getTrafficByUrl() {
        return trafficByUrl;
    }
}
