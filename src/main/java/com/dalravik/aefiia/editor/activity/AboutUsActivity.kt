/*
 * Shows the about screen with a titled top bar, whose back button runs onBackPressed, and a fixed
 * version label.
 */
package com.dalravik.aefiia.editor.activity

import com.dalravik.aefiia.editor.R
import com.dalravik.aefiia.editor.base.BaseActivity
import kotlinx.android.synthetic.main.activity_about_us.*

/**
 * 关于我们
 */
class AboutUsActivity : BaseActivity() {
    override fun init() {
        topBar.setTitle("关于我们")
        topBar.addLeftBackImageButton().setOnClickListener { onBackPressed() }
        tv_app_version.text="V1.4"
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_about_us
    }
}
