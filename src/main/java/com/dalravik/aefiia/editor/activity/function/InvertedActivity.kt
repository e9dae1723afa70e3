/*
 * Plays the chosen video and, on save, writes a copy with the video track, the audio track or both
 * reversed, using an FFmpeg-style command run by EpEditor. The two checkboxes pick the command,
 * and nothing runs if both are unchecked. onPause stores the playback position in msec, and
 * onResume seeks back to it. show opens the screen with the path under the "videoPath" extra.
 */
package com.dalravik.aefiia.editor.activity.function

import Jni.VideoUitls
import VideoHandle.EpEditor
import android.content.Context
import android.widget.Toast
import com.dalravik.aefiia.editor.App
import com.dalravik.aefiia.editor.R
import com.dalravik.aefiia.editor.util.FileUtils
import kotlinx.android.synthetic.main.activity_fun_inverted.*
import org.jetbrains.anko.startActivity

class InvertedActivity : BaseFunActivity() {
    override fun init() {
        initTopBar(topBar, "视频倒放")
        if (loadVideoPath()) {
            playVideo(video_view, videoPath)
        }
    }

    override fun doSave() {
        if (!cb_inverted_audio.isChecked && !cb_inverted_video.isChecked) {
            Toast.makeText(this, "至少有一个视频或音频倒放！", Toast.LENGTH_SHORT).show()
        } else {
            if (video_view.isPlaying) video_view.pause()
            showProgressDialog()

            val folderPath = App.getContext().videoPath
            val fileName = FileUtils.getRandomFileName()
            // The extension is everything from the last dot, so "/x/clip.mp4" gives ".mp4" and the
            // output keeps the source container.
            val videoType = videoPath.substring(videoPath.lastIndexOf("."))
            val outputPath = "$folderPath/video_$fileName$videoType"

            //将视频和音频都倒放
            var command = arrayOf("-i", videoPath, "-vf", "reverse", "-af", "areverse", "-preset", "superfast", outputPath)
            // If both boxes are checked, the default command stays; the case where both are
            // unchecked was already rejected above.
            if (cb_inverted_video.isChecked && !cb_inverted_audio.isChecked) {
                //将视频倒放
                command = arrayOf("-i", videoPath, "-vf", "reverse", outputPath)
            } else if (!cb_inverted_video.isChecked && cb_inverted_audio.isChecked) {
                //将音频倒放
                command = arrayOf("-i", videoPath, "-map", "0", "-c:v", "copy", "-af", "areverse", outputPath)
            }
            EpEditor.execCmd(command, VideoUitls.getDuration(videoPath), onEditorListenerShowVideo(outputPath))
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_fun_inverted
    }

    override fun onResume() {
        super.onResume()
        if (!video_view.isPlaying) {
            // msec stays 0 until onPause saves a position, so the first resume starts from the
            // beginning.
            video_view.seekTo(msec)
            video_view.start()
        }
    }

    private var msec: Int = 0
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
            context.startActivity<InvertedActivity>("videoPath" to path)
        }
    }
}
