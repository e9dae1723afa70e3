/*
 * Plays one audio file given by path, showing its file name, duration and size, with a play/pause
 * button and a seek bar. The player is prepared synchronously in init, and the handler polls its
 * position every 50 ms while it plays. The seek bar listener, the completion listener and the
 * lifecycle callbacks all read or write msec as the position to resume from. isScrollSeekBar keeps
 * the polling from moving the bar while the user drags it.
 */
package com.dalravik.aefiia.editor.activity.function

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.SeekBar
import android.widget.TextView
import com.dalravik.aefiia.editor.R
import com.dalravik.aefiia.editor.util.FileUtils
import com.dalravik.aefiia.editor.util.MediaUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import java.io.File
import org.jetbrains.anko.startActivity

/**
 * Description: 预览音频Activity
 * PreviewAudioActivity.kt
 */
class PreviewAudioActivity : BaseFunActivity() {

    /**
     * True while the user is dragging the seek bar, so the polling handler leaves the bar's
     * progress alone.
     */
    private var isScrollSeekBar = false
    /**
     * Resume position in milliseconds, read before each start and in onResume.
     */
    private var msec = 0
    private val mMediaPlayer = MediaPlayer()

    // Polls the player position every 50 ms while playing and mirrors it on the seek bar
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        // The runnable calls start, which sends message 0 back to handleMessage, so each poll
        // schedules the next one.
        private val runnable = Runnable { start() }
        fun start() {
            sendEmptyMessage(0)
        }

        override fun handleMessage(msg: Message) {
            // When playback is paused or finished, the loop ends because nothing is reposted, and
            // the play button restarts it.
            if (!mMediaPlayer.isPlaying) {
                return
            }
            msec = mMediaPlayer.currentPosition
            if (!isScrollSeekBar) {
                findViewById<SeekBar>(R.id.seek_bar_audio).progress = msec
            }
            postDelayed(runnable, 50)
        }
    }

    override fun getContentViewId() = R.layout.activity_fun_preview_audio

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton()
            .setOnClickListener { finish() }
        // Playback controls are wired only when loadAudioPath returns true.
        if (loadAudioPath()) {
            initMediaPlayer()
        }
    }

    private fun initMediaPlayer() {
        // Takes the text after the last slash, so "/a/b/song.mp3" shows "song.mp3".
        findViewById<TextView>(R.id.tv_audio_name).text =
            audioPath.substring(audioPath.lastIndexOf("/") + 1)
        mMediaPlayer.setDataSource(audioPath)
        mMediaPlayer.isLooping = false
        mMediaPlayer.setOnPreparedListener {
            findViewById<TextView>(R.id.tv_audio_des).text =
                MediaUtils.updateTime2(mMediaPlayer.duration)
            findViewById<TextView>(R.id.tv_audio_des).append("   ")
            findViewById<TextView>(R.id.tv_audio_des).append(
                FileUtils.getFileSizeToS(File(audioPath))
            )
            // The max is the duration in ms, so progress uses the same unit as currentPosition and
            // seekTo.
            findViewById<SeekBar>(R.id.seek_bar_audio).max = mMediaPlayer.duration
        }
        // Rewinds to 0 and restores the play icon, so the next press plays from the start.
        mMediaPlayer.setOnCompletionListener {
            findViewById<QMUIAlphaImageButton>(R.id.ib_audio_play).setImageResource(R.mipmap.ic_play)
            msec = 0
            findViewById<SeekBar>(R.id.seek_bar_audio).progress = msec
            mMediaPlayer.seekTo(msec)
        }
        mMediaPlayer.prepare()

        findViewById<QMUIAlphaImageButton>(R.id.ib_audio_play).setOnClickListener {
            if (mMediaPlayer.isPlaying) {
                msec = mMediaPlayer.currentPosition
                findViewById<QMUIAlphaImageButton>(R.id.ib_audio_play).setImageResource(R.mipmap.ic_play)
                mMediaPlayer.pause()
            } else {
                // Seeking first lets playback resume from msec, which a drag may have changed
                // while paused.
                mMediaPlayer.seekTo(msec)
                findViewById<QMUIAlphaImageButton>(R.id.ib_audio_play).setImageResource(R.mipmap.ic_pause)
                mMediaPlayer.start()
                mHandler.start()
            }
        }

        findViewById<SeekBar>(R.id.seek_bar_audio).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Runs for both user drags and handler updates, so the time label follows either.
                findViewById<TextView>(R.id.tv_play_time).text = MediaUtils.updateTime2(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isScrollSeekBar = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isScrollSeekBar = false
                // Commits the dragged position, also while paused, so the next play starts there.
                msec = findViewById<SeekBar>(R.id.seek_bar_audio).progress
                mMediaPlayer.seekTo(msec)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Restores the position saved in onPause.
        mMediaPlayer.seekTo(msec)
    }

    override fun onDestroy() {
        // Pending polls are dropped before release, so handleMessage never queries a released
        // player.
        mHandler.removeCallbacksAndMessages(null)
        mMediaPlayer.release()
        super.onDestroy()
    }

    override fun onPause() {
        msec = mMediaPlayer.currentPosition
        findViewById<QMUIAlphaImageButton>(R.id.ib_audio_play).setImageResource(R.mipmap.ic_play)
        if (mMediaPlayer.isPlaying) {
            mMediaPlayer.pause()
        }
        super.onPause()
    }

    override fun doSave() {

    }

    companion object {

        @JvmStatic
        fun show(context: Context, path: String) {
            context.startActivity<PreviewAudioActivity>("audioPath" to path)
        }

    }

}
