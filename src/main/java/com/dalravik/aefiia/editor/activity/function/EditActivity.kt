/*
 * Previews a video on a filter-capable surface, lets the user choose a trim range and a colour
 * filter, and exports the result in a chain of steps. Save runs filter, mask overlay, time clip
 * and crop in that fixed order, each only when its flag is set. Every step writes a new
 * timestamped MP4 under the app video path, hands that path to the next enabled step and deletes
 * its input unless it is the original. Rotation, duration and audio data, read once the preview
 * surface exists, feed the filter export and the crop maths.
 */
package com.dalravik.aefiia.editor.activity.function

import VideoHandle.EpDraw
import VideoHandle.EpEditor
import VideoHandle.EpVideo
import VideoHandle.OnEditorListener
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dalravik.aefiia.editor.App
import com.dalravik.aefiia.editor.R
import com.dalravik.aefiia.editor.adapter.FilterAdapter
import com.dalravik.aefiia.editor.entity.FilterModel
import com.dalravik.aefiia.editor.entity.MediaModel
import com.dalravik.aefiia.editor.util.FileUtils
import com.dalravik.aefiia.editor.util.ImageUtils
import com.dalravik.aefiia.editor.util.MediaUtils
import com.dalravik.aefiia.editor.util.ThisUtils
import com.edmodo.cropper.cropwindow.edge.Edge
import com.marvhong.videoeffect.ComproserParams
import com.marvhong.videoeffect.IVideoSurface
import com.marvhong.videoeffect.Resolution
import com.marvhong.videoeffect.composer.Mp4Composer
import com.marvhong.videoeffect.helper.MagicFilterFactory
import com.marvhong.videoeffect.utils.ConfigUtils
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import java.io.File
import java.io.FileOutputStream
import kotlin.concurrent.thread
import kotlinx.android.synthetic.main.activity_fun_edit.*
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Export progress is driven by the four isDo flags: save starts at the first set flag, and each
 * step's completion callback checks only the flags of later steps, so no step runs twice in one
 * export.
 */
class EditActivity : BaseFunActivity() {
    /**
     * One player serves the whole screen; it is released only in onDestroy, so nothing may touch
     * it after that.
     */
    private val mMediaPlayer = MediaPlayer()

    /**
     * Recomputed in save from the selected filter position rather than tracked while the user
     * edits.
     */
    private var isDoFilter = false
    private lateinit var filterAdapter: FilterAdapter
    // Refreshes the play time label every 50 ms while the player is playing
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        // Each tick posts this runnable, which sends a fresh message; the loop stops by itself
        // because handleMessage returns before re-posting once the player is not playing.
        private val runnable = Runnable {
            start()
        }

