/*
 * Fragment version of AdActivity: it is registered with EventBus from onCreate to onDestroy and
 * requests ads for its host activity through getActivity(). It shares AdActivity.curVideoClass, so
 * a video close event reaches only the fragment or activity whose class name was stored, and then
 * fragmentAdClose runs. Unlike the activity, it has no first-call skip for the dialog ad.
 */
package com.dalravik.aefiia.editor.ad;

import android.os.Bundle;

import com.dalravik.aefiia.editor.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AdFragment extends BaseFragment {
    private boolean isShowDialog = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected void showVideoAd() {
        showVideoAd1();
    }

    protected void showVideoAd1() {
        if (AdConfig.adDisable) {
            fragmentAdClose();
            return;
        }
        // The name is written into the activity's static field, so one pending video owner exists
        // across fragments and activities.
        AdActivity.curVideoClass = getClass().getName();
        if (AdConfig.vacation != AdConfig.VACATION_WORKING) {
            // getActivity() is null when the fragment is detached, so these calls need an attached
            // fragment.
            AdManager.getInstance().setActivity(getActivity())
                    .showVideoAd();
        } else {
            AdManager
                    .getInstance().setActivity(getActivity()).showVideoAd1();
        }
    }

    private void loadDialogAd() {
        // No first-call skip here: each call with ads enabled loads a dialog ad.
        if (AdConfig.adDisable) {
            return;
        }
        isShowDialog = true;
        AdManager.getInstance().setActivity(getActivity()).loadDialogAdNew();
    }

    protected void loadVacationDialog() {
        if (AdConfig.adDisable) {
            return;
        }
        //是否非工作日
        if (AdConfig.vacation != AdConfig.VACATION_WORKING) {
            isShowDialog = true;
            AdManager.getInstance().setActivity(getActivity()).loadDialogAdNew();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(ADCloseEvent adCloseEvent) {
        // The fragment's class name must match, so a close event meant for an activity does not
        // reach this fragment.
        if (getClass().getName().equals(AdActivity.curVideoClass)) {
            AdActivity.curVideoClass = null;
            fragmentAdClose();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(ADDialogCloseEvent adCloseEvent){
        if (isShowDialog){
            isShowDialog=false;
        }
    }

    /**
     * Empty hook, overridden to continue after the video ad closes or is skipped.
     */
    protected void fragmentAdClose() {

    }
}
