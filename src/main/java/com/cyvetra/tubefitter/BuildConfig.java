package com.cyvetra.tubefitter;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = false;
    public final static String APPLICATION_ID = "com.cyvetra.tubefitter";
    public final static String BUILD_TYPE = "release";
    public final static String FLAVOR = "finder";
    public final static int VERSION_CODE = 119;
    public final static String VERSION_NAME = "1.9";
}
