/*
 * Base for the app's fragments. onCreateView inflates the layout from getLayoutId, binds
 * ButterKnife to it and runs init. onViewCreated then runs initKotlinWidget only the first time a
 * view is created for this instance. It mirrors BaseActivity's loading and tip dialogs, built on
 * the host activity, along with EventBus registration that is opt-in and removed in onDestroy, and
 * a hook for returns from a permission screen.
 */
package com.dalravik.aefiia.editor.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;

import butterknife.ButterKnife;

import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends QMUIFragment {

    /**
     * Stays true until the first onViewCreated, so initKotlinWidget runs once per fragment
     * instance even if the view is created again.
     */
    private boolean isFirst = true;
    protected Context mContext;
    private QMUITipDialog tipDialog;
    private QMUITipDialog loadingDialog;

    @Override
    protected View onCreateView() {
        // Updated each time a view is created.
        mContext = getContext();
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
        ButterKnife.bind(this, view);
        // init runs before the view is returned, so it can use the bound views, but the view is
        // not yet attached to a parent.
        init();
        return view;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // On the first call isFirst is true, so the hook runs and the flag is set to false. Later
        // calls for the same instance skip the hook.
        if (isFirst) {
            initKotlinWidget();
            isFirst = false;
        }
    }

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Empty by default, unlike BaseActivity, where init is abstract.
     */
    protected void init() {
    }

    protected void initKotlinWidget() {
    }

    protected void turnSystemPermissionBack() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == XXPermissions.REQUEST_CODE) {
            //处理其它权限返回到应用界面
            turnSystemPermissionBack();
        }
    }

    /**
     * EventBus throws on a second registration of the same subscriber, so the check prevents that.
     */
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // The check means fragments that never registered skip the unregister call.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Dialogs still open are cancelled with the fragment, and the fields are cleared.
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    /**
     * Dialogs are built on getActivity(), so these helpers need the fragment to be attached to an
     * activity.
     */
    protected void showLoading(String message) {
        // A loading dialog still showing is dismissed before the new one replaces it.
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(message)
                .create();

        loadingDialog.show();
    }

    /**
     * The field keeps the dismissed dialog until showLoading replaces it or onDestroy cancels it.
     */
    protected void hideLoading() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    //showErrorTip、showSuccessTip、showNormalTip 稍等关闭

    protected void showErrorTip(View view, String message) {

        // Closes the current tip before the new one is built. On the first call there is none, and
        // dismissTip ignores null.
        dismissTip(tipDialog);
        tipDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(message)
                .create();
        tipDialog.show();
        // The delayed close captures this exact tip. If a second tip replaces it after 300 ms, the
        // close posted for the first tip, at 1000 ms, finds that tip not showing and leaves the
        // second tip alone.
        QMUITipDialog tip = tipDialog;
        // Uses BaseActivity.TIP_DURATION, 1000 ms, so tips close after the same delay in all three
        // base classes.
        view.postDelayed(() -> dismissTip(tip), BaseActivity.TIP_DURATION);
    }

    protected void showSuccessTip(View view, String message) {
        dismissTip(tipDialog);
        tipDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord(message)
                .create();
        tipDialog.show();
        QMUITipDialog tip = tipDialog;
        view.postDelayed(() -> dismissTip(tip), BaseActivity.TIP_DURATION);
    }


    protected void showNormalTip(View view, String message) {

        dismissTip(tipDialog);
        tipDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO)
                .setTipWord(message)
                .create();
        tipDialog.show();
        QMUITipDialog tip = tipDialog;
        view.postDelayed(() -> dismissTip(tip), BaseActivity.TIP_DURATION);
    }

    /**
     * The isShowing check skips tips that have already been closed by a newer tip or by the user.
     */
    private void dismissTip(QMUITipDialog tip) {
        if (tip != null && tip.isShowing()) {
            tip.dismiss();
        }
    }
}
