/*
 * Holds one process-wide UCall instance, created eagerly and reached through getInstance; the
 * private constructor prevents any other instance.
 */
package cn.fenvonix.easy_work.printer;

import cn.fenvonix.core.universal.UCall;

public class PrinterAsyncCall extends UCall {

    private static final PrinterAsyncCall INSTANCE = new PrinterAsyncCall();

    private PrinterAsyncCall() {

    }

    public static PrinterAsyncCall getInstance() {
        return INSTANCE;
    }
}
