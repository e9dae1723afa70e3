/*
 * Lets the user draw a rectangle over a playing video and writes a cropped copy of that video.
 * initView plays the video and reads its width, height and rotation from metadata. It then sizes
 * the crop view to the video's displayed aspect ratio inside a square box. Saving leads to
 * adCloseCallBack, which runs calc to turn the crop window's edges into video-pixel x, y, w and h,
 * then hands them to EpEditor. calc reads the dimensions that initView stored, so initView must
 * have run first; onPause and onResume share msec to resume playback.
 */
package com.dalravik.aefiia.editor.activity.function

import VideoHandle.EpEditor
import VideoHandle.EpVideo
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.VideoView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalravik.aefiia.editor.App
import com.dalravik.aefiia.editor.R
import com.dalravik.aefiia.editor.util.FileUtils
import com.edmodo.cropper.CropImageView
import com.edmodo.cropper.adapter.CropAdapter
import com.edmodo.cropper.cropwindow.edge.Edge
import com.edmodo.cropper.model.CropModel
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.jetbrains.anko.startActivity

class CropActivity : BaseFunActivity() {

    /**
     * Stored (unrotated) pixel size and rotation from metadata, filled once in initView and read
     * again by calc.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    private var videoRotation = 0

    override fun init() {
        initTopBar(findViewById<QMUITopBarLayout>(R.id.topBar), "视频裁剪")
        if (loadVideoPath()) {
            initView()
        }
    }

    /**
     * Side length in px of the square container: screen width minus 20dp, also the cap for the
     * crop view's longer side.
     */
    private var size = 0
    private fun initView() {
        playVideo(findViewById<VideoView>(R.id.video_view), videoPath)
        findViewById<RecyclerView>(R.id.recycler_croper).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Each preset either fixes the crop window to its X:Y ratio or frees it; a free preset
        // only clears the flag and leaves the old ratio set.
        findViewById<RecyclerView>(R.id.recycler_croper).adapter = CropAdapter().setCheckColor(ContextCompat.getColor(this, R.color.colorPrimary)).setListener(object : CropAdapter.Listener {
            override fun onItemClick(model: CropModel) {
                findViewById<CropImageView>(R.id.crop_view)!!.setFixedAspectRatio(model.isFixAspectRatio)
                if (model.isFixAspectRatio) {
                    findViewById<CropImageView>(R.id.crop_view)!!.setAspectRatio(model.aspectRatioX, model.aspectRatioY)
                }
            }
        })

        val params = findViewById<FrameLayout>(R.id.fl_container).layoutParams as LinearLayout.LayoutParams
        size = QMUIDisplayHelper.getScreenWidth(this) - QMUIDisplayHelper.dp2px(this, 20)
        params.width = size
        params.height = size
        findViewById<FrameLayout>(R.id.fl_container).layoutParams = params


        val mmr = MediaMetadataRetriever()
        mmr.setDataSource(videoPath)
        // Each !! throws if the retriever has no value for that key, so a file without width,
        // height or rotation metadata stops initView here.
        videoWidth = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!)
        videoHeight = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!)
        videoRotation = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)!!)
        mmr.release()


        val crop_view_params = findViewById<CropImageView>(R.id.crop_view)!!.layoutParams as FrameLayout.LayoutParams
        // For 90 and 270 the video is shown sideways, so the stored width runs vertically. Every
        // branch fits the displayed longer side to size and scales the other by the aspect ratio.
        // Example: 1920x1080 at rotation 0 with size 1000 gives 1000x562, and the same file at 90
        // gives 562x1000.
        when (videoRotation) {
            90, 270 -> {
                when {
                    videoWidth >= videoHeight -> when {
                        videoWidth >= size -> {
                            println("setWH-1")
                            crop_view_params.height = size
                            crop_view_params.width = (size / (videoWidth.toFloat() / videoHeight)).toInt()
                        }
                        else -> {
                            println("setWH-2")
                            crop_view_params.width = (videoHeight * (size.toFloat() / videoWidth)).toInt()
                            crop_view_params.height = size
                        }
                    }
                    else -> when {
                        videoHeight >= size -> {
                            println("setWH-3")
                            crop_view_params.width = size
                            crop_view_params.height = (size / (videoHeight.toFloat() / videoWidth)).toInt()
                        }
                        else -> {
                            println("setWH-4")
                            crop_view_params.width = size
                            crop_view_params.height = (videoWidth * (size.toFloat() / videoHeight)).toInt()
                        }
                    }
                }
            }
            else -> when {
                videoWidth >= videoHeight -> when {
                    videoWidth >= size -> {
                        println("setWH-5")
                        crop_view_params.width = size
                        crop_view_params.height = (size / (videoWidth.toFloat() / videoHeight)).toInt()
                    }
                    else -> {
                        println("setWH-6")
                        crop_view_params.width = size
                        crop_view_params.height = (videoHeight * (size.toFloat() / videoWidth)).toInt()
                    }
                }
                else -> when {
                    videoHeight >= size -> {
                        println("setWH-7")
                        crop_view_params.width = (size / (videoHeight.toFloat() / videoWidth)).toInt()
                        crop_view_params.height = size
                    }
                    else -> {
                        println("setWH-8")
                        crop_view_params.width = (videoWidth * (size.toFloat() / videoHeight)).toInt()
                        crop_view_params.height = size
                    }
                }
            }
        }
        (findViewById<CropImageView>(R.id.crop_view)!!).layoutParams = crop_view_params
        (findViewById<CropImageView>(R.id.crop_view)!!).setImageBitmap(Bitmap.createBitmap(crop_view_params.width, crop_view_params.height, Bitmap.Config.ARGB_8888))
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // Posting to the video view runs the crop on its message queue, after pausing playback and
        // showing progress.
        findViewById<VideoView>(R.id.video_view)!!.post {
            if (findViewById<VideoView>(R.id.video_view)!!.isPlaying) {
                findViewById<VideoView>(R.id.video_view)!!.pause()
            }
            showProgressDialog()
            // calc must run before crop because it fills x, y, w and h from the current crop
            // window.
            calc()

            val folderPath = App.getContext().videoPath
            val randomFileName = FileUtils.getRandomFileName()
            // The output keeps the source's extension, dot included, with a random name in the
            // app's video folder.
            val suffix = videoPath.substring(videoPath.lastIndexOf("."))
            val outputPath = "$folderPath/video_$randomFileName$suffix"

            val epVideo = EpVideo(videoPath)
            epVideo.crop(w, h, x, y)
            EpEditor.exec(epVideo, EpEditor.OutputOption(outputPath), onEditorListenerShowVideo(outputPath))
        }
    }

    override fun doSave() {
        // Saving only shows the ad; the crop work is in adCloseCallBack.
        showVideoAd()
    }

    /**
     * Crop rectangle in stored video pixels, origin top-left of the unrotated frame; written only
     * by calc and read by adCloseCallBack.
     */
    private var x = 0f
    private var y = 0f
    private var w = 0f
    private var h = 0f

    // Maps the crop window edges from view coordinates to video pixels, taking rotation into account
    private fun calc() {
        val shownWidth: Float
        val shownHeight: Float
        val viewWidth: Float
        val viewHeight: Float
        when (videoRotation) {
            90, 270 -> {
                shownWidth = videoHeight.toFloat()
                shownHeight = videoWidth.toFloat()
                viewWidth = (findViewById<CropImageView>(R.id.crop_view)!!).width.toFloat()
                viewHeight = ((findViewById<CropImageView>(R.id.crop_view)!!).height).toFloat()
            }
            else -> {
                shownWidth = videoWidth.toFloat()
                shownHeight = videoHeight.toFloat()
                viewWidth = (findViewById<CropImageView>(R.id.crop_view)!!).width.toFloat()
                viewHeight = ((findViewById<CropImageView>(R.id.crop_view)!!).height).toFloat()
            }
        }
        // Crop-window edges are in view pixels; scaling by shownWidth/viewWidth and
        // shownHeight/viewHeight converts them to video pixels. Example: a 1080-wide video shown
        // 540 px wide gives a factor of 2, so an edge at 100 becomes 200.
        val LEFT = Edge.LEFT.coordinate * shownWidth / viewWidth
        val RIGHT = Edge.RIGHT.coordinate * shownWidth / viewWidth
        val TOP = Edge.TOP.coordinate * shownHeight / viewHeight
        val BOTTOM = Edge.BOTTOM.coordinate * shownHeight / viewHeight
        // Edges are in the displayed (rotated) frame and must be mapped back to stored frame axes.
        // At 90 the displayed vertical axis is the stored x, and the displayed horizontal axis
        // runs against stored y, so y = videoHeight − RIGHT. Example: stored 1920x1080 at 90 with
        // LEFT=100, RIGHT=500, TOP=200, BOTTOM=900 gives x=200, w=700, h=400, y=1080−500=580.
        when (videoRotation) {
            90 -> {
                x = TOP
                w = BOTTOM - TOP
                h = RIGHT - LEFT
                y = videoHeight - (h + LEFT)
            }
            // At 270 the displayed horizontal axis is the stored y, and the displayed vertical
            // axis runs against stored x, so x = videoWidth − BOTTOM and y = LEFT.
            270 -> {
                w = BOTTOM - TOP
                h = RIGHT - LEFT
                x = videoWidth - (w + TOP)
                y = LEFT
            }
            else -> {
                x = LEFT
                y = TOP
                w = RIGHT - LEFT
                h = BOTTOM - TOP
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Restarts from the saved position; on the first resume msec is still 0, so playback
        // starts at the beginning.
        if (!findViewById<VideoView>(R.id.video_view)!!.isPlaying) {
            findViewById<VideoView>(R.id.video_view)!!.seekTo(msec)
            findViewById<VideoView>(R.id.video_view)!!.start()
        }
    }

    /**
     * Playback position in ms saved by onPause; it is only updated if the video was playing at
     * pause time.
     */
    private var msec = 0
    override fun onPause() {
        if (findViewById<VideoView>(R.id.video_view)!!.isPlaying) {
            msec = findViewById<VideoView>(R.id.video_view)!!.getCurrentPosition()
            findViewById<VideoView>(R.id.video_view)!!.pause()
        }
        super.onPause()
    }

    companion object {
        /**
         * Opens this screen with the path passed as the "videoPath" extra, which loadVideoPath is
         * expected to read back.
         */
        @JvmStatic
        fun show(context: Context, path: String) {
            context.startActivity<CropActivity>("videoPath" to path)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_fun_crop
    }
}
