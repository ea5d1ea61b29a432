// Plain stand-in for the maker's live plan (subscription) check: the plan always reads as expired.
package com.calnobex.commons.application.modules.license;

public class LivePlanProvider {
    public boolean isLivePlanExpired() {
        return true;
    }
}
