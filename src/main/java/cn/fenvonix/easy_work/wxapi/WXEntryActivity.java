/*
 * Receives WeChat SDK callbacks. Each creation or new intent hands the intent to the SDK, which
 * calls onReq or onResp, and both finish the activity. onResp first stores the code of a
 * successful sign-in in the static Constants.APP_CODE, which other code can read.
 */
package cn.fenvonix.easy_work.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat answers the sign-in here. A granted sign-in leaves its auth code in Constants.APP_CODE,
 * which WebActivity hands to the page when it resumes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
        // When the intent holds no WeChat event, no callback will finish the activity, so it is
        // finished here and no empty screen is left.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the latest delivery rather than the one that created
        // the activity.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful SendAuth response writes the code. A cancelled or refused sign-in
        // leaves the earlier APP_CODE unchanged.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Constants.APP_CODE = ((SendAuth.Resp) resp).code;
        }
        finish();
    }
}
