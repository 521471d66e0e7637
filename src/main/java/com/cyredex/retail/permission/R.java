package com.cyredex.retail.permission;

public final class R {

    private R() {
        // This class is not publicly instantiable.
    }
}
