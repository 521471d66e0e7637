package com.cyredex.retail.immersive.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tells the vendor ROM from its system properties and build display, and measures the system bars
 * with the framework's own dimensions.
 */
public class OSUtils {
    private static final String KEY_EMUI_VERSION = "ro.build.version.emui";
    private static final String KEY_MIUI_VERSION = "ro.miui.ui.version.name";

    /**
     * EMUI 3.0 or 3.1, e.g. "EmotionUI_3.0".
     */
    public static boolean isEMUI3_x() {
        String version = getSystemProperty(KEY_EMUI_VERSION);
        return version.startsWith("EmotionUI_3") || version.startsWith("EmotionUI 3");
    }

    /**
     * MIUI names its version "V6", "V7", ...
     */
    public static boolean isMIUI6Later() {
        String version = getSystemProperty(KEY_MIUI_VERSION);
        return version.startsWith("V") && firstNumber(version) >= 6;
    }

    /**
     * Flyme puts its version in the build display, e.g. "Flyme OS 4.5.4.2U" or "Flyme 6.7.12.29R".
     */
    public static boolean isFlymeOS4Later() {
        String display = Build.DISPLAY != null ? Build.DISPLAY : "";
        return display.toLowerCase().contains("flyme") && firstNumber(display) >= 4;
    }

    /**
     * A navigation bar takes part of the real screen from the size the app may use.
     */
    public static boolean hasNavBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        return real.heightPixels > usable.heightPixels || real.widthPixels > usable.widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return getInternalDimension(context, "status_bar_height");
    }

    public static int getActionBarHeight(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    public static int getNavigationBarHeight(Context context) {
        return getInternalDimension(context, "navigation_bar_height");
    }

    public static int getNavigationBarWidth(Context context) {
        return getInternalDimension(context, "navigation_bar_width");
    }

    private static int getInternalDimension(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static int firstNumber(String text) {
        Matcher matcher = Pattern.compile("\\d+").matcher(text);
        return matcher.find() ? Integer.parseInt(matcher.group()) : 0;
    }

    /**
     * android.os.SystemProperties is hidden, so it is reached by reflection; "" when unset.
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            return (String) clazz.getMethod("get", String.class, String.class).invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
