/*
 * Lets the user pick a playback speed for an audio file, preview it in a MediaPlayer, and render
 * the result with FFmpeg's atempo filter. The MediaModel arrives as an intent extra, and init
 * calls initView to prepare the player and wire up the play button and the two sliders. Each move
 * of the speed slider updates speed and the atempo filter string from the same index. The top-bar
 * button runs the FFmpeg command on a coroutine, and the callback switches back to the UI thread
 * to show the outcome. msec is the playback position shared by the handler, the listeners and the
 * lifecycle methods.
 */
package com.dalravik.aefiia.editor.activity.function

import android.content.Context
import android.content.res.AssetManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.widget.SeekBar
import android.widget.Toast

import com.dalravik.aefiia.editor.App
import com.dalravik.aefiia.editor.R
import com.dalravik.aefiia.editor.ad.AdActivity
import com.dalravik.aefiia.editor.entity.MediaModel
import com.dalravik.aefiia.editor.util.FileUtils
import com.dalravik.aefiia.editor.util.MediaUtils
import com.dalravik.aefiia.editor.util.ThisUtils
import com.dalravik.aefiia.editor.util.ToastUtils
import com.coder.ffmpeg.call.CommonCallBack
import com.coder.ffmpeg.jni.FFmpegCommand

import kotlinx.android.synthetic.main.activity_speed.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.jetbrains.anko.internals.AnkoInternals

class SpeedActivity : AdActivity() {

    private var audioMgr: AudioManager? = null

    /**
     * It is saved in onPause and onResume seeks back to it. The play button also resumes from it,
     * and playback completion resets it to 0.
     */
    var msec = 0//进度
    /**
     * True while the user drags seek_bar_audio, so the progress poll does not pull the thumb away
     * from the finger.
     */
    var isScrollSeekBar: Boolean = false
    private var maxVolume: Int = 50//最大音量
    private var curVolume: Int = 20//当前音量
    private var stepVolume: Int = 0//每次调整的音量大小

    private lateinit var assetMgr: AssetManager

    lateinit var mediaModel: MediaModel

    /**
     * The activity owns this player and releases it only in onDestroy.
     */
    val mMediaPlayer= MediaPlayer()

    // 播放时每 50ms 刷新一次进度条
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        // Each delayed run of this runnable sends message 0 again, which keeps the poll loop
        // going.
        private val runnable = Runnable { start() }

        fun start() {
            sendEmptyMessage(0)
        }

