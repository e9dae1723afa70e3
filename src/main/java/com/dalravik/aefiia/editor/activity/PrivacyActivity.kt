/*
 * Shows the user agreement or the privacy policy from string resources. showRule puts the type
 * into the "type" extra. init treats 1 as the agreement and any other value as the privacy policy,
 * including a missing extra, which reads as 0. The same flag picks both the title and the text.
 */
package com.dalravik.aefiia.editor.activity

import android.content.Context
import com.dalravik.aefiia.editor.R
import com.dalravik.aefiia.editor.base.BaseActivity
import kotlinx.android.synthetic.main.activity_privacy.*
import org.jetbrains.anko.startActivity

/**
 * 用户协议（type 1）与隐私政策（type 0）
 */
class PrivacyActivity : BaseActivity() {
    override fun getContentViewId() = R.layout.activity_privacy

    override fun init() {
        val agreement = intent.getIntExtra(paramsType, 0) == 1
        topBar.setTitle(getString(if (agreement) R.string.user_agreement_title else R.string.privacy_policy_title))
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        tv_content.setText(if (agreement) R.string.user_agreement else R.string.privacy_policy)
    }

    companion object {
        private const val paramsType = "type"

        @JvmStatic
        fun showRule(context: Context, type: Int) {
            // Anko's startActivity builds the intent and adds the pair as an extra.
            context.startActivity<PrivacyActivity>(paramsType to type)
        }
    }
}
