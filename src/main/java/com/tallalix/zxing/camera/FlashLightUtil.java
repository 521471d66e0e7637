/*
 * Switches the camera's torch on or off by rewriting its flash mode, then reports the new state
 * through an optional callback; a null camera reports a null status instead, so callers can tell
 * "no camera" apart from "off".
 */
package com.tallalix.zxing.camera;

import android.hardware.Camera;

public class FlashLightUtil {

    /**
     * When cmd is true the torch mode is applied and true is reported; otherwise the flash is
     * turned off and false is reported.
     */
    public static void switchFlashLight(Camera camera, boolean cmd, onFlashStatus listener) {
        if (null == camera) {
            if (null != listener) {
                listener.onStatus(null);
            }
            return;
        }
        if (cmd) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            if (null != listener) {
                listener.onStatus(true);
            }
        } else {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            if (null != listener) {
                listener.onStatus(false);
            }
        }
    }

    /**
     * The status is a boxed Boolean so that null can signal a missing camera.
     */
    public interface onFlashStatus {
        void onStatus(Boolean status);
    }
}
