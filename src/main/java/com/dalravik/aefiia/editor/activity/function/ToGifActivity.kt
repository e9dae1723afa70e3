/*
 * Lets the user pick a time range of the loaded video and turns that range into a GIF with ffmpeg,
 * run through EpEditor. Once the video is prepared, the range seek bar is sized to the video's
 * length, and its listener keeps start, end and the time labels current. Saving first shows a
 * video ad, and the conversion only begins in adCloseCallBack after the ad closes. Playback
 * position is kept in onPause and restored in onResume.
 */
package com.dalravik.aefiia.editor.activity.function

import VideoHandle.EpEditor
import android.content.Context
import com.dalravik.aefiia.editor.App
import com.dalravik.aefiia.editor.R
import com.dalravik.aefiia.editor.util.FileUtils
import com.dalravik.aefiia.editor.util.MediaUtils
import com.dalravik.aefiia.editor.util.ThisUtils
import kotlinx.android.synthetic.main.activity_fun_to_gif.*
import org.jetbrains.anko.startActivity

class ToGifActivity : BaseFunActivity() {
    private var msec = 0
    var start = 0
    var end = 0

    override fun getContentViewId(): Int {
        return R.layout.activity_fun_to_gif
    }

    override fun init() {
        initTopBar(topBar, "视频转GIF")

        if (loadVideoPath()) {
            initView()
        }
    }

    private fun initView() {
        video_view.setOnPreparedListener { mediaPlayer ->
            video_seek_bar.setSeekBarChangeListener { leftProgressValue, rightProgressValue ->
                tv_time1.text = MediaUtils.updateTime2(leftProgressValue)
                tv_time2.text = MediaUtils.updateTime2(rightProgressValue)
                // Integer division cuts the values to whole seconds: a range of 2500 to 7900 ms
                // gives start 2 and end 7, so the GIF covers 5 seconds.
                start = leftProgressValue / 1000
                end = rightProgressValue / 1000
                tv_video_cutter_time.text = ThisUtils.formatTimeUnit1("裁剪时长：", end, start)
            }

            // The range is set inside the prepared callback because the duration is only known
            // then, and both thumbs start out spanning the whole video.
            video_seek_bar.setMaxValue(mediaPlayer.duration)
            video_seek_bar.setLeftProgress(0)
            video_seek_bar.setRightProgress(mediaPlayer.duration)
            video_seek_bar.setProgressMinDiff(0)
        }
        playVideo(video_view, videoPath)
    }

    /**
     * 显示完广告回调
     */
    override fun adCloseCallBack() {
        super.adCloseCallBack()
        video_view.post {
            if (video_view.isPlaying) {
                video_view.pause()
            }
            showProgressDialog()
            val outPath = "${App.getContext().imgPath}/img_${FileUtils.getRandomFileName()}.gif"
            // -ss seeks to start and -t keeps end minus start seconds. -r 10 gives 10 frames per
            // second, and scale=320:-1 makes the GIF 320 pixels wide while keeping the aspect
            // ratio. The file goes to the app image directory under a random name.
            EpEditor.execCmd(
                arrayOf("-ss", "$start", "-i", videoPath, "-t", "${end - start}", "-f", "gif", "-b", "2000k", "-r", "10", "-vf", "scale=320:-1", outPath),
                0,
                onEditorListenerShowImg(outPath)
            )
        }
    }

    override fun doSave() {
        showVideoAd()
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
            context.startActivity<ToGifActivity>("videoPath" to path)
        }
    }
}
