/*
 * Holds the app ID that GameApplication uses to initialize both SDKs, and the ad slot IDs that
 * AdActivity loads its banner, interstitial and reward ads with.
 */
package com.valdaro.gamesdk;

public class Constants {
    // 小米 ID
    public static final String APPID = "YOUR_MI_APP_ID";
    // banner
    public static final String BID = "YOUR_BANNER_AD_ID";
    // 插页
    public static final String IID = "YOUR_INTERSTITIAL_AD_ID";
    // 导流
    public static final String SID = "YOUR_SID_AD_ID";
    // 视屏
    public static final String RID = "YOUR_REWARD_VIDEO_AD_ID";

}
