/*
 * Base for holders that expose Java objects to page JavaScript, storing the WebView and a
 * SecurityType. checkObject accepts any object below API 17 or when the X5 extension is present.
 * Otherwise the object needs at least one public method annotated with JavascriptInterface.
 * checkSecurity allows JavaScript access under default_check. Under strict it allows access only
 * when the X5 extension is present or the API level is above 17.
 */
package com.cyredex.retail.web.js;

import android.os.Build;
import android.webkit.JavascriptInterface;

import com.cyredex.retail.web.XWebView;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

public abstract class JsBaseInterfaceHolder implements JsInterfaceHolder {

    private SecurityType mSecurityType;
    private XWebView     mWebView;

    protected JsBaseInterfaceHolder(XWebView webview, SecurityType securityType) {
        mSecurityType = securityType;
        mWebView = webview;
    }

    protected XWebView getWebView() {
        return mWebView;
    }

    @Override
    public boolean checkObject(Object object) {
        // Below API 17 the WebView does not require the annotation, so no scan is done.
        if (Build.VERSION.SDK_INT < 17)  return true;

        if (mWebView != null)
            if (mWebView.getX5WebViewExtension() != null) return true;

        // the object needs at least one method annotated with JavascriptInterface
        Method[] methods = object.getClass().getMethods();
        boolean hasMethods = false;
        for (Method method : methods) {
            Annotation[] declaredAnnotations = method.getAnnotations();
            for (Annotation annotation : declaredAnnotations) {
                if (annotation instanceof JavascriptInterface) {
                    hasMethods = true;
                    break;
                }
            }
            if (hasMethods) {
                break;
            }
        }
        return hasMethods;
    }

    protected boolean checkSecurity() {
        boolean isJsEnable = false;
        if (mSecurityType == SecurityType.strict) {
            if (mWebView != null) {
                if (mWebView.getX5WebViewExtension() != null)  isJsEnable = true;
            }
            // The bound is strictly above 17. On API 17 under strict, without X5, the result stays
            // false.
            if (Build.VERSION.SDK_INT > 17)  isJsEnable = true;
        } else
            isJsEnable = true;
        return isJsEnable;
    }
}
