/*
 * Binder returned by LogService.onBind, giving bound clients the service instance it was created
 * with.
 */
package com.cyredex.retail.log.tools;

import android.os.Binder;

public class LogServiceBinder extends Binder {
    private LogService reportService;

    public LogServiceBinder(LogService logService) {
        this.reportService = logService;
    }


    /**
     * 获取Service的实体.
     */
    public LogService getService() {
        return reportService;
    }
}
