/*
 * Decodes a barcode from an image file as an asynchronous request: the path is kept at
 * construction, and run hands it to ScanImage.scanningImage, whose Result becomes the request's
 * value, typed by getClazz.
 */
package cn.fenvonix.easy_work.ui.scan.request;

import cn.fenvonix.easy_work.ui.scan.utils.ScanImage;

import com.google.zxing.Result;
import com.cyredex.retail.bridge.async.AsyncRequest;

public class ScanDecodeRequest extends AsyncRequest<Result> {

    private String path;

    public ScanDecodeRequest(String path) {
        this.path = path;
    }

    @Override
    public Class<Result> getClazz() {
        return Result.class;
    }

    @Override
    public Result run() {
        return ScanImage.scanningImage(path);
    }


}
