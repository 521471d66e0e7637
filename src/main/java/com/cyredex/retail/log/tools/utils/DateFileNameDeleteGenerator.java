/*
 * Names log files by local hour plus ten-minute slot and ignores the log level; 14:37 gives "143"
 * and 9:05 gives "90".
 */
package com.cyredex.retail.log.tools.utils;

import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;

import java.util.Date;

/**
 * 使用小时和十分钟段作为文件名
 */

public class DateFileNameDeleteGenerator extends DateFileNameGenerator {

    @Override
    public String generateFileName(int logLevel, long timestamp) {

        Date date = new Date(timestamp);
        return date.getHours() + "" + (date.getMinutes() / 10);
    }
}
