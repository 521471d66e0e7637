package com.cyredex.retail.cloud;

public final class R {

    /**
     * Utility class which should not be instantiated.
     */
    private R() {
    }
}
