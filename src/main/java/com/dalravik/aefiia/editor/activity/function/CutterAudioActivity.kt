/*
 * Lets the user choose a time range of one audio file by dragging two handle images across a
 * strip, preview playback inside that range, and export it to a new mp3 through EpEditor. The
 * MediaModel arrives as an intent extra written by show(). init() checks it and then calls
 * initView(), which prepares a MediaPlayer and wires touch listeners that turn handle x positions
 * into startTime and endTime in milliseconds and show them as label text. Playback is bounded by a
 * main-thread Handler that polls every 50 ms and stops once the position reaches endTime. cut()
 * reads the two time labels rather than the integer fields, and lifecycle methods keep msec and
 * the player in step.
 */
package com.dalravik.aefiia.editor.activity.function

import VideoHandle.EpEditor
import VideoHandle.OnEditorListener

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.dalravik.aefiia.editor.App
import com.dalravik.aefiia.editor.R
import com.dalravik.aefiia.editor.ad.AdActivity
import com.dalravik.aefiia.editor.entity.MediaModel
import com.dalravik.aefiia.editor.util.FileUtils
import com.dalravik.aefiia.editor.util.ImageUtils
import com.dalravik.aefiia.editor.util.MediaUtils
import com.dalravik.aefiia.editor.util.ThisUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import org.jetbrains.anko.startActivity

