// Stand-in for QMUI's arch module (com.qmuiteam.qmui.arch), which no registry serves: the base of
// screens that host fragments.
package com.qmuiteam.qmui.arch;

public class QMUIFragmentActivity extends QMUIActivity {
}
