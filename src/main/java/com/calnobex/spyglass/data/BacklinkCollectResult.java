/*
 * Pairs one collected backlink with its source type, which BacklinkRecordIndex uses to pick its
 * lookup key.
 */
package com.calnobex.spyglass.data;

import com.calnobex.backlinks.api.BacklinkSourceType;
import com.calnobex.backlinks.api.data.BacklinkResult;

public record BacklinkCollectResult(BacklinkResult getBacklinkResult, BacklinkSourceType getSourceType) {
}