        override fun handleMessage(msg: Message) {

            // Returning without reposting ends the loop once playback pauses or completes. The
            // play button has to call start() again to restart it.
            if (!mMediaPlayer.isPlaying) return
            msec = mMediaPlayer.currentPosition
            if (!isScrollSeekBar) {
                seek_bar_audio.progress = msec
            }

            // Polls every 50 ms for as long as playback continues.
            postDelayed(runnable, 50)
        }
    }

    /**
     * The file name is picked once for each activity instance, so every render from this screen
     * writes to the same output file.
     */
    var name: String = FileUtils.getRandomFileName()
    private var speed: Float = 1f
    var atempo: String = "atempo=1"
    var nametype: String= ""
    var targetPath: String = App.getContext().audioPath

    override fun getContentViewId(): Int {
        return R.layout.activity_speed
    }

    override fun init() {
        topBar.setTitle("变速")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightTextButton("完成", R.id.top_bar_right_text).setOnClickListener {
            changeSpeed()

        }

        // show() stores the model under this same key. A missing or wrong extra closes the screen.
        val parcelableExtra = intent.getParcelableExtra<MediaModel>("videoPath")
        if (parcelableExtra is MediaModel) {
            mediaModel = parcelableExtra
            nametype = FileUtils.getSuffix(mediaModel.name)
            initView()
            showSecondPage_SmallBanner(bannerView)
        } else {
            Toast.makeText(this, "音频文件有误！", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun initView() {
        try{
        audioMgr = getSystemService(AUDIO_SERVICE) as AudioManager?
        maxVolume = audioMgr?.getStreamMaxVolume(AudioManager.STREAM_MUSIC)!!
        // Integer division, so a maximum of 15 gives a step of 2.
        stepVolume = maxVolume / 6

        //初始化MediaPlayer
        mMediaPlayer.setDataSource(mediaModel.path)
        mMediaPlayer.isLooping = false
        // prepare() is synchronous, so duration and seeking are usable as soon as it returns.
        mMediaPlayer.prepare()//为了让MediaPlayer,进入到就绪状态

        //播放事件
        mMediaPlayer.setOnPreparedListener {
            tv_end_time.text = ThisUtils.updateTime(mMediaPlayer.duration)
            seek_bar_audio.max = mMediaPlayer.duration
        }
        // Resets the player to the start so the next tap on play replays from 0.
        mMediaPlayer.setOnCompletionListener {
            ib_play.setImageResource(R.mipmap.ic_play)
            msec = 0
            seek_bar_audio.progress = msec
            mMediaPlayer.seekTo(msec)
        }

        ib_play.setOnClickListener {
            if (mMediaPlayer.isPlaying) {
                msec = mMediaPlayer.currentPosition
                ib_play.setImageResource(R.mipmap.ic_play)
                mMediaPlayer.pause()
            } else {
                // Seeking to msec first lets playback resume after a pause, a drag or onPause.
                mMediaPlayer.seekTo(msec)
                ib_play.setImageResource(R.mipmap.ic_pause)
                mMediaPlayer.start()
                // Restarts the progress loop that handleMessage ends when playback stops.
                mHandler.start()
            }
        }


        seek_bar_s.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Both mappings read the same slider index, which keeps the speed label and the
                // FFmpeg filter in step.
                updateSpeed(progress)
                updateAtempo(progress)
                mMediaPlayer.setVolume(speed, speed)
                num.text = speed.toString() + "x"
            }
        })

        seek_bar_audio.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                tv_start_time.text = ThisUtils.updateTime(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isScrollSeekBar = true
            }

            // The player seeks only when the drag ends, not on every progress change.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isScrollSeekBar = false
                msec = seek_bar_audio.progress
                mMediaPlayer.seekTo(msec)
            }
        })

        }catch (e:Exception){
            // Any failure above, such as a bad path or a failed prepare, lands here.
            Toast.makeText(this, "音频文件有误！", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    companion object {
        @JvmStatic
        fun show(context: Context, model: MediaModel) {
            AnkoInternals.internalStartActivity(context, SpeedActivity::class.java, arrayOf("videoPath" to model))
        }
    }

      fun changeSpeed(){

        // The FFmpeg call runs off the main thread, so every UI change in the callback goes
        // through runOnUiThread.
        GlobalScope.launch{
            // Each path is one argument, so a path with spaces stays whole.
            val result = arrayOf("ffmpeg", "-i", mediaModel.path, "-filter:a", atempo, "-vn",
                "${targetPath}/${name}.${nametype}")
            // -vn drops any video stream. The output keeps the source file's suffix from nametype.
            FFmpegCommand.runCmd(result, callback("变速", "${targetPath}/${name}.${nametype}"))
        }
    }


    override fun onResume() {

        super.onResume()
        // Moves the player back to the position that onPause saved.
        mMediaPlayer.seekTo(msec)
    }

    override fun onDestroy() {
        // Pending poll messages are removed before release so handleMessage never calls into a
        // released player.
        mHandler.removeCallbacksAndMessages(null)
        mMediaPlayer.release()
        super.onDestroy()
    }

    override fun onPause() {

        // The position is saved before pausing so that onResume and the play button can continue
        // from it.
        msec = mMediaPlayer.currentPosition
        ib_play.setImageResource(R.mipmap.ic_play)
        if (mMediaPlayer.isPlaying) mMediaPlayer.pause()
        super.onPause()
    }


    /**
     * Builds the FFmpeg listener for one output path. The cancel and error branches remove the
     * partial file at targetPath.
     */
    internal fun callback(msg: String, targetPath: String): CommonCallBack {

        return object : CommonCallBack() {
            override fun onStart() {
                runOnUiThread {
                    showLoading("变速中")
                }
            }

            override fun onProgress(progress: Int, pts: Long) {

            }

            override fun onCancel() {
                runOnUiThread {
                    hideLoading()
                    ToastUtils.show("用户取消")
                    FileUtils.delFile(targetPath)
                }

            }

            override fun onComplete() {
                runOnUiThread {
                    hideLoading()
                    // The media store is told about the new file before the screen closes.
                    MediaUtils.refreshSystemMedia(mActivity, targetPath)
                    ToastUtils.show("修改成功")
                    finish()
                }
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                if (null != errorMsg) {
                    Log.d(
                        "FFmpegCmd", errorMsg
                    )
                }
                runOnUiThread {
                    hideLoading()
                    // The failed output is removed by MediaUtils.deleteAudio, not
                    // FileUtils.delFile as in onCancel.
                    MediaUtils.deleteAudio(mActivity, targetPath)
                    ToastUtils.show("修改失败")

                }

            }

        }

    }


    /**
     * Maps the speed slider index 0–10 to the multiplier shown in the label. An index outside that
     * range leaves speed unchanged.
     */
    fun updateSpeed(num: Int) {
        when (num) {
            0 -> speed = 0.25f
            1 -> speed = 0.5f
            2 -> speed = 1f
            3 -> speed = 1.25f
            4 -> speed = 1.5f
            5 -> speed = 1.75f
            6 -> speed = 2f
            7 -> speed = 2.25f
            8 -> speed = 2.5f
            9 -> speed = 3f
            10 -> speed = 4f
        }
    }

    /**
     * Builds the filter for the same indices as updateSpeed. Each atempo factor stays between 0.5
     * and 2.0, and a chain of two gives the product. Index 0 gives 0.5 × 0.5 = 0.25, index 7 gives
     * 1.125 × 2.0 = 2.25, and index 10 gives 2.0 × 2.0 = 4, each matching the label. An index
     * outside 0–10 leaves atempo unchanged.
     */
    fun updateAtempo(num: Int) {
        when (num) {
            0 -> atempo = "atempo=0.5,atempo=0.5"
            1 -> atempo = "atempo=0.5"
            2 -> atempo = "atempo=1"
            3 -> atempo = "atempo=1.25"
            4 -> atempo = "atempo=1.5"
            5 -> atempo = "atempo=1.75"
            6 -> atempo = "atempo=2.0"
            7 -> atempo = "atempo=1.125,atempo=2.0"
            8 -> atempo = "atempo=1.25,atempo=2.0"
            9 -> atempo = "atempo=1.5,atempo=2.0"
            10 -> atempo = "atempo=2.0,atempo=2.0"
        }
    }


}
