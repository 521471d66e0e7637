/*
 * Holds static default placeholder and error drawable ids, which ImageLoader uses when neither the
 * view's tag nor the builder sets one.
 */
package cn.cyredex.retail.imageloader;

import androidx.annotation.DrawableRes;

public class ImagePlaceholderConfig {

    @DrawableRes
    public static int mPlaceholder;
    @DrawableRes
    public static int mErrorPlaceholder;

    /**
     * Call this before loading images; until it runs, both ids stay 0.
     */
    public static void initPlaceholder(@DrawableRes int mPlaceholder,@DrawableRes int mErrorPlaceholder) {
        ImagePlaceholderConfig.mPlaceholder = mPlaceholder;
        ImagePlaceholderConfig.mErrorPlaceholder = mErrorPlaceholder;
    }
}
