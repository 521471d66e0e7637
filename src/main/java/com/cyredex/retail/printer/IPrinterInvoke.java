package com.cyredex.retail.printer;

/**
 * Called by a device printer after it sent a print job; false tells the printer the job failed.
 */
public interface IPrinterInvoke {
    boolean doInvoke(IPrinter printer);
}
