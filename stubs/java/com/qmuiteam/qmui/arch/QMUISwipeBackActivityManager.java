// Stand-in for QMUI's arch module (com.qmuiteam.qmui.arch), which no registry serves: keeps the
// application that swipe-back screens belong to.
package com.qmuiteam.qmui.arch;

import android.app.Application;

public final class QMUISwipeBackActivityManager {

    private static Application sApplication;

    private QMUISwipeBackActivityManager() {
    }

    public static void init(Application application) {
        sApplication = application;
    }
}
