/*
 * Extracts the audio track of a video into an mp3 file and then lets the user play it back. init
 * asks for storage permission, and once it is granted extractionAudio runs an ffmpeg-style
 * argument list through EpEditor, whose callbacks show either a retry prompt or the success state.
 * On success initMediaPlayer prepares a MediaPlayer on the new file and wires a play/pause button
 * and a seek bar, while MHandler polls the playback position to move the bar. msec and
 * isScrollSeekBar are shared by the handler, the listeners and the lifecycle methods, keeping the
 * resume position and keeping polling from fighting a user drag.
 */
package com.dalravik.aefiia.editor.activity.function

import VideoHandle.EpEditor
import VideoHandle.OnEditorListener

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.SeekBar

import com.dalravik.aefiia.editor.App
import com.dalravik.aefiia.editor.R
import com.dalravik.aefiia.editor.util.FileUtils
import com.dalravik.aefiia.editor.util.MediaUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

import java.io.File

import kotlinx.android.synthetic.main.activity_fun_extraction_audio.*
import org.jetbrains.anko.startActivity

/**
 * 音频提取
 */
class ExtractionAudioActivity : BaseFunActivity() {

    private lateinit var outPutName: String
    private lateinit var outPutPath: String
    val mMediaPlayer = MediaPlayer()
    /**
     * Bound to the main looper, so handleMessage may update views directly.
     */
    private val mHandler = MHandler(Looper.getMainLooper())
    var isScrollSeekBar = false//正在拖动进度条
    /**
     * In practice this holds the current playback position in milliseconds, read or written by
     * play, pause, seek, completion, onPause and onResume.
     */
    var msec = 0//播放时长

