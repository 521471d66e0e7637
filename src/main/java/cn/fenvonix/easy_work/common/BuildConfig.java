package cn.fenvonix.easy_work.common;

public final class BuildConfig {
    public static final String SERVER_HOST = "https://api.example";
    public static final boolean DEBUG = false;
}
