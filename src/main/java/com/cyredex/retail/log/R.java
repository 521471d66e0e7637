package com.cyredex.retail.log;

public final class R {
    private R() {
    }
}
