// Stand-in for the ranked-keywords (SPS) client library.
package com.belprime.sps.rankedkeywords.client;

import com.belprime.sps.rankedkeywords.web.api.traffic.total.TotalTrafficRequest;
import com.belprime.sps.rankedkeywords.web.api.traffic.total.TotalTrafficResponse;

import java.io.IOException;

public interface RankedKeywordsClient {
    TotalTrafficResponse getTotalTraffic(TotalTrafficRequest request) throws IOException, InterruptedException;
}
