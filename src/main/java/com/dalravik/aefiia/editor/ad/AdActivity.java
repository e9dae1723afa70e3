/*
 * Base activity that shows ads through the AdManager singleton and is registered with EventBus
 * from onCreate to onDestroy. Every ad path returns early when AdConfig.adDisable is set. A video
 * ad stores the caller's class name in curVideoClass. When an ADCloseEvent arrives, only an
 * activity of that class clears the name and runs adCloseCallBack, the hook a subclass overrides
 * to continue after the ad. AdConfig.vacation picks which AdManager video method runs and whether
 * the vacation dialog ad loads before a banner.
 */
package com.dalravik.aefiia.editor.ad;

import android.os.Bundle;
import android.view.ViewGroup;

import com.dalravik.aefiia.editor.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AdActivity extends BaseActivity {

    /**
     * Static, so it is shared by all activities and by AdFragment; it matches by class name, so
     * two live instances of one class would both react.
     */
    public static String curVideoClass = null;
    /**
     * Static, so only the first loadDialogAd call in the whole process is skipped, not the first
     * per activity.
     */
    private static boolean isFirstDialog = true;
    protected boolean isShowDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so close events reach only live
        // instances.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected void showVideoAd() {
        showVideoAd1();
    }

    protected void showVideoAd1() {
        if (AdConfig.adDisable) {
            // With ads off, the callback runs at once, so the step that waits for the ad still
            // happens.
            adCloseCallBack();
            return;
        }
        curVideoClass = getClass().getName();
        // Non-working days use showVideoAd; working days (vacation == 0) use showVideoAd1.
        if (AdConfig.vacation != AdConfig.VACATION_WORKING) {
            AdManager.getInstance().setActivity(this)
                    .showVideoAd();
        } else {
            AdManager
                    .getInstance().setActivity(this).showVideoAd1();
        }
    }

    //第一次调用不展示插屏
    private void loadDialogAd() {
        // First call: the test fails, isFirstDialog becomes false and nothing loads; the second
        // call loads a dialog ad. With ads disabled, each call only clears the flag.
        if (!AdConfig.adDisable && !isFirstDialog) {
            isShowDialog = true;
            AdManager.getInstance().setActivity(this).loadDialogAdNew();
            return;
        }
        isFirstDialog = false;
    }

    protected void loadVacationDialog() {
        if (AdConfig.adDisable) {
            return;
        }
        //是否非工作日
        if (AdConfig.vacation != AdConfig.VACATION_WORKING) {
            isShowDialog = true;
            AdManager.getInstance().setActivity(this).loadDialogAdNew();
        }
    }

    private void showBannerAd(ViewGroup flBannerContainer) {
        if (AdConfig.adDisable) {
            return;
        }
        AdManager.getInstance().setActivity(this).showBannerBottom(flBannerContainer);
    }

    private void showMidBannerAd(ViewGroup flBannerContainer) {
        if (AdConfig.adDisable) {
            return;
        }
        AdManager.getInstance().setActivity(this).showBannerMiddle(flBannerContainer);
    }

    //展示大横幅
    private void showSecondPageAd_BigBanner(ViewGroup flBannerContainer) {
        loadVacationDialog();
        showMidBannerAd(flBannerContainer);
    }

    //展示小横幅
    protected void showSecondPage_SmallBanner(ViewGroup flBannerContainer) {
        // The vacation dialog ad is requested before the bottom banner.
        loadVacationDialog();
        showBannerAd(flBannerContainer);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(ADCloseEvent adCloseEvent) {
        // Matches on class name, so only the activity that requested the video ad runs its
        // callback, and only once.
        if (getClass().getName().equals(curVideoClass)) {
            curVideoClass = null;
            adCloseCallBack();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(ADDialogCloseEvent adCloseEvent) {
        // The flag is only cleared here; no other action follows the dialog closing.
        if (isShowDialog) {
            isShowDialog = false;
        }
    }


    /**
     * Empty by default; subclasses override it to continue after a video ad closes or is skipped.
     */
    protected void adCloseCallBack() {

    }
}
