/*
 * Plays the video file named by an intent extra, looping it, with a seek bar and elapsed and total
 * time labels. A main-looper handler polls every 50 ms while the video plays and moves the bar and
 * elapsed time, unless the user is dragging the bar. Releasing the bar seeks the video to that
 * position. onPause pauses playback, and onResume seeks back to the bar's position. If the path is
 * empty or the file is missing, the screen shows a toast and closes.
 */
package com.dalravik.aefiia.editor.activity

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.SeekBar
import android.widget.Toast
import com.dalravik.aefiia.editor.R
import com.dalravik.aefiia.editor.ad.AdActivity
import com.dalravik.aefiia.editor.util.MediaUtils
import kotlinx.android.synthetic.main.activity_preview_video.*
import java.io.File
import kotlin.jvm.JvmStatic
import org.jetbrains.anko.internals.AnkoInternals

/**
 * 预览视频
 */
class PreviewVideoActivity : AdActivity() {
    /**
     * The handler re-posts its runnable 50 ms later only while the video is playing, so polling
     * stops by itself once playback stops.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        val runnable = Runnable { this.start() }
        fun start() {
            sendEmptyMessage(0)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (video_view.isPlaying) {
                // Skipping updates while the bar is being dragged keeps it from jumping back under
                // the finger.
                if (!isTrackingTouch) { //判断手指是否触碰SeekBar
                    sb_video_progress.progress = video_view.currentPosition
                    tv_time_start.text = MediaUtils.updateTime2(sb_video_progress.progress)
                }
                postDelayed(runnable, 50)
            }
        }
    }
    override fun getContentViewId() = R.layout.activity_preview_video

    override fun init() {
        qib_back.setOnClickListener { finish() }
        val videoPath = intent.getStringExtra(paramsPath)
        // Playback needs a non-empty path to an existing file.
        if (!videoPath.isNullOrEmpty() && File(videoPath).exists()) {
            video_view.setVideoPath(videoPath)
            // The bar's max is set to the duration in milliseconds, so progress and
            // currentPosition share one scale; for example, a 90000 ms clip gives a bar that runs
            // 0 to 90000.
            video_view.setOnPreparedListener { mp -> //准备完成后开始播放
                sb_video_progress.max = mp.duration
                tv_time_end.text = MediaUtils.updateTime2(mp.duration)
                video_view.start()
                handler.start()
            }
            // On completion the video seeks to 0 and starts again, so it loops.
            video_view.setOnCompletionListener { //播放完成后从头循环播放
                video_view.seekTo(0)
                video_view.start()
            }
            sb_video_progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // This updates the elapsed label both for polling updates and for user drags.
                    tv_time_start.text = MediaUtils.updateTime2(progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    isTrackingTouch = true
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    isTrackingTouch = false
                    // The video seeks only when the drag ends, not on every move.
                    video_view.seekTo(sb_video_progress.progress)
                }
            })
            showSecondPage_SmallBanner(bannerView)
        } else {
            Toast.makeText(this, "视频错误或不存在！", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // On return the video seeks to the bar's last position.
        if (!video_view.isPlaying) {
            video_view.seekTo(sb_video_progress.progress)
        }
    }

    override fun onPause() {
        super.onPause()
        video_view.pause()
    }

    /**
     * This flag is shared by the seek bar listener and the handler, and both run on the main
     * thread.
     */
    private var isTrackingTouch = false
    companion object {
        private const val paramsPath = "paramsPath"
        @JvmStatic
        fun show(context: Context, path: String) {
            // The file path is passed as an extra under paramsPath, which init reads back.
            AnkoInternals.internalStartActivity(context, PreviewVideoActivity::class.java, arrayOf(paramsPath to path))
        }
    }
}
