/*
 * Base for activities that host QMUI fragments. onCreate runs the same sequence as BaseActivity:
 * status bar text colour, enter animation, setContentViewBefore, the layout from getContentViewId,
 * ButterKnife binding, then init. It defaults to dark status bar text, and init is an optional
 * hook rather than abstract. It has the same loading, tip, EventBus and permission-return helpers,
 * with tips timed by BaseActivity.TIP_DURATION.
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
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragmentActivity extends QMUIFragmentActivity {
    /**
     * Both are set to this activity in onCreate before the layout and init, so subclasses can use
     * them from init onwards.
     */
    protected Activity mActivity;
    protected Context mContext;


    /**
     * Only the latest tip is held. Showing a new tip closes the previous one.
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
        // True here, the opposite of BaseActivity, so the status bar shows dark text unless a
        // subclass overrides this.
        return true;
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

        // The layout is set after setContentViewBefore and before ButterKnife, which needs
        // inflated views. init runs last, once the bindings exist.
        setContentView(getContentViewId());
        ButterKnife.bind(this);
        init();
    }

    @LayoutRes
    protected abstract int getContentViewId();

    /**
     * Empty by default, so subclasses that need no setup after binding can leave it out.
     */
    protected void init() {
    }

    protected void turnSystemPermissionBack() {
        // By default this only prints. Override it to act when the user returns from a permission
        // screen.
        System.out.println("BaseFragmentActivity-turnSystemPermissionBack");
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
     * EventBus throws if the same subscriber registers twice, so the check prevents that.
     */
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // The check means activities that never registered skip the unregister call.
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

    protected void showLoading(String message) {
        // A loading dialog still showing is dismissed before the new one replaces it.
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(message)
                .create();

        loadingDialog.show();
    }

    protected void hideLoading() {
        // The dismissed dialog stays in the field until showLoading replaces it or onDestroy
        // cancels it.
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    //showErrorTip、showSuccessTip、showNormalTip 稍等关闭

    protected void showErrorTip(View view, String message) {
        // Closes the current tip first. On the first call there is none, and dismissTip ignores
        // null.
        dismissTip(tipDialog);
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(message)
                .create();
        tipDialog.show();
        // Example: tip A is shown at 0 ms and tip B at 500 ms. A closes at 500 ms, A's posted
        // close at 1000 ms finds nothing showing, and B closes at 1500 ms.
        QMUITipDialog tip = tipDialog;
        // A newer tip closes the earlier one, and each scheduled close closes only its own tip.
        view.postDelayed(() -> dismissTip(tip), BaseActivity.TIP_DURATION);
    }

    /**
     * Same flow as showErrorTip but with a success icon.
     */
    protected void showSuccessTip(View view, String message) {
        dismissTip(tipDialog);
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord(message)
                .create();
        tipDialog.show();
        QMUITipDialog tip = tipDialog;
        view.postDelayed(() -> dismissTip(tip), BaseActivity.TIP_DURATION);
    }


    /**
     * The info-icon version of the same replace-then-close flow.
     */
    protected void showNormalTip(View view, String message) {
        dismissTip(tipDialog);
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO)
                .setTipWord(message)
                .create();
        tipDialog.show();
        QMUITipDialog tip = tipDialog;
        view.postDelayed(() -> dismissTip(tip), BaseActivity.TIP_DURATION);
    }


    /**
     * The isShowing check skips tips already closed by a newer tip or by the user.
     */
    private void dismissTip(QMUITipDialog tip) {
        if (tip != null && tip.isShowing()) {
            tip.dismiss();
        }
    }
}
