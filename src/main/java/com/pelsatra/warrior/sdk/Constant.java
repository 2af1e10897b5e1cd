/*
 * Build-time settings for the SDK glue: the debug flag given to the game SDK, and the keys used to
 * start the ad and Adjust SDKs.
 */
package com.pelsatra.warrior.sdk;

public class Constant {

    /**
     * 调试模式,正式环境调为 false
     */
    public static final boolean DEBUG = false;

    /**
     * fb的appID,分配给你的应用的唯一标识。
     */
    public static final String FB_APP_ID = "";

    public static final String APP_AD_KEY = "YOUR_AD_SDK_KEY";

    public static final String APP_ADJUST_KEY = "YOUR_ADJUST_APP_TOKEN";

}