        fun start() {
            sendEmptyMessage(0)
        }

        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            if (!mMediaPlayer.isPlaying)
                return
            // Stored in msec so onResume can seek back to it; onPause overwrites the same field.
            msec = mMediaPlayer.currentPosition
            tv_play_time.text = ThisUtils.updateTime2(msec.toLong())
            postDelayed(runnable, 50)
        }
    }
    /**
     * Kept so onDestroy can cancel a filter export that is still running.
     */
    private var mp4Composer: Mp4Composer? = null
    private var progressDialog: AlertDialog? = null
    private var isDoMask = false
    /**
     * Set by the seek bar listener: true only when the chosen range is narrower than the whole
     * video.
     */
    private var isDoCutTime = false
    private var isDoCrop = false
    override fun init() {
        topBar.addLeftImageButton(R.mipmap.icon_back, R.id.top_bar_left_image).setOnClickListener {
            finish()
        }
        // Saving goes through savePermission, the same entry point adCloseCallBack uses.
        topBar.addRightTextButton("处理并保存", R.id.top_bar_right_image)
            .setOnClickListener {
                savePermission()
            }
        // Swipe-back is switched off only when the content root's first child is a
        // SwipeBackLayout; any other layout is left untouched.
        if ((findViewById<View>(Window.ID_ANDROID_CONTENT) as? ViewGroup)?.getChildAt(0) is SwipeBackLayout) {
            (findViewById<View>(Window.ID_ANDROID_CONTENT) as? ViewGroup)?.getChildAt(0).apply {
                (this as SwipeBackLayout).setEnableSwipeBack(false)
            }
        }
        // If the model is missing, initMediaModel has already finished the screen and the views
        // are never set up; the banner is still shown either way.
        if (initMediaModel()) {
            // The current flag is kept as the default when the intent lacks the extra.
            flag = intent.getIntExtra(paramFlag, flag)
            // A long video only gets an advisory dialog; editing continues regardless of the
            // choice.
            if (mMediaModel.durationV > 60000) {//大于60s
                QMUIDialog.MessageDialogBuilder(this)
                    .setMessage("视频时长大于一分钟处理时间会有点久哦，建议裁剪时长或者选择小于1分钟的视频！")
                    .addAction("知道了") { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            }
            initView()
        }
        showSecondPage_SmallBanner(bannerView)
    }

    private var flag = 0
    /**
     * Returns false after finishing the activity when the extra is missing or not a MediaModel;
     * the is-check also rejects null.
     */
    private fun initMediaModel(): Boolean {
        val mediaModel = intent.getParcelableExtra<MediaModel>("MediaModel")
        if (mediaModel !is MediaModel) {
            Toast.makeText(this, "视频有误！", Toast.LENGTH_SHORT).show()
            finish()
            return false
        }
        mMediaModel = mediaModel
        return true
    }

    override fun adCloseCallBack() {
        savePermission()
    }

    private var windowWidth = 0
    private var windowHeight = 0
    private fun initView() {
        dp100 = resources.getDimension(R.dimen.dp_100).toInt()
        windowHeight = QMUIDisplayHelper.getScreenHeight(this)
        windowWidth = QMUIDisplayHelper.getScreenWidth(this)

        // Player and metadata are set up only once the surface texture exists, so comproserParams
        // holds no file data before this callback.
        video_view.init(object : IVideoSurface {
            override fun onCreated(surface: SurfaceTexture) {
                initMediaPlayer(surface)
                initMediaInfo()
            }
        })
        tv_total_time.text = " / " + mMediaModel.duration
        video_crop_seek_bar.setVideoUri(Uri.parse(mMediaModel.path))
        video_crop_seek_bar.setCropMaxInterval(mMediaModel.durationV)
        // Only a range inside the video is accepted: with durationV 30000, left 2000 and right
        // 30000 set isDoCutTime true, while left 0 and right 30000 clear it. Out-of-range
        // callbacks leave the labels and the flag unchanged.
        video_crop_seek_bar.setOnSectionChange { _, _ ->
            val left = video_crop_seek_bar.leftSlideSecond
            val right = video_crop_seek_bar.rightSlideSecond
            if (left < mMediaModel.durationV && right > 0 && right <= mMediaModel.durationV) {
                tv_start_time.text = ThisUtils.updateTime2(left)
                tv_end_time.text = ThisUtils.updateTime2(right)
                isDoCutTime = left > 0 || right < mMediaModel.durationV
            }
        }
        filterAdapter = FilterAdapter(FilterModel.getModels(this))
        // The chosen type goes into the ConfigUtils singleton before the preview filter is rebuilt
        // from MagicFilterFactory; doFilter asks the same factory again at export time.
        filterAdapter.setOnItemClickListener { adapter, view, position ->
            ConfigUtils.getInstance().magicFilterType = filterAdapter.getItem(position).type
            video_view.setFilter(MagicFilterFactory.getFilter())
            filterAdapter.updateCheck(position)
        }
        recycler_edit_filter.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_edit_filter.adapter = filterAdapter
        (recycler_edit_filter.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        initEdit()
    }


    /**
     * Errors from the data source or prepare are caught and shown as a toast; playback and the
     * time ticker start only when prepare succeeds.
     */
    private fun initMediaPlayer(surface: SurfaceTexture) {
        try {
            //设置视频文件到MediaPlayer对象中
            mMediaPlayer.setDataSource(mMediaModel.path)
            val surface2 = Surface(surface)
            mMediaPlayer.setSurface(surface2)
            surface2.release()
            //设置为循环播放
            mMediaPlayer.isLooping = true
            //设置监听
            mMediaPlayer.setOnPreparedListener {
                // Replaces the model's size with the player's size when the heights differ;
                // doFilter, doMask and calc all read these values.
                if (mMediaModel.height != it.videoHeight) {
                    mMediaModel.width = it.videoWidth
                    mMediaModel.height = it.videoHeight
                }
                val lp = fl_video_container.layoutParams
                // Fits the preview inside fl_video: a 1920x1080 video (ratio about 1.78) in a
                // 1000x1500 frame is wider than 0.67, so the container becomes 1000 wide and 562
                // high.
                val wh = it.videoWidth.toFloat() / (it.videoHeight)
                if (wh > (fl_video.width.toFloat() / (fl_video.height))) {
                    lp.width = fl_video.width
                    lp.height = (fl_video.width / wh).toInt()
                } else {
                    lp.width = (wh * fl_video.height).toInt()
                    lp.height = fl_video.height
                }
                fl_video_container.layoutParams = lp
                // The crop overlay gets a blank bitmap of the container's size.
                crop_view.setImageBitmap(
                    Bitmap.createBitmap(
                        lp.width,
                        lp.height,
                        Bitmap.Config.ARGB_8888
                    )
                )
            }
            //准备开始
            mMediaPlayer.prepare()
            mMediaPlayer.start()
            // The ticker stops itself whenever playback pauses; onResume restarts it.
            mHandler.start()
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "视频有误！", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Filled partly by initMediaInfo and partly by doFilter; calc reads its orientation.
     */
    private val comproserParams = ComproserParams()
    private fun initMediaInfo() {
        val retr = MediaMetadataRetriever()
        try {
            retr.setDataSource(mMediaModel.path)
            // A file without rotation metadata counts as unrotated.
            comproserParams.orientation =
                (retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) ?: "0")
                    .toInt()
            System.out.println("orientation=" + comproserParams.orientation)
            var time =
                retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            System.out.println("duration=" + time)
            if (time != null) {
                // Metadata duration is in milliseconds, so "12500" becomes 12500000 microseconds;
                // a missing value leaves durationUs unchanged.
                comproserParams.durationUs = (time.toLong() * 1000)
                System.out.println("durationUs=" + comproserParams.durationUs)
            }
            var hasAudio =
                retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO)
            System.out.println("hasAudio=" + hasAudio)
            // Only the exact string yes counts as having audio; null or any other value means
            // none.
            comproserParams.hasAudio = "yes" == hasAudio
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Released in finally so a failed read still frees the retriever; values set before
            // the failure stay in comproserParams.
            retr.release()
        }
    }

    override fun save() {
        // Filter position 0 is treated as no filter; a time cut alone also starts an export.
        isDoFilter = filterAdapter.checkPosition != 0
        // With nothing to do the user only sees a tip; no dialog opens and no file is created.
        if (!isDoFilter && !isDoMask && !isDoCutTime && !isDoCrop) {
            showNormalTip(topBar, "您未做任何操作，无需导出！")
            return
        }
        if (mMediaPlayer.isPlaying) {
            mMediaPlayer.pause()
        }
        showProgressDialog()
        // Starts at the first enabled step; the else branch is reached only when isDoCrop is set,
        // because the guard above returns otherwise.
        when {
            isDoFilter -> doFilter(mMediaModel.path)
            isDoMask -> doMask(mMediaModel.path)
            isDoCutTime -> doCutTime(mMediaModel.path)
            else -> doCrop(mMediaModel.path)
        }
    }

    /**
     * First export step: renders the source through the selected filter at the model's resolution
     * into a new timestamped file.
     */
    private fun doFilter(path: String) {
        comproserParams.srcPath = path
        comproserParams.destPath = App.getContext().videoPath + "/video_" + ImageUtils.getTimeStamp() + ".mp4"
        comproserParams.filter = MagicFilterFactory.getFilter()
        comproserParams.inputResolution = Resolution(mMediaModel.width, mMediaModel.height)
        mp4Composer = Mp4Composer(comproserParams).listener(object : Mp4Composer.Listener {
            override fun onProgress(progress: Double) {
                System.out.println("doFilter---onProgress: $progress")
            }

            override fun onCompleted() {
                System.out.println("doFilter---onCompleted")
                // Switches to the UI thread before continuing, since the later steps read views.
                runOnUiThread {
                    when {
                        // The filtered file is handed on, and the next step deletes it once it has
                        // finished with it.
                        isDoMask -> doMask(comproserParams.destPath)
                        isDoCutTime -> doCutTime(comproserParams.destPath)
                        isDoCrop -> doCrop(comproserParams.destPath)
                        else -> {
                            MediaUtils.refreshSystemMedia(this@EditActivity, comproserParams.destPath)
                            Toast.makeText(this@EditActivity, "导出成功~", Toast.LENGTH_SHORT).show()
                            finish()
                        }
                    }
                }
            }

            override fun onFailed(exception: Exception) {
                System.out.println("doFilter---onFailed()")
                runOnUiThread {
                    // Only the partial output is deleted; the input here is always the original
                    // video.
                    FileUtils.delFile(comproserParams.destPath)
                    showErrorTip(topBar, "Step1-视频导出失败！")
                }
            }
        })
            .start()
    }

    private var msec = 0
    /**
     * Captures and encodes the overlay image on a worker thread, then starts the overlay job back
     * on the UI thread.
     */
    fun doMask(path: String) {
        thread {
            // Captures the edit area as drawn and scales it to the video size: a 1080x608 capture
            // for a 1920x1080 video is scaled by about 1.78 on each axis.
            val bitmap = ImageUtils.getViewBitmap(fl_video_edit)
            val matrix = Matrix()
            val wh = mMediaModel.width * 1f / bitmap.width
            matrix.postScale(wh, mMediaModel.height * 1f / bitmap.height)
            val b2 = Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmap.width,
                bitmap.height,
                matrix,
                true
            )
            System.out.println("${b2.width}x${b2.height}")
            val pngPath = App.getContext().cacheTempPath + "/" + ImageUtils.getPngName()
            val out = FileOutputStream(File(pngPath))
            b2.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.close()
            System.out.println(pngPath)
            runOnUiThread {
                val epVideo = EpVideo(path)//待处理视频
                // The PNG is drawn over the full frame at 0,0 with the video's own width and
                // height.
                epVideo.addDraw(
                    EpDraw(
                        pngPath,
                        0,
                        0,
                        mMediaModel.width.toFloat(),
                        mMediaModel.height.toFloat(),
                        false
                    )
                )
                val output = App.getContext().videoPath + "/video_" + ImageUtils.getTimeStamp() + ".mp4"
                EpEditor.exec(
                    epVideo,
                    EpEditor.OutputOption(output),
                    object : OnEditorListener {
                        override fun onSuccess() {
                            System.out.println("doMask---onSuccess()")
                            // The input is deleted only when it is an intermediate file from an
                            // earlier step, never the user's original; the later steps follow the
                            // same rule.
                            if (path != mMediaModel.path)
                                FileUtils.delFile(path)
                            runOnUiThread {
                                when {
                                    isDoCutTime -> doCutTime(output)
                                    isDoCrop -> doCrop(output)
                                    else -> {
                                        MediaUtils.refreshSystemMedia(this@EditActivity, output)
                                        Toast.makeText(
                                            this@EditActivity,
                                            "导出成功~",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        finish()
                                    }
                                }
                            }
                        }

                        override fun onFailure() {
                            System.out.println("doMask---onFailed()")
                            if (path != mMediaModel.path)
                                FileUtils.delFile(path)
                            // On failure both the consumed intermediate and the partial output are
                            // removed.
                            FileUtils.delFile(output)
                            runOnUiThread {
                                showErrorTip(topBar, "Step2-视频导出失败！")
                            }
                        }

                        override fun onProgress(progress: Float) {
                            System.out.println("doMask---onProgress: $progress")
                        }
                    })
            }
        }
    }

    fun doCutTime(path: String) {
        val epVideo = EpVideo(path)//待处理视频
        // Clip start and length come from the slider values divided by 1000: left 2000 and right
        // 9500 give a start of 2.0 and a length of 7.5.
        epVideo.clip(video_crop_seek_bar.leftSlideSecond / 1000f,
            video_crop_seek_bar.rightSlideSecond / 1000f - video_crop_seek_bar.leftSlideSecond / 1000f)
        val output = App.getContext().videoPath + "/video_" + ImageUtils.getTimeStamp() + ".mp4"
        EpEditor.exec(epVideo, EpEditor.OutputOption(output), object : OnEditorListener {
            override fun onSuccess() {
                System.out.println("doCutTime---onSuccess()")
                if (path != mMediaModel.path)
                    FileUtils.delFile(path)
                runOnUiThread {
                    // Crop is the only step that can follow the time clip.
                    if (isDoCrop)
                        doCrop(output)
                    else {
                        MediaUtils.refreshSystemMedia(this@EditActivity, output)
                        Toast.makeText(this@EditActivity, "导出成功~", Toast.LENGTH_SHORT)
                            .show()
                        finish()
                    }
                }
            }

            override fun onFailure() {
                System.out.println("doCutTime---onFailed()")
                if (path != mMediaModel.path)
                    FileUtils.delFile(path)
                FileUtils.delFile(output)
                runOnUiThread {
                    showErrorTip(topBar, "Step3-视频导出失败！")
                }
            }

            override fun onProgress(progress: Float) {
                System.out.println("doCutTime---onProgress: $progress")
            }
        })
    }
    /**
     * Crop rectangle, written by calc and read straight after by doCrop.
     */
    private var w = 0f
    private var h = 0f
    private var x = 0f
    private var y = 0f
    /**
     * Always the last step, so its success path always refreshes the media library and closes the
     * screen.
     */
    fun doCrop(path: String) {
        calc()
        val epVideo = EpVideo(path)
        epVideo.crop(w, h, x, y)
        val output = App.getContext().videoPath + "/video_" + ImageUtils.getTimeStamp() + ".mp4"
        EpEditor.exec(epVideo, EpEditor.OutputOption(output), object : OnEditorListener {
            override fun onSuccess() {
                System.out.println("doCrop---onSuccess()")
                if (path != mMediaModel.path)
                    FileUtils.delFile(path)
                runOnUiThread {
                    MediaUtils.refreshSystemMedia(this@EditActivity, output)
                    Toast.makeText(this@EditActivity, "导出成功~", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }

            override fun onFailure() {
                System.out.println("doCrop---onFailed()")
                if (path != mMediaModel.path)
                    FileUtils.delFile(path)
                FileUtils.delFile(output)
                runOnUiThread {
                    showErrorTip(topBar, "Step4-视频导出失败！")
                }
            }

            override fun onProgress(progress: Float) {
                System.out.println("doCrop---onProgress: $progress")
            }
        })
    }

    // Maps the crop window from view coordinates to video pixels, honouring the video rotation
    private fun calc() {
        val shownWidth: Float
        val shownHeight: Float
        val cw: Float
        val ch: Float
        // For 90 and 270 the picture is shown with width and height swapped, so the shown width is
        // taken from the model's height.
        if (comproserParams.orientation == 90 || comproserParams.orientation == 270) {
            shownWidth = mMediaModel.height.toFloat()
            shownHeight = mMediaModel.width.toFloat()
            cw = crop_view.width.toFloat()
            ch = crop_view.height.toFloat()
        } else {
            shownWidth = mMediaModel.width.toFloat()
            shownHeight = mMediaModel.height.toFloat()
            cw = crop_view.width.toFloat()
            ch = crop_view.height.toFloat()
        }
        // Edge coordinates are in crop view pixels; scaling by shown size over view size converts
        // them, so left 100 in a 500 wide view of a 1920 wide picture becomes 384.
        val left = Edge.LEFT.coordinate * shownWidth / cw
        val right = Edge.RIGHT.coordinate * shownWidth / cw
        val top = Edge.TOP.coordinate * shownHeight / ch
        val bottom = Edge.BOTTOM.coordinate * shownHeight / ch
        // For rotated video the shown rectangle is turned back onto the model's width and height
        // axes before cropping.
        when (comproserParams.orientation) {
            // Example with model 1920x1080, left 100, right 500, top 200 and bottom 800: x is 200,
            // w is 600, h is 400 and y is 1080 minus 500, which is 580.
            90 -> {
                x = top
                w = bottom - top//视频背后的宽
                h = right - left//视频背后的高
                y = mMediaModel.height - (h + left)
            }
            // Same example at 270: w is 600 and h is 400, x is 1920 minus 800, which is 1120, and
            // y is 100.
            270 -> {
                w = bottom - top
                h = right - left
                x = mMediaModel.width - (w + top)
                y = left
            }
            else -> {
                x = left
                y = top
                w = right - left
                h = bottom - top
            }
        }
    }


    /**
     * Seeks to the position saved by the ticker or by onPause, then restarts playback and the
     * ticker.
     */
    override fun onResume() {
        super.onResume()
        mMediaPlayer.seekTo(msec)
        mMediaPlayer.start()
        mHandler.start()

    }

    override fun onPause() {
        // The position is saved before pausing so onResume continues from the same point.
        msec = mMediaPlayer.currentPosition
        if (mMediaPlayer.isPlaying)
            mMediaPlayer.pause()
        super.onPause()
    }

    private var currentCheckBox: CheckBox? = null
    /**
     * Back first unchecks the current CheckBox instead of leaving; only when none is set does the
     * default back handling run.
     */
    override fun doOnBackPressed() {
        if (currentCheckBox != null) {
            currentCheckBox?.isChecked = false
        } else {
            super.doOnBackPressed()
        }
    }

    override fun onDestroy() {
        // Cancels any running filter export before the player is released.
        mp4Composer?.cancel()
        mMediaPlayer.release()
        super.onDestroy()
    }

    private var dp100 = 100

    private fun initEdit() {

    }

    override fun doSave() {
    }

    override fun isStatusTextBlack() = false

    override fun getContentViewId() = R.layout.activity_fun_edit

    companion object {
        private const val paramFlag = "FLAG"

        /**
         * Starts the screen with the FLAG and MediaModel extras that init and initMediaModel read;
         * a null context does nothing.
         */
        fun show(context: Context?, flag: Int, mMediaModel: MediaModel?) {
            context?.let {
                AnkoInternals.internalStartActivity(
                    it,
                    EditActivity::class.java,
                    arrayOf(paramFlag to flag, "MediaModel" to mMediaModel)
                )
            }
        }
    }
}
