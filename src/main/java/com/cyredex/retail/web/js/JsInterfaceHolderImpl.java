package com.cyredex.retail.web.js;

import androidx.collection.ArrayMap;

import com.cyredex.retail.web.XWebView;

import java.util.Map;

/**
 * Registers Java objects on the web view for the page's JavaScript, each only after the security
 * and object checks pass.
 */
public class JsInterfaceHolderImpl extends JsBaseInterfaceHolder {

    public static JsInterfaceHolderImpl getJsInterfaceHolder(XWebView webView) {
        return new JsInterfaceHolderImpl(webView, SecurityType.default_check);
    }

    JsInterfaceHolderImpl(XWebView webView, SecurityType securityType) {
        super(webView, securityType);
    }

    @Override
    public JsInterfaceHolder addJavaObjects(ArrayMap<String, Object> jsInterfaceMap) {
        for (Map.Entry<String, Object> entry : jsInterfaceMap.entrySet()) {
            addJavaObject(entry.getKey(), entry.getValue());
        }
        return this;
    }

    /**
     * Throws JsInterfaceObjectException for an object without any @JavascriptInterface method.
     */
    @Override
    public JsInterfaceHolder addJavaObject(String name, Object object) {
        if (!checkSecurity()) {
            return this;
        }
        if (!checkObject(object)) {
            throw new JsInterfaceObjectException("no @JavascriptInterface method on the object named " + name);
        }
        getWebView().addJavascriptInterface(object, name);
        return this;
    }
}
