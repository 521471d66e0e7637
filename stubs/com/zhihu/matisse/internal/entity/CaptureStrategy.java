package com.zhihu.matisse.internal.entity;

/**
 * Stand-in for Matisse's camera capture settings. The system picker offers no camera, so they are
 * not used.
 */
public class CaptureStrategy {

    public CaptureStrategy(boolean isPublic, String authority) {
    }
}
