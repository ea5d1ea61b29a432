// Stand-in for the maker's localization library: texts of operations.
package com.calnobex.commons.localization.stringkey;

public interface OperationConstants {
    CommonsStringKey DONE_STATUS = new CommonsStringKey("operation.done");
}
