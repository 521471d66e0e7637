/*
 * Prepares the ID-card quality library on a background queue. start enqueues the request on the
 * shared AsyncCall, and run then checks that the native library loaded, initialises it with the
 * token and loads the model files from the "models" assets folder. run returns "success" only if
 * every step succeeds and null at the first failure; any non-zero result code counts as a failure.
 */
package com.tallalix.zxing.ocr;

import android.content.Context;

import cn.fenvonix.core.Request;
import cn.fenvonix.core.universal.URequest;

import com.baidu.idcardquality.IDcardQualityProcess;

public class OCRIDInitRequest extends URequest<String> {

    private String mToken;

    private Context mContext;

    public OCRIDInitRequest(Context context,String token){
        mContext = context;
        mToken = token;
    }
    @Override
    public boolean start() {
        return AsyncCall.getInstance().enqueue(this);
    }

    @Override
    public Class<String> getClazz() {
        return String.class;
    }

    @Override
    public String run() {
        if(IDcardQualityProcess.getLoadSoException() != null){
            return null;
        }

        // 初期化
        int result = IDcardQualityProcess.init (mToken);
        if (result != 0) {
            return null;
        }

        // 预先加载模型文件
        result = IDcardQualityProcess.getInstance().idcardQualityInit(mContext.getAssets(), "models");
        if (result != 0) {
            return null;
        }
        return "success";
    }

    /**
     * Returns no builder; this request does no HTTP work.
     */
    @Override
    public Request.Builder builder() {
        return null;
    }

    @Override
    public boolean isWait() {
        return false;
    }
}
