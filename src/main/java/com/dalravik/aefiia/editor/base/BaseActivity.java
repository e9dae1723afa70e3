/*
 * Base for the app's activities. onCreate sets the status bar text colour, the enter animation,
 * the layout from getContentViewId and the ButterKnife bindings, then calls the subclass's init,
 * in that order. It offers one loading dialog and one auto-closing tip at a time, and EventBus
 * registration that is opt-in and undone in onDestroy. It also has a hook that runs when a
 * permission screen returns. Subclasses must supply the layout id and init; the other hooks have
 * defaults.
 */
package com.dalravik.aefiia.editor.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;

import butterknife.ButterKnife;

import com.dalravik.aefiia.editor.R;
import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends QMUIActivity {

    /**
     * Milliseconds before a tip closes itself. BaseFragment and BaseFragmentActivity reuse this
     * value.
     */
    public static final int TIP_DURATION = 1000;


    /**
     * Both refer to this activity once onCreate has run and are null before that.
     */
    public Context mContext;
    public Activity mActivity;


    /**
     * Only the latest tip is held here. Earlier tips are closed when a new one is shown.
     */
    private QMUITipDialog tipDialog;
    private QMUITipDialog loadingDialog;

    /**
     * 添加自定义动画
     */
    protected void setContentViewBefore() {
    }

    /**
     * 状态栏文字颜色是否为黑色
     */
    protected boolean isStatusTextBlack() {
        // False gives light text on a dark status bar. Override this to return true for dark text.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



            if (isStatusTextBlack()){
                QMUIStatusBarHelper.setStatusBarLightMode(this);//状态栏黑色文字
            }else {
                QMUIStatusBarHelper.setStatusBarDarkMode(this);//状态栏白色文字
            }


        mContext = this;
        mActivity = this;

        //默认从右侧滑入
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        //由子类自定义动画
        setContentViewBefore();

        // The layout is set after setContentViewBefore, so that hook runs before any view exists.
        // ButterKnife binds only after inflation, and init runs last so it can use the bound
        // views.
        setContentView(getContentViewId());
        ButterKnife.bind(this);
        init();
    }

    @LayoutRes
    protected abstract int getContentViewId();

    protected abstract void init();

    /**
     * By default this only prints to standard output. Subclasses override it to act when the user
     * returns from a permission screen.
     */
    protected void turnSystemPermissionBack() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This request code is treated here as a return from a system permission screen.
        if (requestCode == XXPermissions.REQUEST_CODE) {
            //处理其它权限返回到应用界面
            turnSystemPermissionBack();
        }

    }

    /**
     * The check is needed because EventBus throws if the same subscriber registers twice.
     */
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // The check lets subclasses that never called registerEventBus pass through without an
        // unregister call.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Dialogs still open are cancelled when the activity is destroyed, and the fields are
        // cleared.
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }


    @Override
    public void finish() {
        super.finish();
        //finish之后， 修改了Activity退出的动画   [由于overridePendingTransition()只能用在finish()和startActivity()的后面]
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    public void showLoading(String message) {
        // A loading dialog still showing is dismissed before the new one replaces it.
        hideLoading();

        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(message)
                .create();

        loadingDialog.show();
    }

    /**
     * The field keeps the dismissed dialog until showLoading replaces it or onDestroy cancels it.
     */
    public void hideLoading() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    //showErrorTip、showSuccessTip、showNoIconTip、showNormalTip 稍等关闭

    public void showErrorTip(View view, String message) {

        // On the first call no tip exists yet, and dismissTip does nothing with null.
        dismissTip(tipDialog);
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(message)
                .create();
        tipDialog.show();
        // Example: tip A is shown at 0 ms and tip B at 400 ms. A closes at 400 ms when it is
        // replaced. A's posted close at 1000 ms finds it no longer showing, and B closes at 1400
        // ms.
        QMUITipDialog tip = tipDialog;
        // The close is posted on the view, so the view must still be attached when the tip is
        // shown. A newer tip closes the earlier one, and each pending close closes only its own tip.
        view.postDelayed(() -> dismissTip(tip), TIP_DURATION);
    }

    /**
     * Same flow as showErrorTip but with a success icon. It is protected, whereas showErrorTip is
     * public.
     */
    protected void showSuccessTip(View view, String message) {

        dismissTip(tipDialog);
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord(message)
                .create();
        tipDialog.show();
        QMUITipDialog tip = tipDialog;
        view.postDelayed(() -> dismissTip(tip), TIP_DURATION);
    }


    /**
     * The info-icon version of the same flow: replace the current tip, then close the new one
     * after TIP_DURATION.
     */
    protected void showNormalTip(View view, String message) {

        dismissTip(tipDialog);
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO)
                .setTipWord(message)
                .create();
        tipDialog.show();
        QMUITipDialog tip = tipDialog;
        view.postDelayed(() -> dismissTip(tip), TIP_DURATION);
    }

    /**
     * The text-only version. Of the three base classes, only this one offers it.
     */
    protected void showNoIconTip(View view, String message) {

        dismissTip(tipDialog);
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_NOTHING)
                .setTipWord(message)
                .create();
        tipDialog.show();
        QMUITipDialog tip = tipDialog;
        view.postDelayed(() -> dismissTip(tip), TIP_DURATION);
    }


    /**
     * The isShowing check skips a tip that a newer tip or the user has already closed.
     */
    private void dismissTip(QMUITipDialog tip) {
        if (tip != null && tip.isShowing()) {
            tip.dismiss();
        }
    }


}
