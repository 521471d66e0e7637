package com.theartofdev.edmodo.cropper;

/**
 * Stand-in for the cropper's view: only the option values its callers pass.
 */
public class CropImageView {

    public enum Guidelines {
        ON
    }

    public enum CropShape {
        RECTANGLE
    }
}
