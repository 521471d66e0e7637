/* Stand-in for the COS SDK's presigned URL request: the object and the HTTP method the URL allows. */
package com.tencent.cos.xml.model;

public class PresignedUrlRequest extends CosXmlRequest {

    private String requestMethod = "GET";

    public PresignedUrlRequest(String bucket, String cosPath) {
        super(bucket, cosPath);
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getRequestMethod() {
        return requestMethod;
    }
}
