package com.cyredex.retail.printer;

/**
 * Where a device printer writes its progress messages.
 */
public interface IPrinterLog {
    void log(String tag, String msg);
}
