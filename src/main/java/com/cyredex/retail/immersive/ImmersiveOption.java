/*
 * Holds the settings for immersive system-bar styling in a mutable object. Each setter stores its
 * value and returns the same instance, so calls can be chained. Each getter reads one value back
 * unchanged. No setter checks or clamps its input, and no field depends on another, so the order
 * of the calls does not matter. Without any setter calls, the object describes a full-screen
 * layout with a transparent status bar with dark font and a black navigation bar. Both bars stay
 * visible and all other switches are off.
 */
package com.cyredex.retail.immersive;

import android.graphics.Color;
import android.view.View;

public class ImmersiveOption {
    /**
     * The defaults below apply until a setter overrides them. Colors are packed ARGB ints from
     * android.graphics.Color.
     */
    private int mStatusBarColor = Color.TRANSPARENT;
    private int mNavigationBarColor = Color.BLACK;
    /**
     * Alphas start at 0.0f and are stored exactly as given, with no check against a 0 to 1 range.
     */
    private float mStatusBarAlpha = 0.0f;
    private float mNavigationBarAlpha = 0.0f;
    private boolean mFullScreen = true;
    private boolean mHideNavigationBar = false;
    private boolean mHideStatuBar = false;

    private boolean mStatusBarDarkFont = true;
    private boolean mNavigationBarDarkIcon = false;
    private boolean mIsSupportActionBar = false;
    private boolean mKeyboardEnable = false;
    private boolean mNavigationBarEnable = false;
    /**
     * The transform colors start equal to the base colors, transparent for the status bar and
     * black for the navigation bar, but they are stored separately and can differ.
     */
    private int mStatusBarColorTransform = Color.TRANSPARENT;
    private int mNavigationBarColorTransform = Color.BLACK;
    private boolean mIsFitSystemWindows = false;
    /**
     * Stays null until titleView is called, so callers of getTitleView must handle null.
     */
    private View mTitleView = null;

    public boolean isFitSystemWindows() {
        return mIsFitSystemWindows;
    }

    /**
     * Like every setter here, it returns this, e.g. new
     * ImmersiveOption().fitSystemWindows(true).statusBarColor(Color.WHITE) yields one object
     * holding both values.
     */
    public ImmersiveOption fitSystemWindows(boolean fitSystemWindows) {
        mIsFitSystemWindows = fitSystemWindows;
        return this;
    }

    public View getTitleView() {
        return mTitleView;
    }

    public ImmersiveOption titleView(View titleView) {
        this.mTitleView = titleView;
        return this;
    }

    /**
     * The getter and field are spelled isHideStatuBar and mHideStatuBar, while the setter is
     * hideStatusBar. Searches for usages need both spellings.
     */
    public boolean isHideStatuBar() {
        return mHideStatuBar;
    }

    public ImmersiveOption hideStatusBar(boolean hideStatuBar) {
        this.mHideStatuBar = hideStatuBar;
        return this;
    }

    public int getStatusBarColorTransform() {
        return mStatusBarColorTransform;
    }

    /**
     * Stored independently of statusBarColor: setting one never changes the other.
     */
    public ImmersiveOption statusBarColorTransform(int statusBarColorTransform) {
        this.mStatusBarColorTransform = statusBarColorTransform;
        return this;
    }

    public int getNavigationBarColorTransform() {
        return mNavigationBarColorTransform;
    }

    public ImmersiveOption navigationBarColorTransform(int navigationBarColorTransform) {
        this.mNavigationBarColorTransform = navigationBarColorTransform;
        return this;
    }

    public boolean isNavigationBarEnable() {
        return mNavigationBarEnable;
    }

    public ImmersiveOption navigationBarEnable(boolean navigationBarEnable) {
        this.mNavigationBarEnable = navigationBarEnable;
        return this;
    }

    public int getStatusBarColor() {
        return mStatusBarColor;
    }

    public ImmersiveOption statusBarColor(int statusBarColor) {
        this.mStatusBarColor = statusBarColor;
        return this;
    }

    public int getNavigationBarColor() {
        return mNavigationBarColor;
    }

    public ImmersiveOption navigationBarColor(int navigationBarColor) {
        this.mNavigationBarColor = navigationBarColor;
        return this;
    }

    public float getStatusBarAlpha() {
        return mStatusBarAlpha;
    }

    public ImmersiveOption statusBarAlpha(float statusBarAlpha) {
        this.mStatusBarAlpha = statusBarAlpha;
        return this;
    }

    public float getNavigationBarAlpha() {
        return mNavigationBarAlpha;
    }

    public ImmersiveOption navigationBarAlpha(float navigationBarAlpha) {
        this.mNavigationBarAlpha = navigationBarAlpha;
        return this;
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    /**
     * Defaults to true, so full-screen layout applies unless it is explicitly turned off with
     * false.
     */
    public ImmersiveOption fullScreen(boolean fullScreen) {
        this.mFullScreen = fullScreen;
        return this;
    }

    public boolean isHideNavigationBar() {
        return mHideNavigationBar;
    }

    public ImmersiveOption hideNavigationBar(boolean hideNavigationBar) {
        this.mHideNavigationBar = hideNavigationBar;
        return this;
    }

    public boolean isStatusBarDarkFont() {
        return mStatusBarDarkFont;
    }

    /**
     * Defaults to true, the only appearance switch that starts on.
     */
    public ImmersiveOption statusBarDarkFont(boolean statusBarDarkFont) {
        this.mStatusBarDarkFont = statusBarDarkFont;
        return this;
    }

    public boolean isNavigationBarDarkIcon() {
        return mNavigationBarDarkIcon;
    }

    public ImmersiveOption navigationBarDarkIcon(boolean navigationBarDarkIcon) {
        this.mNavigationBarDarkIcon = navigationBarDarkIcon;
        return this;
    }

    public boolean isSupportActionBar() {
        return mIsSupportActionBar;
    }

    public ImmersiveOption supportActionBar(boolean supportActionBar) {
        this.mIsSupportActionBar = supportActionBar;
        return this;
    }

    public boolean isKeyboardEnable() {
        return mKeyboardEnable;
    }

    public ImmersiveOption keyboardEnable(boolean keyboardEnable) {
        this.mKeyboardEnable = keyboardEnable;
        return this;
    }
}
