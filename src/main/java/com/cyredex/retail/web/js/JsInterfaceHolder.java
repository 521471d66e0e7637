package com.cyredex.retail.web.js;

import androidx.collection.ArrayMap;

public interface JsInterfaceHolder {

   public JsInterfaceHolder addJavaObjects(ArrayMap<String, Object> jsInterfaceMap);

   /**
    * 添加JS可调用的Java对象
    *
    * @param object JS可调用的Java对象
    * @param name   向Webview声明对象名称
    */
   public JsInterfaceHolder addJavaObject(String name, Object object);
    /**
     * 检查 object 的是否符合JS的安全调用
     * @param object JS可调用的Java对象
     */
   public boolean checkObject(Object object);



}
