// Stand-in for the maker's project manager: the identity of a project.
package com.calnobex.commons.application.modules.projectmanager;

import java.io.Serializable;

public record ProjectId(String id) implements Serializable {
}
