/*
 * Describes a POST request to an OCR endpoint that carries an image and a sign value as form
 * parameters and parses the reply as JSON into OCRRespBean. The constructor sets the default
 * server URL and the parser and fills the post parameters. start hands the request to the shared
 * HttpQueue, and encodeParameters builds the body bytes from the parameter map. setUrl must be
 * called before the request runs for a different server to be used.
 */
package com.tallalix.zxing.ocr;

import android.text.TextUtils;

import cn.fenvonix.core.http.HttpRequest;

import com.tallalix.zxing.ocr.bean.OCRReqBen;
import com.tallalix.zxing.ocr.bean.OCRRespBean;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class OCRBaiduRequest extends HttpRequest<OCRRespBean> {
    private String mUrl;

    private OCRReqBen mReq;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    private byte[] data;
    public OCRBaiduRequest(OCRReqBen req) {
        mUrl = "https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic?";
        setParser(new JsonParser());
        // Concatenating with an empty string turns the image value into a String, so it is stored
        // as text rather than as its original type.
        addPostParams("image", req.getImage() + "");
        mReq = req;
        addPostParams("sign", req.getSign());
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public Class<OCRRespBean> getClazz() {
        return OCRRespBean.class;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public boolean start() {
        return HttpQueue.getInstance().enqueue(this,null);
    }

    @Override
    public String getServer() {
        return mUrl;
    }

    /**
     * Builds a form body such as image=abc&sign=xyz from the map, in the map's iteration order,
     * and encodes it with paramsEncoding. Keys are URL-encoded, but values are appended as they
     * are.
     */
    @Override
    public byte[] encodeParameters(Map<String, Object> params, String paramsEncoding) {
        try {
            StringBuilder encodedParams = null;
            if(null != params) {

                encodedParams = new StringBuilder();
                // N and i are compared so that no '&' follows the last entry; for two entries, '&'
                // is written only after the first.
                final int N = params.size();
                int i = 0;
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    i++;
                    final String key = entry.getKey();
                    // Entries with an empty key are skipped, but i still counts them.
                    if(TextUtils.isEmpty(key)) continue;

                    final boolean isJson = (0 == key.compareToIgnoreCase("json"));

                    // a "json" entry replaces the whole body with its JSON form
                    if(isJson){
                        final Object json = entry.getValue();
                        encodedParams = new StringBuilder();

                        encodedParams.append(new Gson().toJson(json));
                        break;
                    }

                    encodedParams.append(URLEncoder.encode(key, "utf-8"));
                    encodedParams.append('=');
                    // Only String values are written, so any other value type yields just "key=".
                    if(entry.getValue() instanceof String) {
                        final String value = (String)entry.getValue();
                        if(!TextUtils.isEmpty(value)) {
                            encodedParams.append(value);
                        }
                    }
                    if(i<N) encodedParams.append('&');
                }
            }

            if(null == encodedParams) {
                encodedParams = new StringBuilder();
            }

            // An empty body, for example from a null or empty map, is replaced by a placeholder:
            // JSON-shaped when the content type mentions json, otherwise form-shaped.
            if(encodedParams.length() == 0) {
                if(null != getContentType() && getContentType().toLowerCase().contains("json")) {
                    encodedParams.append("{default:null}");
                }else{
                    encodedParams.append("default=null");
                }
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }


}
