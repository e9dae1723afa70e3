/*
 * Collects feedback and keeps it on the device. Submit trims the input and shows a tip under the
 * top bar when nothing is left; otherwise it stores the text in the "feedback" preferences under a
 * key built from the current time in milliseconds, thanks the user and closes.
 */
package com.dalravik.aefiia.editor.activity

import android.widget.Toast
import com.dalravik.aefiia.editor.R
import com.dalravik.aefiia.editor.base.BaseActivity
import com.dalravik.aefiia.editor.util.SharedPreferencesUtils
import kotlinx.android.synthetic.main.activity_feedback.*

/**
 * 意见反馈：反馈内容保存在本机
 */
class FeedbackActivity : BaseActivity() {
    override fun getContentViewId() = R.layout.activity_feedback

    override fun init() {
        topBar.setTitle("意见反馈")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        btn_submit.setOnClickListener {
            // Because of the trim, input made only of spaces counts as empty.
            val text = et_feedback.text.toString().trim()
            if (text.isEmpty()) {
                showNormalTip(topBar, "请输入反馈内容")
            } else {
                SharedPreferencesUtils(this, prefsName).putValue("feedback_" + System.currentTimeMillis(), text)
                Toast.makeText(this, "感谢您的反馈~", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    companion object {
        const val prefsName = "feedback"
    }
}
