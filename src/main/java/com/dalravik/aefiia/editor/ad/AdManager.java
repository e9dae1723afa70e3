package com.dalravik.aefiia.editor.ad;

import android.app.Activity;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

/**
 * Plain stand-in for the ad service, which is not rebuilt here: it shows no ad and leaves banner
 * containers empty. A video ad is reported closed at once with ADCloseEvent and a dialog ad with
 * ADDialogCloseEvent, so the screens that wait for them go on.
 */
public class AdManager {

    private static final AdManager sInstance = new AdManager();
    private Activity mActivity;

    public static AdManager getInstance() {
        return sInstance;
    }

    /**
     * Returns this so calls can be chained.
     */
    public AdManager setActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    /**
     * Posts ADCloseEvent right away. The event is not sticky, so a screen must register with
     * EventBus before calling, or it never sees the close.
     */
    public void showVideoAd() {
        EventBus.getDefault().post(new ADCloseEvent());
    }

    public void showVideoAd1() {
        EventBus.getDefault().post(new ADCloseEvent());
    }

    public void loadFullVideoAd(boolean show) {
        EventBus.getDefault().post(new ADCloseEvent());
    }

    /**
     * Posts ADDialogCloseEvent right away so a waiting dialog flow goes on.
     */
    public void loadDialogAdNew() {
        EventBus.getDefault().post(new ADDialogCloseEvent());
    }

    /**
     * Leaves the container as it is; nothing is added.
     */
    public void showBannerBottom(ViewGroup container) {
    }

    public void showBannerMiddle(ViewGroup container) {
    }
}
