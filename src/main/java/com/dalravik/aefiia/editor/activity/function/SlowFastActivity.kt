/*
 * Plays the chosen video in video_view and, on save, turns the seek bar's left-thumb position into
 * a factor for EpEditor.changePTS, which is applied with PTS.ALL and written to a new randomly
 * named file in the app's video folder. The bar starts at 50, which counts as unchanged, and msec
 * carries the playback position from onPause to onResume.
 */
package com.dalravik.aefiia.editor.activity.function

import VideoHandle.EpEditor

import android.content.Context
import android.widget.Toast

import com.dalravik.aefiia.editor.App
import com.dalravik.aefiia.editor.R
import com.dalravik.aefiia.editor.util.FileUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import kotlinx.android.synthetic.main.activity_fun_slow_fast.*

import org.jetbrains.anko.startActivity

class SlowFastActivity : BaseFunActivity() {

    /**
     * Stays 0 until onPause stores a position, so a resume before any pause seeks to the start.
     */
    private var msec = 0

    override fun getContentViewId(): Int {
        return R.layout.activity_fun_slow_fast
    }

    override fun init() {
        initTopBar(findViewById<QMUITopBarLayout>(R.id.topBar), "音频快慢放")
        if (loadVideoPath()) {
            initView()
        }
    }

    private fun initView() {
        playVideo(video_view, videoPath)

        range_seek_bar.setProgress(50f)
    }

    override fun doSave() {
        // Adding 0.5 before truncating rounds to the nearest whole number; for example, 66.7
        // becomes 67.
        val progress = (range_seek_bar.leftSeekBar.progress + 0.5).toInt()
        println("doSave: progress=$progress")
        if (progress == 50) {
            Toast.makeText(this, "未修改，无需保存！", Toast.LENGTH_SHORT).show()
            return
        }
        if (video_view.isPlaying) {
            video_view.pause()
        }
        showProgressDialog()
        val folderPath = App.getContext().videoPath
        val fileName = FileUtils.getRandomFileName()
        // As in RotateActivity, videoPath must contain a dot, because the extension is cut from
        // the last one.
        val suffix = videoPath.substring(videoPath.lastIndexOf("."))
        val newFilePath = folderPath + "/video_" + fileName + suffix
        // Only the listed values get their own factor. Any other value, such as 100 or an off-step
        // 60, falls to 4f, and 50 has already returned above.
        val setpts = when (progress) {
            0 -> 0.25f
            17 -> 0.3334f
            33 -> 0.5f
            67 -> 2f
            83 -> 3f
            else -> 4f
        }
        println("doSave: setpts=$setpts")
        EpEditor.changePTS(videoPath, newFilePath, setpts, EpEditor.PTS.ALL, onEditorListenerShowVideo(newFilePath))
    }

    override fun onResume() {
        super.onResume()
        if (!video_view.isPlaying) {
            video_view.seekTo(msec)
            video_view.start()
        }
    }

    override fun onPause() {
        if (video_view.isPlaying) {
            msec = video_view.currentPosition
            video_view.pause()
        }
        super.onPause()
    }

    companion object {
        @JvmStatic
        fun show(context: Context, path: String) {
            // The path is passed under the "videoPath" key that init reads.
            context.startActivity<SlowFastActivity>(
                "videoPath" to path
            )
        }
    }

}
