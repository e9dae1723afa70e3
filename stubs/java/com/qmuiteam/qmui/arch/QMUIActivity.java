// Stand-in for QMUI's arch module (com.qmuiteam.qmui.arch), which no registry serves: the base of
// every screen, an AppCompatActivity whose Back goes through doOnBackPressed().
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

public class QMUIActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        doOnBackPressed();
    }

    /**
     * What Back does; by default it leaves the screen.
     */
    protected void doOnBackPressed() {
        super.onBackPressed();
    }
}
