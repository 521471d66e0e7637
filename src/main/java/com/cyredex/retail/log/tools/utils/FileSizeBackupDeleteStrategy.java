/*
 * An xLog backup strategy sized by maxSize whose shouldBackup only delegates, so it behaves
 * exactly like FileSizeBackupStrategy.
 */
package com.cyredex.retail.log.tools.utils;

import com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy;

import java.io.File;

public class FileSizeBackupDeleteStrategy  extends FileSizeBackupStrategy {

    public FileSizeBackupDeleteStrategy(long maxSize) {
        super(maxSize);
    }

    @Override
    public boolean shouldBackup(File file) {
        return super.shouldBackup(file);
    }
}
