/*
 * Application object for a Flutter app. It keeps a static instance and the most recently created
 * or resumed activity, and holds the script-call bridge and scan-gun channel that other code
 * registers. It initialises logging, gallery picking and the web layer at startup. It also stores
 * small key-value groups as JSON files under the app's files directory. The "user" and "push"
 * groups are also cached in memory, and the "mainVersion" entry of the "resourceBundle" group is
 * cached as the H5 version.
 */
package cn.fenvonix.easy_work;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import cn.fenvonix.common.storage.sp.SPUtils;
import cn.fenvonix.easy_work.ui.scan.gallery.GalleryPick;
import cn.fenvonix.easy_work.ui.web.bridge.XWebJSCall;
import cn.fenvonix.easy_work.util.DevicesUtils;
import cn.fenvonix.flutter.plugin.scangun.ScanGunEventChannel;
import cn.fenvonix.flutter.plugin.updater.FileUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyredex.retail.log.LZLog;
import com.cyredex.retail.web.XWeb;
import com.elvishew.xlog.LogLevel;

import io.flutter.app.FlutterApplication;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class EasyWorkApp extends FlutterApplication {
    private static EasyWorkApp INSTANCE;

    private XWebJSCall jsCall;

    private ScanGunEventChannel scanGunEventChannel;

    private Activity mActivity ;
    private SPUtils spUtils;

    /**
     * MultiDex must be installed here, before onCreate, so classes held in secondary dex files can
     * load.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    /**
     * Can be called by hand, but the lifecycle callbacks below also overwrite the value whenever
     * any activity is created or resumed.
     */
    public void setCurrentWeActivity(Activity activity) {
        mActivity = activity ;
    }

    public Activity getCurrentWebActivity() {
        return mActivity ;
    }

    public void setScanGunEventChannel(ScanGunEventChannel channel) {
        scanGunEventChannel = channel ;
    }

    public ScanGunEventChannel getScanGunEventChannel() {
        return scanGunEventChannel ;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance works for anything the later init calls reach.
        INSTANCE = this;
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                mActivity = activity ;
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                mActivity = activity ;
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
        // Must run before any setXmlValue or getXmlValue call, which use this without a null
        // check.
        spUtils = new SPUtils(this);
        LZLog.init(this, "easy_work/log", LogLevel.ALL, com.cyredex.retail.log.Log.IS_DEBUG);
        GalleryPick.init(this);
        XWeb.init(this);
        // Overwrites the files of these two groups with a serialised null map at every launch.
        setInfo("lastConnectedNetworkRecord", null);
        setInfo("lastConnectedCloudPrintRecord", null);
        Log.e("appdebug", "model:" + DevicesUtils.getSystemModel());

    }

    public static EasyWorkApp getInstance() {
        return INSTANCE;
    }

    public void setJsCall(XWebJSCall call) {
        jsCall = call;
    }

    public XWebJSCall getJsCall() {
        return jsCall;
    }


    private Map<String, Object> userMap;
    private Map<String, Object> pushMap;
    private String versionH5;

    /**
     * Group names are matched case-insensitively for the in-memory fields. The file name uses the
     * group exactly as given, e.g. "user" is written to ".../user.dat". The map is saved to disk
     * even for groups that have no memory field, and write errors are only printed.
     */
    public void setInfo(String group, Map<String, Object> map) {
        if(group!=null && group.compareToIgnoreCase("user")==0) {
            userMap=map;
        }else if(group!=null && group.compareToIgnoreCase("push")==0) {
            pushMap=map;
        }else if(group!=null && group.compareToIgnoreCase("resourceBundle")==0) {
            versionH5=(String)map.get("mainVersion");
        }

        try {
            String json= JSON.toJSONString(map);
            FileUtils.writeStringToFile(json, FileUtils.getEasyWorkPath(getInstance().getFilesDir().getAbsolutePath())+"/"+group+".dat");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Cached "user" and "push" maps are returned if present. Otherwise the group file is read and
     * parsed, and its entries are copied into a new HashMap that also refills the cache. A
     * missing, empty or unreadable file gives a fresh empty map, so the result is never null.
     */
    public Map<String, Object> getInfo(String group){
        if(group!=null && group.compareToIgnoreCase("user")==0) {
            if(userMap!=null)
                return userMap;
        }else if(group!=null && group.compareToIgnoreCase("push")==0) {
            if(pushMap!=null)
                return pushMap;
        }

        String json=null;
        try {
            json = FileUtils.readFileToString(FileUtils.getEasyWorkPath(getInstance().getFilesDir().getAbsolutePath())+"/"+group+".dat");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(!TextUtils.isEmpty(json)) {
            JSONObject j=JSON.parseObject(json);
            if(j!=null) {
                Map<String, Object> m=new HashMap<String, Object>();
                for (Map.Entry<String, Object> v : j.entrySet()) {
                    m.put(v.getKey(), v.getValue());
                    // This check is case-sensitive, unlike the ones in setInfo, so only the exact
                    // name "resourceBundle" updates versionH5 while loading.
                    if(group.equals("resourceBundle") && "mainVersion".equals(v.getKey())) {
                        versionH5=(String)v.getValue();
                    }
                }

                if(group!=null && group.compareToIgnoreCase("user")==0) {
                    userMap = m;
                }else if(group!=null && group.compareToIgnoreCase("push")==0) {
                    pushMap = m;
                }
                return m;
            }
        }
        return new HashMap<String, Object>();
    }

    public Map<String, Object> getUserInfo(){
        return getInfo("user");
    }

    public Map<String, Object> getPush(){
        return getInfo("push");
    }

    public boolean setXmlValue(String key, String value) {
        return spUtils.setValue(key, value);
    }

    public String getXmlValue(String key) {
        return spUtils.getValue(key, "");
    }

    /**
     * A key that is absent from the user map yields the text "null", because the lookup result is
     * concatenated with "".
     */
    public String getValue(String key) {
        Map<String, Object> m=getUserInfo();
        if(m==null)
            return "";

        return m.get(key)+"";
    }

    /**
     * The version is loaded lazily from the "resourceBundle" file on first call. It stays null if
     * that file has no "mainVersion" entry.
     */
    public String getH5Version(){
        if(versionH5==null){
            getInfo("resourceBundle");
        }

        return versionH5;
    }
}
