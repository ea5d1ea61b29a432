// Stand-in for the maker's backlinks library: a source handing found backlinks to a handler until it declines.
package com.calnobex.backlinks.api;

import com.calnobex.backlinks.api.data.BacklinkResult;
import com.calnobex.backlinks.api.query.BacklinkQuery;
import com.calnobex.commons.io.pagereader.api.PageReader;

import java.io.IOException;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

public interface BacklinkSource {
    void search(Predicate<List<BacklinkResult>> handler, PageReader reader, BacklinkQuery query, Consumer<String> log) throws IOException, InterruptedException;
}
