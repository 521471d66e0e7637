/*
 * Styles an Android window's status and navigation bars and pads views so content clears them.
 * with() picks the window, using the activity's window for activities and plain fragments and the
 * dialog's window for dialogs and dialog fragments. Builder calls record settings in an
 * ImmersiveOption, and render() applies them through setBar and then fitsWindows before setting
 * the executed flag. Once rendered, titleView and the color setters take effect at once instead of
 * waiting for render. The work branches on SDK level and on ROM checks from OSUtils: EMUI 3.x
 * takes the pre-Lollipop path, and MIUI 6+ and Flyme 4+ get extra dark-icon calls.
 */
package com.cyredex.retail.immersive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.RequiresApi;
import androidx.core.graphics.ColorUtils;
import androidx.drawerlayout.widget.DrawerLayout;

import com.cyredex.retail.immersive.tools.FlymeOSStatusBarFontUtils;
import com.cyredex.retail.immersive.tools.OSUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@SuppressWarnings("unused")
public class Immersive implements Runnable {

    /**
     * Set only by the dialog constructors; setBar reads it to drop the dialog title for
     * full-screen bars.
     */
    private boolean mIsDialog = false;
    /**
     * Set at the end of render() and read through initialized(); it makes later color calls apply
     * at once and stops one-time steps (cutout mode, saving the original navigation color) from
     * repeating.
     */
    private boolean mIsExecuted = false;
    private Activity mActivity;
    private Fragment mFragment;
    private androidx.fragment.app.Fragment mSupportFragment;
    private Window mWindow;
    private Dialog mDialog;
    private ImmersiveOption mOption;
    /**
     * The android.R.id.content view inside the decor view; setPadding writes to it when bars must
     * be cleared.
     */
    private ViewGroup mContentView;
    private ViewGroup mDecorView;


    /**
     * Every constructor ends in init, which dereferences the window, so the source must already
     * have one.
     */
    Immersive(Activity activity) {
        mActivity = activity;
        init(mActivity.getWindow());
    }

    Immersive(Activity activity, Dialog dialog) {
        mIsDialog = true;
        mActivity = activity;
        mDialog = dialog;
        init(mDialog.getWindow());
    }

    /**
     * getActivity() is dereferenced, so the fragment must be attached when this runs.
     */
    Immersive(Fragment fragment) {
        mActivity = fragment.getActivity();
        mFragment = fragment;
        init(mActivity.getWindow());
    }

    /**
     * The dialog's window is used, so the DialogFragment must already have created its dialog.
     */
    Immersive(DialogFragment fragment) {
        mIsDialog = true;
        mActivity = fragment.getActivity();
        mFragment = fragment;
        mDialog = fragment.getDialog();
        init(mDialog.getWindow());
    }

    Immersive(androidx.fragment.app.Fragment fragment) {
        mActivity = fragment.getActivity();
        mSupportFragment = fragment;
        init(mActivity.getWindow());
    }

    Immersive(androidx.fragment.app.DialogFragment fragment) {
        mIsDialog = true;
        mActivity = fragment.getActivity();
        mSupportFragment = fragment;
        mDialog = fragment.getDialog();
        init(mDialog.getWindow());
    }

    /**
     * DialogFragment subclasses Fragment, so the dialog checks must come before the fragment
     * checks, or dialog fragments would style the activity window; any other object yields null.
     */
    public static Immersive with(Object object) {
        if (object instanceof Activity) {
            return new Immersive((Activity) object);
        } else if (object instanceof androidx.fragment.app.DialogFragment) {
            return new Immersive((androidx.fragment.app.DialogFragment) object);
        } else if (object instanceof DialogFragment) {
            return new Immersive((DialogFragment) object);
        } else if (object instanceof androidx.fragment.app.Fragment) {
            return new Immersive((androidx.fragment.app.Fragment) object);
        } else if (object instanceof Fragment) {
            return new Immersive((Fragment) object);
        } else {
            return null;
        }
    }

    /**
     * The dialog's window is styled, while the activity is still used for OSUtils queries and the
     * Flyme call.
     */
    public static Immersive with(Activity activity, Dialog dialog) {
        return new Immersive(activity, dialog);
    }

    public Immersive option(ImmersiveOption option) {
        mOption = option;
        return this;
    }

