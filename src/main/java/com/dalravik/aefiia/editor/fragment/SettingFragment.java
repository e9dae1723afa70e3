/*
 * Settings tab whose three entries, two policy pages and feedback, each wait for a video ad first.
 * viewClick stores the clicked id and calls showVideoAd. fragmentAdClose calls the base
 * implementation first, then posts the navigation to the top bar's queue.
 */
package com.dalravik.aefiia.editor.fragment;

import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalravik.aefiia.editor.R;
import com.dalravik.aefiia.editor.activity.FeedbackActivity;
import com.dalravik.aefiia.editor.activity.PrivacyActivity;
import com.dalravik.aefiia.editor.ad.AdFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SettingFragment extends AdFragment{

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    /**
     * Read inside the posted runnable, so it holds the last id clicked before that runnable
     * executes.
     */
    private int clickViewId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_ui;
    }

    @Override
    protected void init() {
        // Sets the title from a fixed literal rather than a string resource, so it does not change
        // with locale.
        topBar.setTitle("个人中心");
    }

    @OnClick({R.id.policy, R.id.layoutPrivacy, R.id.feedback})
    public void viewClick(View view) {
        clickViewId = view.getId();
        showVideoAd();
    }

    @Override
    protected void fragmentAdClose() {
        super.fragmentAdClose();
        // post defers the switch until the view's message queue runs it, after this method and the
        // base-class close handling have returned.
        topBar.post(() -> {
            switch (clickViewId){
                case R.id.policy:
                    // Both policy entries open the same activity and differ only by the integer
                    // passed here and on the next case.
                    PrivacyActivity.showRule(getContext(),1);
                break;
                case R.id.layoutPrivacy:
                    PrivacyActivity.showRule(getContext(),0);
                    break;
                case R.id.feedback:
                    startActivity(new Intent(getActivity(), FeedbackActivity.class));
                    break;
            }
        });
    }
}
