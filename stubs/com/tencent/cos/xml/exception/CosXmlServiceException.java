/* Stand-in for the COS SDK's error answered by the service (no such key, expired credentials). */
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {

    public CosXmlServiceException(String message) {
        super(message);
    }
}
