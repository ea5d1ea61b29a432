// Stand-in for the maker's licence library: thrown where the live plan has expired.
package com.calnobex.commons.application.modules.license;

public class KeyExpiredException extends Exception {
    public KeyExpiredException() {
        super("The live plan has expired");
    }
}
