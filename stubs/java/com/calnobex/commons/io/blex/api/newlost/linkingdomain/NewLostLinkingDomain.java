// Stand-in for the Blex API client library: a new or lost linking domain.
package com.calnobex.commons.io.blex.api.newlost.linkingdomain;

import com.calnobex.commons.io.blex.api.newlost.NewLostType;

import java.util.Date;

public class NewLostLinkingDomain {
    private String domain;
    private Date firstSeen;
    private Date date;
    private NewLostType type;
    private int inlinkRank;
    private long backlinks;
    private long dofollowBacklinks;

    public String getDomain() {
        return domain;
    }

    public Date getFirstSeen() {
        return firstSeen;
    }

    public Date getDate() {
        return date;
    }

    public NewLostType getType() {
        return type;
    }

    public int getInlinkRank() {
        return inlinkRank;
    }

    public long getBacklinks() {
        return backlinks;
    }

    public long getDofollowBacklinks() {
        return dofollowBacklinks;
    }
}
