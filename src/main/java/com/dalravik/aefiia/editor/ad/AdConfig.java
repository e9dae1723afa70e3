/*
 * Holds the ad settings in static fields, so values last for the process and are shared by
 * AdActivity and AdFragment. Those classes read the vacation code and the adDisable switch. Code
 * IDs are private and exposed through getters and setters, so they can be replaced at runtime
 * before ads are requested.
 */
package com.dalravik.aefiia.editor.ad;

public class AdConfig {
    //管理参数
    //节假日 0工作日 1周末 2节假日
    public static int vacation = 0;
    /**
     * Only VACATION_WORKING is compared in the ad classes; both 1 and 2 count as non-working and
     * give the same ad behavior.
     */
    public static final int VACATION_WORKING = 0;
    public static final int VACATION_OFF_WORK = 1;
    public static final int VACATION_HOLIDAY = 2;

    //当日插屏数量
    public static int dialogAdAmount = 6;
    /**
     * Each counter starts at 0 and sits beside its daily limit (dialogAdAmount, rewardAmount).
     */
    public static int showDialogAdCount = 0;
    //当日奖励数量
    public static int rewardAmount = 8;
    public static int showVideoCount = 0;

    //是否去除广告
    public static boolean adDisable = false;
    /**
     * Separate from adDisable; the ad classes test only adDisable.
     */
    public static boolean isShowAd = true;
    public static final String AD_LOG_TAG = "广告TAG";
    public static String UmengId = "YOUR_UMENG_APP_KEY";
    /**
     * Read through getAdAppId and replaced through setAdAppId; the value returned is whatever was
     * last set.
     */
    private static String AD_APP_ID = "YOUR_AD_APP_ID";              //穿山甲APP_ID


    private static String SplashCodeId = "YOUR_SPLASH_CODE_ID";     //穿山甲 开屏广告_ID                  在穿山甲后台新建广告位后 会有对应的CODE_ID
    private static String VideoCodeId = "YOUR_VIDEO_CODE_ID";      //视频广告_ID
    private static String DialogCodeId = "YOUR_DIALOG_CODE_ID";     //穿山甲 插屏广告_ID
    private static String BannerCodeId = "YOUR_BANNER_CODE_ID";     //穿山甲 Banner广告_ID
    /**
     * Starts empty and has its own getter and setter, unlike the other IDs that have a non-empty
     * initial value.
     */
    private static String BannerCodeId_600x150 = "";     //穿山甲 Banner广告_ID


    public static String getAdAppId() {
        return AD_APP_ID;
    }

    public static String getSplashCodeId() {
        return SplashCodeId;
    }

    public static String getVideoCodeId() {
        return VideoCodeId;
    }

    public static String getDialogCodeId() {
        return DialogCodeId;
    }

    public static String getBannerCodeId() {
        return BannerCodeId;
    }


    public static void setAdAppId(String adAppId) {
        AD_APP_ID = adAppId;
    }

    public static void setSplashCodeId(String splashCodeId) {
        SplashCodeId = splashCodeId;
    }

    public static void setVideoCodeId(String videoCodeId) {
        VideoCodeId = videoCodeId;
    }

    public static void setDialogCodeId(String dialogCodeId) {
        DialogCodeId = dialogCodeId;
    }

    public static void setBannerCodeId(String bannerCodeId) {
        BannerCodeId = bannerCodeId;
    }

    public static String getBannerCodeId_600x150() {
        return BannerCodeId_600x150;
    }

    public static void setBannerCodeId_600x150(String bannerCodeId_600x150) {
        BannerCodeId_600x150 = bannerCodeId_600x150;
    }


}
