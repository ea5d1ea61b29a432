// Plain stand-in for the maker's usage statistics: reports events to the program's output.
package com.calnobex.commons.application.modules.statistics;

public class StatisticManager {
    public void addEventFirstDataCollectedEvent(int backlinksCount) {
        System.out.println("STATISTIC first data collected: " + backlinksCount + " backlinks");
    }
}
