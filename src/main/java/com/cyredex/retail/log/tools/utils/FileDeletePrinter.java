package com.cyredex.retail.log.tools.utils;

import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.BackupStrategy;
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy;
import com.elvishew.xlog.printer.file.naming.FileNameGenerator;

/**
 * Writes the log lines into files in one folder through xlog's FilePrinter. The names from
 * DateFileNameDeleteGenerator come round again each day, so whenever a new file is opened, the
 * files last written more than KEEP_TIME ago are deleted first.
 */
public class FileDeletePrinter implements Printer {
    private static final long KEEP_TIME = 23 * 60 * 60 * 1000L;

    private final Printer mFilePrinter;

    private FileDeletePrinter(Printer filePrinter) {
        mFilePrinter = filePrinter;
    }

    @Override
    public void println(int logLevel, String tag, String msg) {
        mFilePrinter.println(logLevel, tag, msg);
    }

    public static class Builder {
        private final FilePrinter.Builder mBuilder;

        public Builder(String folderPath) {
            mBuilder = new FilePrinter.Builder(folderPath)
                    .cleanStrategy(new FileLastModifiedCleanStrategy(KEEP_TIME));
        }

        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            mBuilder.fileNameGenerator(fileNameGenerator);
            return this;
        }

        public Builder backupStrategy(BackupStrategy backupStrategy) {
            mBuilder.backupStrategy(backupStrategy);
            return this;
        }

        public FileDeletePrinter build() {
            return new FileDeletePrinter(mBuilder.build());
        }
    }
}
