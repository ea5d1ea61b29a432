// Stand-in for the Blex API client library: a new or lost backlink.
package com.calnobex.commons.io.blex.api.newlost.backlink;

import com.calnobex.commons.io.blex.api.newlost.NewLostType;

import java.util.Date;

public class NewLostBacklink {
    private String urlFrom;
    private String urlTo;
    private String title;
    private String anchor;
    private String alt;
    private String imageSource;
    private boolean nofollow;
    private LinkType linkType;
    private Date firstSeen;
    private Date date;
    private NewLostType type;
    private ReasonLost reasonLost;
    private int inlinkRank;
    private int domainInlinkRank;

    public String getUrlFrom() {
        return urlFrom;
    }

    public String getUrlTo() {
        return urlTo;
    }

    public String getTitle() {
        return title;
    }

    public String getAnchor() {
        return anchor;
    }

    public String getAlt() {
        return alt;
    }

    public String getImageSource() {
        return imageSource;
    }

    public boolean isNofollow() {
        return nofollow;
    }

    public LinkType getLinkType() {
        return linkType;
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

    public ReasonLost getReasonLost() {
        return reasonLost;
    }

    public int getInlinkRank() {
        return inlinkRank;
    }

    public int getDomainInlinkRank() {
        return domainInlinkRank;
    }
}
