/*
 * Stand-in for the JPush Flutter plugin (push service). The push service is not part of this
 * build; only its receiver base is used, and pushes arrive as ordinary broadcasts.
 */
package com.jiguang.jpush;

import android.content.BroadcastReceiver;

public class JPushPlugin {

    /**
     * Plain receiver base; subclasses handle the push broadcasts in onReceive.
     */
    public abstract static class JPushReceiver extends BroadcastReceiver {
    }
}
