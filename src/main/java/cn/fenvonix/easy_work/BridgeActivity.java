package cn.fenvonix.easy_work;

import android.content.Context;
import android.content.Intent;

/**
 * The Flutter screen opened at a route ("bluetoothList", "messageList"), with the same channels as
 * the launcher.
 */
public class BridgeActivity extends LaunchAcitvity {

    /**
     * Callers pass the Application, so the screen starts in a new task.
     */
    public static void start(Context context, String route) {
        Intent starter = new Intent(context, BridgeActivity.class);
        starter.putExtra("route", route);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }
}