    /**
     * The executed flag is set after both steps, so during the first render initialized() is still
     * false and fitsNotchScreen and initBarAboveLOLLIPOP do their first-time work.
     */
    public Immersive render() {
        if (mOption == null) {
            mOption = new ImmersiveOption();
        }
        setBar();
        fitsWindows();
        mIsExecuted = true;
        return this;
    }

    private void init(Window window) {
        mWindow = window;
        mDecorView = (ViewGroup) mWindow.getDecorView();
        mContentView = mDecorView.findViewById(android.R.id.content);
    }

    /**
     * 设置透明状态栏
     * 顶部状态栏透明背景
     */
    public Immersive transparentStatusBar() {
        if (mOption == null) {
            mOption = new ImmersiveOption();
        }

        mOption.statusBarColor(Color.TRANSPARENT);
        return this;
    }

    /**
     * 配合 <code>transparentStatusBar()</code>,适用内部有 actionbar 或 toolbar
     *
     * @param fitSystem
     */
    public Immersive fitSystemWindows(boolean fitSystem) {
        if (mOption == null) {
            mOption = new ImmersiveOption();
        }
        mOption.fitSystemWindows(fitSystem);
        return this;
    }

    /**
     * Before render the view is only recorded; after render its padding is applied immediately
     * through fitsWindows.
     */
    public Immersive titleView(View view) {
        if (mOption == null) {
            mOption = new ImmersiveOption();
        }

        mOption.titleView(view);
        if (initialized()) {
            fitsWindows();
        }
        return this;
    }

    /**
     * 设置透明导航栏
     */
    public Immersive transparentNavigationBar() {
        // Also turns on full screen, which lets the layout extend under the navigation bar and,
        // for dialogs on API 23+, removes the title.
        if (mOption == null) {
            mOption = new ImmersiveOption();
        }
        mOption.navigationBarColor(Color.TRANSPARENT);
        mOption.fullScreen(true);
        return this;
    }

    /**
     * 顶部状态栏和底部导航栏透明背景
     */
    public Immersive transparentBar() {

        if (mOption == null) {
            mOption = new ImmersiveOption();
        }
        mOption.statusBarColor(Color.TRANSPARENT);
        mOption.navigationBarColor(Color.TRANSPARENT);
        mOption.fullScreen(true);
        return this;
    }

    /**
     * 设置状态栏的颜色色值，背景色为白色，需要注意的是如果状态栏背景变亮会导致状态栏字体颜色变得看不清
     * 由于尚未设置状态栏字体颜色，所以会需要一开始就设置状态栏字体颜色
     * 你的页面背景色应该设置为白色，这样状态栏字体颜色不变的情况下，背景色渐变一样可以看得很清楚。
     * <code>.titleView(v)</code>配合可以设置悬浮的导航栏颜色动态透变.
     *
     * @colorInt 可选，变换前初始颜色,建议按照produce设置为白色或者透明色
     * @colorTransform 可选,变换后的颜色,如果控件底部有别的视图,建议结合
     * @produce  以产生出渐变效果
     */
    public Immersive statusBarColorInt(@ColorInt int colorInt, @ColorInt int colorTransform, @FloatRange(from = 0D, to = 1D) float mAlpha) {
        if (mOption == null) {
            mOption = new ImmersiveOption();
        }

        // -1 means keep the stored color; since opaque white 0xFFFFFFFF equals -1 as an int,
        // passing white here changes nothing.
        if (colorInt != -1) {
            mOption.statusBarColor(colorInt);
        }
        if (colorTransform != -1) {
            mOption.statusBarColorTransform(colorTransform);
        }

        // An alpha outside 0..1 leaves the stored alpha unchanged.
        if (mAlpha >= 0f && mAlpha <= 1f) {
            mOption.statusBarAlpha(mAlpha);
        }

        // After render the color is applied now. blendARGB mixes each channel as
        // base*(1-alpha)+transform*alpha, so black and white at 0.5 give 0xFF7F7F7F, alpha 0 gives
        // the base and alpha 1 the transform.
        if (initialized() && mWindow != null && Build.VERSION.SDK_INT >= 21) {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            mWindow.setStatusBarColor(ColorUtils.blendARGB(mOption.getStatusBarColor(),
                    mOption.getStatusBarColorTransform(), mOption.getStatusBarAlpha()));
        }
        return this;
    }

