// Stand-in for QMUI's arch module (com.qmuiteam.qmui.arch), which no registry serves: a layout
// whose swipe-back can be switched off; this stand-in has no gesture.
package com.qmuiteam.qmui.arch;

import android.content.Context;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    private boolean mEnableSwipeBack = true;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public void setEnableSwipeBack(boolean enableSwipeBack) {
        mEnableSwipeBack = enableSwipeBack;
    }
}
