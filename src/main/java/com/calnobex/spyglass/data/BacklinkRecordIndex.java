/*
 * Finds the stored record that matches a collected backlink. Records are indexed by full
 * BacklinkKey and by page, and find uses the key when the result's source type makes anchors part
 * of uniqueness, otherwise the page alone, returning null when nothing matches.
 */
package com.calnobex.spyglass.data;

import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.spyglass.data.api.BacklinkRecord;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class BacklinkRecordIndex {
    private final Map<BacklinkKey, BacklinkRecord> recordsByKey = new HashMap<>();
    private final Map<UnicodeURL, BacklinkRecord> recordsByPage = new HashMap<>();

    public BacklinkRecordIndex(Collection<BacklinkRecord> records) {
        records.forEach(this::add);
    }

    public final void add(BacklinkRecord record) {
        recordsByKey.put(new BacklinkKey(record), record);
        // putIfAbsent keeps the first record added for a page, while the key map above keeps the
        // last record for each key.
        recordsByPage.putIfAbsent(record.getPage(), record);
    }

    public BacklinkRecord find(BacklinkCollectResult result) {
        return result.getSourceType().useAnchorForBacklinkUnique()
                ? recordsByKey.get(new BacklinkKey(result.getBacklinkResult()))
                : recordsByPage.get(result.getBacklinkResult().getUrl());
    }
}
