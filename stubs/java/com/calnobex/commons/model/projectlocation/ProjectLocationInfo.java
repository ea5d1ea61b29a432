// Stand-in for the maker's project model: where a project is stored.
package com.calnobex.commons.model.projectlocation;

import java.nio.file.Path;

public record ProjectLocationInfo(Path file) {
}