    /**
     * 设置底部导航栏色值，背景色为白色，需要注意的是如果垂直导航栏背景变亮会导致导航栏图标颜色变得看不清，
     * 由于尚未设置垂直导航栏图标颜色，所以会需要一开始就设置垂直导航栏图标
     * 颜色。你的页面背景色应该设置为白色，这样导航栏图标颜色不变的情况下
     * ，背景色渐变一样可以看得很清楚。由于尚未设置导航栏图标颜色，所以需
     * 要一开始就设置导航栏图标颜色。
     * colorInt 变换前初始颜色,建议按照produce设置为白色或者透明色
     * colorTransform 变换后的颜色,如果控件底部有别的视图,建议结合
     * produce 以产生出渐变效果
     */
    public Immersive navigationBarColorInt(@ColorInt int colorInt, @ColorInt int colorTransform, @FloatRange(from = 0D,
            to = 1D) float mAlpha) {

        if (mOption == null) {
            mOption = new ImmersiveOption();
        }
        if (colorInt != -1) {
            mOption.navigationBarColor(colorInt);
        }
        if (colorTransform != -1) {
            mOption.navigationBarColorTransform(colorTransform);
        }
        if (mAlpha >= 0f && mAlpha <= 1f) {
            mOption.navigationBarAlpha(mAlpha);
        }
        // Same sentinel and blend rules as statusBarColorInt, applied to the navigation bar.
        if (initialized() && mWindow != null && Build.VERSION.SDK_INT >= 21) {
            mWindow.setNavigationBarColor(ColorUtils.blendARGB(mOption.getNavigationBarColor(),
                    mOption.getNavigationBarColorTransform(), mOption.getNavigationBarAlpha()));
        }
        return this;
    }

    /**
     * 设置顶部状态栏和底部导航栏色值
     */
    public Immersive barColorInt(@ColorInt int colorInt, @ColorInt int colorTransform, @FloatRange(from = 0D, to = 1D) float mAlpha) {

        // Both bars get the same base color, target color and alpha.
        statusBarColorInt(colorInt, colorTransform, mAlpha);
        navigationBarColorInt(colorInt, colorTransform, mAlpha);
        return this;
    }

    private void setBar() {
        // requestWindowFeature must be called before the dialog's content is added, so this runs
        // first.
        if (mIsDialog && mOption.isFullScreen() && Build.VERSION.SDK_INT >= 23) {
            if (mDialog != null) {
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // LAYOUT_STABLE keeps the layout from shifting when bars appear or disappear.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // EMUI 3.x takes the translucent-flag path even on Lollipop and above.
                if (OSUtils.isEMUI3_x()) {
                    initBarBelowLOLLIPOP();
                } else {
                    fitsNotchScreen();
                    uiOptions = initBarAboveLOLLIPOP(uiOptions);
                    uiOptions = setStatusBarDarkFont(uiOptions);
                    uiOptions = setNavigationIconDark(uiOptions);
                }
            } else {
                initBarBelowLOLLIPOP();
            }
            // The flags gathered on every path are written in one call, replacing the decor view's
            // previous system UI visibility.
            uiOptions = hideBar(uiOptions);
            mDecorView.setSystemUiVisibility(uiOptions);
        }

        // The vendor-specific dark icon calls run after the standard flags, whatever the SDK
        // level.
        if (OSUtils.isMIUI6Later()) {
            setMIUIBarDark(mWindow, "EXTRA_FLAG_STATUS_BAR_DARK_MODE", mOption.isStatusBarDarkFont());
            if (mOption.isNavigationBarEnable()) {
                setMIUIBarDark(mWindow, "EXTRA_FLAG_NAVIGATION_BAR_DARK_MODE", mOption.isNavigationBarDarkIcon());
            }
        }

        if (OSUtils.isFlymeOS4Later()) {
            FlymeOSStatusBarFontUtils.setStatusBarDarkIcon(mActivity, mOption.isStatusBarDarkFont());
        }
    }

