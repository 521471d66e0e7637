/*
 * Receives JPush broadcasts for custom messages and notifications. Each payload is URL-decoded and
 * parsed into a PushBean. A nested JSON field inside it (data for messages, spw for notifications)
 * is parsed again to read a type code, and that code picks a sound through MediaConnector. The
 * PushBean is then wrapped in a ResultBean and sent as a THPush event to the app's JS call object,
 * if one is set. Opened-notification broadcasts are recognised but do nothing.
 */
package cn.fenvonix.flutter.plugin.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.fenvonix.easy_work.EasyWorkApp;
import cn.fenvonix.easy_work.ui.web.bridge.bean.PushBean;
import cn.fenvonix.easy_work.ui.web.bridge.bean.ResultBean;
import cn.fenvonix.easy_work.ui.web.tool.JSONData;
import cn.fenvonix.easy_work.util.MediaConnector;

import com.alibaba.fastjson.JSON;
import com.jiguang.jpush.JPushPlugin;

import java.net.URLDecoder;

/**
 * onReceive does not call the superclass version, so the parent receiver's own handling does not
 * run for these broadcasts.
 */
public class PushReceiver extends JPushPlugin.JPushReceiver {
    private static final String TAG = "PushReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.v(TAG, "handlingMessageReceive " +  intent.getAction()+ " msg:" +  intent.getStringExtra("cn.jpush.android.MESSAGE"));
        // Custom messages carry their payload in the MESSAGE extra; notifications use the EXTRA
        // key, which handlingNotifyReceive reads.
        if(action.equals("cn.jpush.android.intent.MESSAGE_RECEIVED")) {
            handlingMessageReceive(intent);
        } else if(action.equals("cn.jpush.android.intent.NOTIFICATION_RECEIVED")) {
            handlingNotifyReceive(intent);
        }else if("cn.jpush.android.intent.NOTIFICATION_OPENED".compareToIgnoreCase(action) == 0) {
        }
    }

    private void handlingMessageReceive(Intent intent) {
        String msg_extras = intent.getStringExtra("cn.jpush.android.MESSAGE");
        Log.v(TAG, "handlingMessageReceive " +  intent.getAction()+ " msg:" +  msg_extras);
        PushBean pushBean = null;
        // A missing or empty extra leaves pushBean null, so the forwarding step below is skipped.
        if (!TextUtils.isEmpty(msg_extras)) {
            String decode = null;
            try {
                // Undoes percent-encoding before JSON parsing, so %7B becomes { and + becomes a
                // space.
                decode = URLDecoder.decode(msg_extras, "UTF-8");
                Log.v(TAG, "handlingMessageReceive decode " +  intent.getAction()+ " msg:" +  decode);

                pushBean = JSON.parseObject(decode,PushBean.class);
                // The data field is itself a JSON string, so it needs a second parse to reach the
                // type code.
                PushBean.MsgDataBean msgDataBean = JSON.parseObject(pushBean.getData(),PushBean.MsgDataBean.class);
                // 按消息类型播放对应提示音
                if(msgDataBean != null && !TextUtils.isEmpty(msgDataBean.getT())) {
                    // Type codes map to sounds as 1→1, 2→2, 3→3, 11→4, 12→5, 13→5, 4→6, 5→7, 6→8;
                    // any other code plays nothing. The same table appears in
                    // handlingNotifyReceive, so change both together.
                    if(msgDataBean.getT().compareToIgnoreCase("1") == 0) {
                        MediaConnector.getInstance().play(1);
                    } else if(msgDataBean.getT().compareToIgnoreCase("2") == 0) {
                        MediaConnector.getInstance().play(2);
                    } else if(msgDataBean.getT().compareToIgnoreCase("3") == 0) {
                        MediaConnector.getInstance().play(3);
                    }  else if(msgDataBean.getT().compareToIgnoreCase("11") == 0) {
                        MediaConnector.getInstance().play(4);
                    } else if(msgDataBean.getT().compareToIgnoreCase("12") == 0) {
                        MediaConnector.getInstance().play(5);
                    }  else if(msgDataBean.getT().compareToIgnoreCase("13") == 0) {
                        MediaConnector.getInstance().play(5);
                    } else if(msgDataBean.getT().compareToIgnoreCase("6") == 0) {
                        MediaConnector.getInstance().play(8);
                    } else if(msgDataBean.getT().compareToIgnoreCase("4") == 0) {
                        MediaConnector.getInstance().play(6);
                    } else if(msgDataBean.getT().compareToIgnoreCase("5") == 0) {
                        MediaConnector.getInstance().play(7);
                    }


                }

            } catch (Exception e) {
                e.printStackTrace();

            }

        }
        // Pushes that arrive while no JS call object is set are dropped, not kept for later.
        if (EasyWorkApp.getInstance().getJsCall() != null && pushBean != null) {
            ResultBean resultBean = new ResultBean();
            // The bean is serialized to a string first and that string is stored as the result, so
            // the outer JSON holds it as an escaped string, not a nested object.
            resultBean.setResult(JSON.toJSONString(pushBean));
            String result = JSON.toJSONString(resultBean);
            Log.v(TAG, "receiveMessage  jsCall " +  intent.getAction()+ " msg:" +  result);
             EasyWorkApp.getInstance().getJsCall().receiveMessage(JSONData.postH5("THPush", JSONData.pushResult(result)));
        }




    }
    /**
     * Same flow as handlingMessageReceive, but the payload comes from the EXTRA extra and the type
     * code from the spw field.
     */
    private void handlingNotifyReceive(Intent intent) {
        String msg_extras = intent.getStringExtra("cn.jpush.android.EXTRA");
        Log.v(TAG, "handlingMessageReceive " +  intent.getAction()+ " msg:" +  msg_extras);
        PushBean pushBean = null;
        if (!TextUtils.isEmpty(msg_extras)) {
            String decode = null;
            try {
                decode = URLDecoder.decode(msg_extras, "UTF-8");
                Log.v(TAG, "handlingMessageReceive decode " +  intent.getAction()+ " msg:" +  decode);
                pushBean = JSON.parseObject(decode,PushBean.class);

                // spw holds a JSON string, as data does on the message path.
                PushBean.MsgDataBean msgDataBean = JSON.parseObject(pushBean.getSpw(),PushBean.MsgDataBean.class);

                // 按消息类型播放对应提示音
                if(msgDataBean != null && !TextUtils.isEmpty(msgDataBean.getT())) {
                    if(msgDataBean.getT().compareToIgnoreCase("1") == 0) {
                        MediaConnector.getInstance().play(1);
                    } else if(msgDataBean.getT().compareToIgnoreCase("2") == 0) {
                        MediaConnector.getInstance().play(2);
                    } else if(msgDataBean.getT().compareToIgnoreCase("3") == 0) {
                        MediaConnector.getInstance().play(3);
                    } else if(msgDataBean.getT().compareToIgnoreCase("11") == 0) {
                        MediaConnector.getInstance().play(4);
                    } else if(msgDataBean.getT().compareToIgnoreCase("12") == 0) {
                        MediaConnector.getInstance().play(5);
                    } else if(msgDataBean.getT().compareToIgnoreCase("13") == 0) {
                        MediaConnector.getInstance().play(5);
                    }  else if(msgDataBean.getT().compareToIgnoreCase("6") == 0) {
                        MediaConnector.getInstance().play(8);
                    } else if(msgDataBean.getT().compareToIgnoreCase("4") == 0) {
                        MediaConnector.getInstance().play(6);
                    } else if(msgDataBean.getT().compareToIgnoreCase("5") == 0) {
                        MediaConnector.getInstance().play(7);
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (EasyWorkApp.getInstance().getJsCall() != null && pushBean != null) {
            ResultBean resultBean = new ResultBean();
            resultBean.setResult(JSON.toJSONString(pushBean));
            String result = JSON.toJSONString(resultBean);
            Log.v(TAG, "receiveMessage  jsCall " +  intent.getAction()+ " msg:" +  result);
            EasyWorkApp.getInstance().getJsCall().receiveMessage(JSONData.postH5("THPush", JSONData.pushResult(result)));
        }

    }
}
