/*
 * Answers device questions from Build and the legacy Camera API: a model name, whether that model
 * is on a fixed infrared list, and which camera facings exist. It also keeps a user-agent string
 * that other code sets and reads, which stays empty until setUserAgent is called.
 */
package cn.fenvonix.easy_work.util;

import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;

public class DevicesUtils {

    private static String USER_AGENT = "";

    public static void setUserAgent(String userAgent) {
        USER_AGENT = userAgent;
    }

    public static String getUserAgent() {
        return USER_AGENT;
    }

    /**
     * 获取系统型号
     */
    public static String getSystemModel() {
        // Prefers MODEL, but falls back to MANUFACTURER when MODEL is empty or is the generic
        // "Android" in any case; for example, a MODEL of "android" returns the manufacturer.
        String manu = Build.MANUFACTURER;
        String model = Build.MODEL;

        if (!TextUtils.isEmpty(model)) {
            if (!TextUtils.isEmpty(model) && model.compareToIgnoreCase("Android") == 0) {
                return manu;
            }
            return model;
        } else {
            return manu;
        }
    }

    public static int supportInfraRed() {
        String modelString = getSystemModel();
        // Most entries must match the whole model name ignoring case, but i6292 is a substring
        // test done twice, with lower and upper case I, so any model containing i6292 or I6292
        // matches.
        boolean isSupportInfraRed = (modelString != null && (
                modelString.compareToIgnoreCase("RK3288_V1R2") == 0 ||
                        modelString.compareToIgnoreCase("i6200S") == 0 ||
                        modelString.contains("i6292") || modelString.contains("I6292") ||
                        modelString.compareToIgnoreCase("SQ51") == 0 ||
                        modelString.compareToIgnoreCase("alps") == 0 ||
                        modelString.compareToIgnoreCase("PDT-90") == 0 ||
                        modelString.compareToIgnoreCase("AUTOID9") == 0 ||
                        modelString.compareToIgnoreCase("PDT-90P") == 0 ||
                        modelString.compareToIgnoreCase("K1") == 0 ||
                        modelString.compareToIgnoreCase("MC36") == 0 ||
                        modelString.compareToIgnoreCase("DT40") == 0 ||
                        modelString.compareToIgnoreCase("MC2200") == 0 ||
                        modelString.compareToIgnoreCase("EDA50KP-3") == 0 ||
                        modelString.compareToIgnoreCase("PDA") == 0 ||
                        modelString.compareToIgnoreCase("K3") == 0 ||
                        modelString.compareToIgnoreCase("AUTOID Q9") == 0 ||
                        modelString.compareToIgnoreCase("AUTOID Q9C") == 0 ||
                        modelString.compareToIgnoreCase("L2Ks") == 0
        ));
        return isSupportInfraRed ? 1 : 0;
    }

    /**
     * 检查有没有摄像头
     */
    private static boolean checkCameraFacing(final int facing) {
        // Camera.getNumberOfCameras and getCameraInfo exist only from Gingerbread on, so older
        // systems report no camera.
        if (getSdkVersion() < Build.VERSION_CODES.GINGERBREAD) {
            return false;
        }
        final int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Stops at the first camera whose facing matches; a device with zero cameras gives false.
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (facing == info.facing) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否有摄像头
     *
     * @return True if the device has any camera.
     */
    public static boolean hasCamera() {
        return hasBackFacingCamera() || hasFrontFacingCamera();
    }

    /**
     * 是否有后置摄像头
     *
     * @return True if the device has back-facing camera.
     */
    public static boolean hasBackFacingCamera() {
        // 0 and 1 are the values of Camera.CameraInfo.CAMERA_FACING_BACK and CAMERA_FACING_FRONT.
        final int CAMERA_FACING_BACK = 0;
        return checkCameraFacing(CAMERA_FACING_BACK);
    }

    /**
     * 是否有前置摄像头
     *
     * @return True if the device has front-facing camera.
     */
    public static boolean hasFrontFacingCamera() {
        final int CAMERA_FACING_FRONT = 1;
        return checkCameraFacing(CAMERA_FACING_FRONT);
    }

    /**
     * 获取sdk版本
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

}
