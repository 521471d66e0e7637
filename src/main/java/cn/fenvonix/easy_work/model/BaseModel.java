/*
 * Base for JSON requests that all carry the same app-wide headers. The constructor reads the app
 * version, user token, device id, push token, H5 version, scanner channel and optional
 * server-sesame name from the application object and adds them as headers. Java runs it before any
 * subclass constructor body, so these headers are in place before a subclass adds its own
 * parameters. Subclasses supply the address and the path, which getServer joins. The sesame
 * setting also fixes the flag that start passes to the parent, so both headers and flag are
 * decided once, at construction.
 */
package cn.fenvonix.easy_work.model;

import android.text.TextUtils;

import cn.fenvonix.common.utils.AppUtils;
import cn.fenvonix.common.utils.SysUtils;
import cn.fenvonix.core.http.HttpCallback;
import cn.fenvonix.easy_work.EasyWorkApp;
import cn.fenvonix.easy_work.model.entity.BaseEntity;
import cn.fenvonix.easy_work.util.DevicesUtils;
import cn.fenvonix.flutter.plugin.request.EasyWorkSodiumConfig;

import com.cyredex.retail.bridge.network.THHttpRequest;

public abstract class BaseModel<T extends BaseEntity> extends THHttpRequest<T> {

    // 传给 start(boolean)，配置了 ServerSesameName 时为 false
    private boolean isSecret = true;

    public abstract String getRequestPath();

    public abstract String getServerAddress();

    /**
     * The callback is set last, after the headers and the sodium config are in place.
     */
    public BaseModel(HttpCallback callback) {
        setContentType("application/json");
        addHeader("x-http-version", AppUtils.getAppVersionName(EasyWorkApp.getInstance()));
        addHeader("x-http-devicetype", "android");
        addHeader("x-http-token", EasyWorkApp.getInstance().getValue("userToken") + "");
        addHeader("x-http-deviceuid", SysUtils.getToken(EasyWorkApp.getInstance()) + "");
        //接受push
        addHeader("j-http-devicetoken", (EasyWorkApp.getInstance().getPush() != null
                ? (String) EasyWorkApp.getInstance().getPush().get("jtoken") : "") + "");
        addHeader("x-h5-version", EasyWorkApp.getInstance().getH5Version() + "");
        //如果是红外扫码枪hud 设置 x-http-channel：terminal
        if (DevicesUtils.supportInfraRed() == 1) {
            addHeader("x-http-channel", "terminal");
        } else {
            // Any result from supportInfraRed other than 1 gives the app channel.
            addHeader("x-http-channel", "app");
        }
        String serverSesameName = EasyWorkApp.getInstance().getXmlValue("ServerSesameName");
        // TextUtils.isEmpty is true for null as well as for an empty string, so a missing name
        // leaves the header out and keeps the flag true.
        if (!TextUtils.isEmpty(serverSesameName)) {
            addHeader("x-server-sesame", serverSesameName + "");
            isSecret = false;
        } else {
            isSecret = true;
        }
        // 加解密配置
        setSodiumConfig(new EasyWorkSodiumConfig());
        setCallback(callback);
    }


    @Override
    public boolean start() {
        return super.start(isSecret);
    }

    @Override
    public String getServer() {
        // The parts are joined with no separator, so the slash must be in one of them; e.g.
        // address "A/" with path "b" gives "A/b".
        return getServerAddress() + getRequestPath();
    }

    @Override
    public int getMethod() {
        // Fixed at 1 for every subclass shown here; ScanBarcodeModel does not override it.
        return 1;
    }
}