    companion object {
        @JvmStatic
        fun show(context: Context, path: String) {
            context.startActivity<ExtractionAudioActivity>(
                    "videoPath" to path
            )
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_fun_extraction_audio
    }

    override fun init() {
        topBar.setTitle("音频提取")
        topBar.addLeftBackImageButton().setOnClickListener { doOnBackPressed() }
        showSecondPage_SmallBanner(bannerView)
        // outPutName and outPutPath are lateinit and get values only here, so extraction and
        // playback can run only after loadVideoPath returned true.
        if (loadVideoPath()) {
            outPutName = "audio_" + FileUtils.getRandomFileName() + ".mp3"
            outPutPath = App.getContext().audioPath + "/" + outPutName

            //6.0以上需要加入动态权限
            XXPermissions.with(this)
                    .permission(Permission.Group.STORAGE)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                            // A partial grant is treated the same as a denial.
                            if (all) {
                                extractionAudio()
                            } else {
                                noPermission()
                            }
                        }

                        override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                            noPermission()
                        }

                    })
        }
    }

    private fun noPermission() {
        empty_view.show(false, "未授予相关权限，无法提取", "", "去授权") {
            XXPermissions.startPermissionActivity(this, Permission.Group.STORAGE)
        }
    }

    /**
     * Runs when the user comes back from the system permission screen, so extraction starts only
     * if storage access is now granted.
     */
    override fun turnSystemPermissionBack() {
        super.turnSystemPermissionBack()
        if (XXPermissions.isGranted(this, Permission.Group.STORAGE)) {
            empty_view.show(true, "正在提取...", "", "", null)
            extractionAudio()
        }
    }

    fun extractionAudio() {
        // Each path is one argument, so a path containing a space stays whole. -vn drops the video
        // stream and keeps only the audio, encoded as mp3.
        val cmd = arrayOf("-i", videoPath, "-vn", "-acodec", "mp3", outPutPath)
        // Each callback wraps its UI work in runOnUiThread so views are touched only on the main
        // thread.
        EpEditor.execCmd(cmd, 0, object : OnEditorListener {
            override fun onFailure() {
                runOnUiThread {
                    // A retry reuses the same outPutPath, so repeated attempts target one file
                    // rather than creating new names.
                    empty_view.show(false, "提取失败了！", null, "重试") {
                        empty_view.show(true, "正在提取...", null, null, null)
                        extractionAudio()
                    }
                }
            }

            override fun onSuccess() {
                runOnUiThread {
                    MediaUtils.refreshSystemMedia(this@ExtractionAudioActivity, outPutPath)
                    empty_view.show("提取成功~", "")
                    initMediaPlayer()
                }
            }

            override fun onProgress(progress: Float) {
            }

        })
    }

    /**
     * Polling loop: each message reads the position, then reposts the runnable 50 ms later, which
     * sends the next message. The chain ends by itself at the first tick where the player is no
     * longer playing, e.g. after a pause.
     */
    private inner class MHandler(looper: Looper) : Handler(looper) {
        private val runnable = Runnable { start() }

        override fun handleMessage(msg: Message) {
            if (mMediaPlayer.isPlaying) {
                msec = mMediaPlayer.currentPosition
                // While the user drags, the bar is left alone so the thumb does not jump back
                // under their finger.
                if (!isScrollSeekBar)
                    seek_bar_audio.progress = msec
                postDelayed(runnable, 50)
            }
        }

        fun start() {
            sendEmptyMessage(0)
        }
    }

    fun initMediaPlayer() {
        ll_audio.visibility = View.VISIBLE
        tv_audio_name.text = outPutName
        mMediaPlayer.apply {
            setDataSource(outPutPath)
            isLooping = false
            setOnPreparedListener {
                tv_audio_des.text = MediaUtils.updateTime2(duration)
                tv_audio_des.append("   ")
                tv_audio_des.append(FileUtils.getFileSizeToS(File(outPutPath)))
                // Both duration and seek bar progress are in milliseconds, so a progress of 30000
                // maps directly to seekTo(30000).
                seek_bar_audio.max = duration
            }
            // Rewinds to 0 and resets the icon, so the next press plays from the start.
            setOnCompletionListener {
                ib_audio_play.setImageResource(R.mipmap.ic_play)
                msec = 0
                seek_bar_audio.progress = msec
                seekTo(msec)
            }
            // prepare() is synchronous and blocks the main thread until the file is ready.
            prepare()
        }
        ib_audio_play.setOnClickListener {
            if (mMediaPlayer.isPlaying) {
                // Saving the position here lets the next press resume from the same point.
                msec = mMediaPlayer.currentPosition
                ib_audio_play.setImageResource(R.mipmap.ic_play)
                mMediaPlayer.pause()
            } else {
                mMediaPlayer.seekTo(msec)
                ib_audio_play.setImageResource(R.mipmap.ic_pause)
                mMediaPlayer.start()
                // Polling must start after start(), because handleMessage stops as soon as it sees
                // the player not playing.
                mHandler.start()
            }
        }

        seek_bar_audio.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Fires for both user drags and programmatic progress changes, so the time label
                // follows playback as well as dragging.
                tv_play_time.text = MediaUtils.updateTime2(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isScrollSeekBar = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isScrollSeekBar = false
                // Seeking happens only on release, not on every step of the drag.
                msec = seek_bar_audio.progress
                mMediaPlayer.seekTo(msec)
            }

        })
    }

    override fun onResume() {
        super.onResume()
        mMediaPlayer.seekTo(msec)
    }

    override fun onDestroy() {
        // Pending polls are removed before release so none of them reads a released player.
        mHandler.removeCallbacksAndMessages(null)
        mMediaPlayer.release()
        super.onDestroy()
    }

    override fun onPause() {
        // Stores the position so onResume can seek back to it.
        msec = mMediaPlayer.currentPosition
        ib_audio_play.setImageResource(R.mipmap.ic_play)
        if (mMediaPlayer.isPlaying)
            mMediaPlayer.pause()
        super.onPause()
    }

    override fun doOnBackPressed() {
        // Blocks leaving while the empty view is in its loading state and shows a wait message
        // instead.
        if (empty_view.isLoading) {
            QMUIDialog.MessageDialogBuilder(this)
                    .setMessage("正在提取中，请稍后！")
                    .addAction("确定") { dialog, index -> dialog.dismiss() }
                    .show()
        } else
            super.doOnBackPressed()
    }

    override fun doSave() {

    }
}
