/*
 * Shows one image, loaded with Glide from the path that show() passes under the "imagePath" extra,
 * on a screen whose back button closes it.
 */
package com.dalravik.aefiia.editor.activity.function

import android.content.Context
import android.widget.ImageView
import com.dalravik.aefiia.editor.R
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.jetbrains.anko.startActivity

/**
 * Description: 预览图片Activity
 * PreviewPicActivity.kt
 */
class PreviewPicActivity : BaseFunActivity() {

    override fun getContentViewId() = R.layout.activity_fun_preview_pic

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton()
            .setOnClickListener { finish() }
        // The image is loaded only when loadImagePath returns true, so otherwise the view stays
        // empty.
        if (loadImagePath()) {
            Glide.with(this).load(imagePath).into(findViewById<ImageView>(R.id.pv_preview))
        }
    }

    override fun doSave() {

    }

    companion object {

        @JvmStatic
        fun show(context: Context, path: String) {
            context.startActivity<PreviewPicActivity>("imagePath" to path)
        }

    }
}
