/* Stand-in for the COS SDK's result: HTTP code and message, and the object's URL. */
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public int httpCode;
    public String httpMessage;
    public String accessUrl;
}