    /**
     * Same split as setBar: real Lollipop+ uses the padding-only path, while KitKat and EMUI 3.x
     * also pad for the navigation bar.
     */
    void fitsWindows() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !OSUtils.isEMUI3_x()) {
                fitsWindowsAboveLOLLIPOP();
            } else {
                fitsWindowsBelowLOLLIPOP();
            }
        }
    }

    /**
     * 设置刘海屏
     */
    private void fitsNotchScreen() {
        // Cutout mode is set only on the first render (API 28+); SHORT_EDGES lets the window draw
        // into the notch area.
        if (Build.VERSION.SDK_INT >= 28) {
            if (!initialized()) {
                WindowManager.LayoutParams lp = mWindow.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                mWindow.setAttributes(lp);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private int initBarAboveLOLLIPOP(int uiOptions) {
        // -1 表示不恢复原导航栏颜色
        int navigationColor = -1;
        // On the first render the current navigation color is saved so it can be restored below
        // when the navigation bar option is off.
        if (!initialized()) {
            navigationColor = mWindow.getNavigationBarColor();
        }

        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN; //布局延伸到状态栏下
        //全屏且启用导航栏时，布局延伸到导航栏下
        if (mOption.isFullScreen() && mOption.isNavigationBarEnable()) {
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }

        // Translucent flags override colors set through setStatusBarColor and
        // setNavigationBarColor, so they are cleared before the colors are set.
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (OSUtils.hasNavBar(mActivity)) {
            //navigationbar
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        //对于Android5.0之后，设置状态栏的颜色
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        mWindow.setStatusBarColor(ColorUtils.blendARGB(mOption.getStatusBarColor(),
                mOption.getStatusBarColorTransform(), mOption.getStatusBarAlpha()));

        if (mOption.isNavigationBarEnable()) {
            mWindow.setNavigationBarColor(ColorUtils.blendARGB(mOption.getNavigationBarColor(),
                    mOption.getNavigationBarColorTransform(), mOption.getNavigationBarAlpha()));
        } else {
            if (navigationColor != -1) {
                mWindow.setNavigationBarColor(navigationColor);
            }
        }
        return uiOptions;
    }

    /**
     * LIGHT_STATUS_BAR exists from API 23 and makes status bar icons dark for light backgrounds.
     */
    private int setStatusBarDarkFont(int uiOptions) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (mOption.isStatusBarDarkFont()) {
                uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        return uiOptions;
    }

    /**
     * The light navigation bar flag needs API 26.
     */
    private int setNavigationIconDark(int uiOptions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mOption.isNavigationBarDarkIcon()) {
                uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        }
        return uiOptions;
    }

    /**
     * Pre-Lollipop and EMUI 3.x cannot color the bars, so they are made translucent; navigation
     * translucency follows the navigation bar option only when a navigation bar exists or the ROM
     * is EMUI 3.x.
     */
    private void initBarBelowLOLLIPOP() {
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        //虚拟导航栏
        if (OSUtils.hasNavBar(mActivity) || OSUtils.isEMUI3_x()) {
            if (mOption.isNavigationBarEnable()) {
                mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            } else {
                mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    /**
     * With hidden bars, IMMERSIVE_STICKY lets a swipe show them briefly before they hide again; it
     * is added even when no bar is hidden.
     */
    private int hideBar(int uiOptions) {
        if (Build.VERSION.SDK_INT >= 16) {
            if (mOption.isHideNavigationBar()) {
                uiOptions = uiOptions |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }

            if (mOption.isHideStatuBar()) {
                uiOptions = uiOptions |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            } else if (mOption.isStatusBarDarkFont()) {
                uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        return uiOptions;
    }

    /**
     * @param window 需要设置的窗口
     * @param key    MIUI 窗口参数中的标志名
     * @param dark   是否把字体及图标颜色设置为深色
     */
    @SuppressLint("PrivateApi")
    private void setMIUIBarDark(Window window, String key, boolean dark) {
        // Reads the named MIUI flag from a static field by reflection and calls
        // setExtraFlags(value, mask): dark sets those bits, otherwise they are cleared. Any
        // exception is ignored, so nothing happens where the class or method is absent.
        if (window != null) {
            Class<?> clazz = window.getClass();
            try {
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField(key);
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    //状态栏亮色且黑色字体
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    //清除黑色字体
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * A title view takes priority. Otherwise, if the content view or one of its children already
     * fits system windows, only the action bar height is added; else the top padding is status
     * plus action bar height, e.g. 72+168=240, or just 72 without a support action bar.
     */
    private void fitsWindowsAboveLOLLIPOP() {
        if (mOption.getTitleView() != null) {
            fitByTitleView(mOption.getTitleView());
        } else {
            if (mOption.isFitSystemWindows()) {
                int actionBarHeight = OSUtils.getActionBarHeight(mActivity);
                ViewGroup parent = mDecorView.findViewById(android.R.id.content);
                if (checkFitsSystemWindows(parent)) {
                    if (mOption.isSupportActionBar()) {
                        setPadding(0, actionBarHeight, 0, 0);
                    }
                    return;
                }

                int statusBarHeight = OSUtils.getStatusBarHeight(mActivity);
                int top = actionBarHeight + statusBarHeight;
                top = mOption.isSupportActionBar() ? top : statusBarHeight;
                setPadding(0, top, 0, 0);
            }
        }
    }

    /**
     * A fixed height grows by the status bar height plus the existing top padding, and the top
     * padding grows by the status bar height: height 150, paddingTop 10, bar 60 gives height 220
     * and paddingTop 70, keeping 150 for content.
     */
    private void fitByTitleView(View view) {
        int statusBarHeight = OSUtils.getStatusBarHeight(mActivity);
        //高度为wrap_content或match_parent时不调整高度
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT &&
                layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {

            layoutParams.height = layoutParams.height + statusBarHeight + view.getPaddingTop();
            view.setLayoutParams(layoutParams);
        }
        view.setPadding(view.getPaddingLeft(), statusBarHeight + view.getPaddingTop(),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * True if the view or any direct child fits system windows; only DrawerLayout children are
     * searched one level deeper. A null view gives false.
     */
    private static boolean checkFitsSystemWindows(View view) {
        if (view == null) {
            return false;
        }
        if (view.getFitsSystemWindows()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof DrawerLayout && checkFitsSystemWindows(child)) {
                    return true;
                }
                if (child.getFitsSystemWindows()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 必须重置contentView的padding，才能重置状态栏和底部导航栏
     */
    private void setPadding(int left, int top, int right, int bottom) {
        if (mContentView != null) {
            mContentView.setPadding(left, top, right, bottom);
        }
    }

    /**
     * With a support action bar the fit is posted to the content view and runs later through
     * run(); otherwise it runs at once.
     */
    private void fitsWindowsBelowLOLLIPOP() {
        if (mOption.isSupportActionBar()) {
            mContentView.post(this);
        } else {
            postFitsWindowsBelowLOLLIPOP();
        }
    }

    @Override
    public void run() {
        postFitsWindowsBelowLOLLIPOP();
    }

    private void postFitsWindowsBelowLOLLIPOP() {
        fitsWindowsKITKAT();
    }

    /**
     * Also pads for the navigation bar. Portrait and not full screen gives bottom = bar height.
     * Landscape gives right = bar width whenever the bar is not hidden, even in full screen. A
     * hidden bar resets the side for the current orientation to 0.
     */
    private void fitsWindowsKITKAT() {
        if (mOption.getTitleView() != null) {
            fitByTitleView(mOption.getTitleView());
        } else {
            if (mOption.isFitSystemWindows()) {
                int actionBarHeight = OSUtils.getActionBarHeight(mActivity);

                ViewGroup parent = mDecorView.findViewById(android.R.id.content);
                if (checkFitsSystemWindows(parent)) {
                    if (mOption.isSupportActionBar()) {
                        setPadding(0, actionBarHeight, 0, 0);
                    }
                    return;
                }

                int statusBarHeight = OSUtils.getStatusBarHeight(mActivity);
                statusBarHeight = mOption.isSupportActionBar() ? statusBarHeight + actionBarHeight : statusBarHeight;

                int bottom = 0;
                int right = 0;
                if (OSUtils.hasNavBar(mActivity) && mOption.isNavigationBarEnable()) {
                    boolean portrait = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

                    if (!mOption.isFullScreen()) {
                        if (portrait) {
                            bottom = OSUtils.getNavigationBarHeight(mActivity);
                        } else {
                            right = OSUtils.getNavigationBarWidth(mActivity);
                        }
                    }

                    if (!mOption.isHideNavigationBar()) {
                        if (!portrait) {
                            right = OSUtils.getNavigationBarWidth(mActivity);
                        }
                    } else if (portrait) {
                        bottom = 0;
                    } else {
                        right = 0;
                    }
                }

                setPadding(0, statusBarHeight, right, bottom);
            }
        }
    }

    /**
     * True only after render() has finished once.
     */
    private boolean initialized() {
        return mIsExecuted;
    }
}
