package com.cyredex.retail.printer;

public final class R {
    private R() {
    }
}