class CutterAudioActivity : AdActivity() {
    /**
     * Saved playback position in ms: written by the pause branch, both skip buttons and onPause,
     * and read back by onResume.
     */
    private var msec: Int = 0
    private val mMediaPlayer = MediaPlayer()
    /**
     * Selected range in ms; only the handle listeners, and the prepared listener for endTime,
     * assign these, and the buttons and poll loop clamp to them.
     */
    private var startTime: Int = 0
    private var endTime: Int = 0
    /**
     * Handle x positions captured once after layout; they are the drag limits, and rightCutX is
     * also the divisor when mapping an x position to a time.
     */
    private var leftCutX: Float = 0f
    private var rightCutX: Float = 0f
    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("音频裁剪")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener { finish() }
        // The key matches show(); a missing or wrongly typed extra gives null, which fails the
        // check below and closes the screen.
        val model = intent.getParcelableExtra<MediaModel>("audioPath")
        if (model is MediaModel) {
            val content = findViewById<View>(android.R.id.content)
            // Swipe-back is turned off only when the root child really is a SwipeBackLayout, so
            // horizontal drags on this screen go to the handles.
            if (content is ViewGroup && content.getChildAt(0) is SwipeBackLayout) {
                    (content.getChildAt(0) as SwipeBackLayout)
                            .setEnableSwipeBack(false)
            }
            // Must be assigned before initView(), which reads path and name from this lateinit
            // field.
            this.mediaModel = model
            initView()
            showSecondPage_SmallBanner(findViewById<FrameLayout>(R.id.bannerView))
        } else {
            //初始化错误
            Toast.makeText(this, "音频文件有误！", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private lateinit var mediaModel: MediaModel
    private fun initView() {
        // prepare() is synchronous on the main thread and throws if the path cannot be opened.
        mMediaPlayer.setDataSource(this.mediaModel.path)
        mMediaPlayer.isLooping = false
        mMediaPlayer.prepare()
        mMediaPlayer.setOnPreparedListener {
            findViewById<TextView>(R.id.tv_end_time).text = ThisUtils.updateTime(mMediaPlayer.duration)
            endTime = mMediaPlayer.duration
        }
        mMediaPlayer.setOnCompletionListener {
            findViewById<QMUIAlphaImageButton>(R.id.ib_play)
                    .setImageResource(R.mipmap.ic_play)
        }
        val tvAudioName = findViewById<TextView>(R.id.tv_audio_name)
        tvAudioName.text = mediaModel.name
        // Deferred with post() so widths and x positions are read after layout; before measuring
        // they are 0.
        findViewById<ImageView>(R.id.iv_cutter_left).post {
            val ivCutterAudio = findViewById<ImageView>(R.id.iv_cutter_audio)
            var rlp = ivCutterAudio.layoutParams as RelativeLayout.LayoutParams
            // Insets the waveform by half a handle width on each side, so with a 40 px handle both
            // margins are 20 and the strip edges sit under the handle centres.
            rlp.marginStart = findViewById<ImageView>(R.id.iv_cutter_left).width/2
            rlp.marginEnd = findViewById<ImageView>(R.id.iv_cutter_left).width/2
            findViewById<ImageView>(R.id.iv_cutter_audio).layoutParams = rlp

            var vCutterAudioBg = findViewById<View>(R.id.v_cutter_audio_bg)
            rlp = vCutterAudioBg.layoutParams as RelativeLayout.LayoutParams
            rlp.height = findViewById<ImageView>(R.id.iv_cutter_audio).height
            rlp.marginStart = findViewById<ImageView>(R.id.iv_cutter_left).width/2
            rlp.marginEnd = findViewById<ImageView>(R.id.iv_cutter_left).width/2
            findViewById<View>(R.id.v_cutter_audio_bg).layoutParams = rlp

            // bg1 is the selection overlay whose x and width the drag listeners rewrite on every
            // move.
            vCutterAudioBg = findViewById<View>(R.id.v_cutter_audio_bg1)
            rlp = vCutterAudioBg.layoutParams as RelativeLayout.LayoutParams
            rlp.height = findViewById<ImageView>(R.id.iv_cutter_audio).height
            rlp.marginStart = -findViewById<ImageView>(R.id.iv_cutter_left).width/2
            rlp.marginEnd = findViewById<ImageView>(R.id.iv_cutter_left).width/2
            findViewById<View>(R.id.v_cutter_audio_bg1).layoutParams = rlp

            leftCutX = findViewById<ImageView>(R.id.iv_cutter_left).x
            rightCutX = findViewById<ImageView>(R.id.iv_cutter_right).x
        }
        // event.x is relative to the handle itself, so currentX minus the down position is the
        // finger's travel even though the handle moves under it.
        var lastLeftX = 0f
        findViewById<ImageView>(R.id.iv_cutter_left).setOnTouchListener { _, event ->
            val currentX = event.x
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastLeftX = event.x
                }
                MotionEvent.ACTION_MOVE -> {
                    //处理拖动逻辑
                    val offsetX = currentX - lastLeftX
                    // Clamps the left handle between its start position and one handle width
                    // before the right handle, so the two never overlap.
                    if (findViewById<ImageView>(R.id.iv_cutter_left).x + offsetX < leftCutX) {
                        findViewById<ImageView>(R.id.iv_cutter_left).x = leftCutX
                    } else {
                        if (findViewById<ImageView>(R.id.iv_cutter_left).x + offsetX >
                                findViewById<ImageView>(R.id.iv_cutter_right).x-findViewById<ImageView>(R.id.iv_cutter_left).width) {
                            findViewById<ImageView>(R.id.iv_cutter_left).x = findViewById<ImageView>(R.id.iv_cutter_right).x-findViewById<ImageView>(R.id.iv_cutter_left).width
                        } else {
                            findViewById<ImageView>(R.id.iv_cutter_left).x += offsetX
                        }
                    }
                    // The overlay begins at the left handle centre and spans the gap between the
                    // two handles' left edges.
                    findViewById<View>(R.id.v_cutter_audio_bg1).x =
                            findViewById<ImageView>(R.id.iv_cutter_left).x + findViewById<ImageView>(R.id.iv_cutter_left).width/2
                    val lp = findViewById<View>(R.id.v_cutter_audio_bg1).layoutParams as RelativeLayout.LayoutParams
                    lp.width = (findViewById<ImageView>(R.id.iv_cutter_right).x - findViewById<ImageView>(R.id.iv_cutter_left).x).toInt()
                    findViewById<View>(R.id.v_cutter_audio_bg1).layoutParams = lp
                    // Maps x to time as x / rightCutX * duration; with rightCutX 600, x 150 and a
                    // 200000 ms file, startTime is 50000.
                    startTime = if(findViewById<ImageView>(R.id.iv_cutter_left).x == 0f) 0
                    else (findViewById<ImageView>(R.id.iv_cutter_left).x/rightCutX*mMediaPlayer.duration).toInt()
                    findViewById<TextView>(R.id.tv_start_time).text = ThisUtils.updateTime(startTime)
                    // Seeks so a preview starts from the new start mark.
                    mMediaPlayer.seekTo(startTime)
                }
            }
            true
        }
        var lastRightX = 0f
        findViewById<ImageView>(R.id.iv_cutter_right).setOnTouchListener { _, event ->
            val currentX = event.x
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastRightX = event.x
                }
                MotionEvent.ACTION_MOVE -> {
                    //处理拖动逻辑
                    val offsetX = currentX - lastRightX
                    // Mirror of the left clamp: no further right than rightCutX and no closer than
                    // one handle width past the left handle.
                    if (findViewById<ImageView>(R.id.iv_cutter_right).x + offsetX > rightCutX) {
                        findViewById<ImageView>(R.id.iv_cutter_right).x = rightCutX
                    } else {
                        if (findViewById<ImageView>(R.id.iv_cutter_right).x + offsetX <
                                findViewById<ImageView>(R.id.iv_cutter_left).x+findViewById<ImageView>(R.id.iv_cutter_left).width) {
                            findViewById<ImageView>(R.id.iv_cutter_right).x =
                                    findViewById<ImageView>(R.id.iv_cutter_left).x+findViewById<ImageView>(R.id.iv_cutter_left).width
                        } else {
                            findViewById<ImageView>(R.id.iv_cutter_right).x += offsetX
                        }
                    }
                    val lp = findViewById<View>(R.id.v_cutter_audio_bg1).layoutParams as RelativeLayout.LayoutParams
                    lp.width = (findViewById<ImageView>(R.id.iv_cutter_right).x - findViewById<ImageView>(R.id.iv_cutter_left).x).toInt()
                    findViewById<View>(R.id.v_cutter_audio_bg1).layoutParams = lp
                    // Measures back from the end: duration minus (rightCutX - x) / rightCutX *
                    // duration; with x 450, rightCutX 600 and 200000 ms this gives 150000.
                    endTime = if(findViewById<ImageView>(R.id.iv_cutter_right).x == rightCutX) mMediaPlayer.duration
                    else mMediaPlayer.duration - ((rightCutX - findViewById<ImageView>(R.id.iv_cutter_right).x)/rightCutX*mMediaPlayer.duration).toInt()
                    // This label text is what cut() passes as the end time.
                    findViewById<TextView>(R.id.tv_end_time).text = ThisUtils.updateTime(endTime)
                }
            }
            true
        }
    }

    /**
     * start() sends message 0; handleMessage reposts the runnable after 50 ms, which calls start()
     * again, looping until playback stops or reaches endTime, then pausing, rewinding to startTime
     * and restoring the play icon.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Keep polling while playing inside the cut range, otherwise stop and rewind to the start mark
            if (mMediaPlayer.isPlaying && mMediaPlayer.currentPosition < endTime) {
                postDelayed(this.runnable,50)
            } else {
                if (mMediaPlayer.isPlaying)
                    mMediaPlayer.pause()
                mMediaPlayer.seekTo(startTime)
                findViewById<QMUIAlphaImageButton>(R.id.ib_play)
                        .setImageResource(R.mipmap.ic_play)
            }
        }
        private val runnable:Runnable = object:Runnable {
            override fun run() {
                start()
            }
        }
        fun start(){
            sendEmptyMessage(0)
        }
    }

    /**
     * Picks the action by comparing the clicked view with each button looked up by id.
     */
    fun onBtnClick(v: View) {
        when(v) {
            findViewById<QMUIAlphaImageButton>(R.id.ib_fast_back) -> {
                // Skips back one second but not before startTime, so at 50500 ms with startTime
                // 50000 it lands on 50000.
                msec = mMediaPlayer.currentPosition - 1000
                if (msec < startTime)
                    msec = startTime
                mMediaPlayer.seekTo(msec)
            }
            findViewById<QMUIAlphaImageButton>(R.id.ib_play) -> {
                if (mMediaPlayer.isPlaying) {
                    // Pausing stores the position; the poll loop then sees isPlaying false on its
                    // next tick and rewinds to startTime.
                    msec = mMediaPlayer.currentPosition
                    findViewById<QMUIAlphaImageButton>(R.id.ib_play)
                        .setImageResource(R.mipmap.ic_play)
                    mMediaPlayer.pause()
                } else {
                    findViewById<QMUIAlphaImageButton>(R.id.ib_play)
                        .setImageResource(R.mipmap.ic_pause)
                    mMediaPlayer.start()
                    // Starting playback also starts the poll loop that enforces endTime.
                    mHandler.start()
                }
            }
            findViewById<QMUIAlphaImageButton>(R.id.ib_fast) -> {
                // Skips forward one second, clamped to endTime.
                msec = mMediaPlayer.currentPosition + 1000
                if (msec >= endTime)
                    msec = endTime
                mMediaPlayer.seekTo(msec)
            }
            findViewById<QMUIAlphaImageButton>(R.id.ib_cancel) -> finish()
            findViewById<QMUIAlphaImageButton>(R.id.ib_cut) -> cut()
        }
    }

    private fun cut() {
        showLoading("")
        // A timestamp in the name keeps each export in its own file.
        val path = App.getContext().audioPath + "/audio_cut_" + ImageUtils.getTimeStamp() + ".mp3"
        // Start and end come from the label text, so they carry whatever format
        // ThisUtils.updateTime produces rather than raw milliseconds.
        EpEditor.execCmd(arrayOf("-i", mediaModel.path, "-ss", "${findViewById<TextView>(R.id.tv_start_time).text}", "-to", "${findViewById<TextView>(R.id.tv_end_time).text}", path), 0L, object : OnEditorListener {
            override fun onSuccess() {
                // UI work from the editor callbacks is moved onto the main thread with
                // runOnUiThread.
                runOnUiThread {
                    hideLoading()
                    // Registers the new file with the system media index before closing.
                    ImageUtils.refreshSystemMedia(this@CutterAudioActivity, path)
                    Toast.makeText(this@CutterAudioActivity, "裁剪已保存~", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }

            override fun onFailure() {
                runOnUiThread {
                    hideLoading()
                    // Removes any partial output from the media index and from disk; the screen
                    // stays open so the user can try again.
                    MediaUtils.deleteAudio(this@CutterAudioActivity, path)
                    FileUtils.delFile(path)
                    Toast.makeText(this@CutterAudioActivity, "裁剪失败！", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onProgress(progress: Float) {
            }
        })
    }

    /**
     * Restores the position stored by onPause or by a button press.
     */
    override fun onResume() {
        super.onResume()
        mMediaPlayer.seekTo(msec)
    }

    override fun onDestroy() {
        // Pending polls are cleared before release so the loop never touches a released player.
        mHandler.removeCallbacksAndMessages(null)
        mMediaPlayer.release()
        super.onDestroy()
    }

    override fun onPause() {
        // Saves the position and pauses; a pending poll then sees playback stopped and seeks to
        // startTime, and onResume later seeks back to msec.
        msec = mMediaPlayer.currentPosition
        findViewById<QMUIAlphaImageButton>(R.id.ib_play)
                .setImageResource(R.mipmap.ic_play)
        if (mMediaPlayer.isPlaying)
            mMediaPlayer.pause()
        super.onPause()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_cutter_audio
    }

    /**
     * Puts the model under the same key init() reads.
     */
    companion object {
        @JvmStatic
        fun show(context: Context, model: MediaModel) {
            context.startActivity<CutterAudioActivity>(
                    "audioPath" to model
            )
        }
    }
}
