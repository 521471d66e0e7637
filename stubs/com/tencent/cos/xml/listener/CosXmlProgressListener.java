/* Stand-in for the COS SDK's progress listener: bytes done of the total. */
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
