/*
 * Previews a video flipped left to right in a square TextureView and saves a mirrored copy through
 * EpEditor. When the texture's surface becomes available, the code creates a MediaPlayer on it.
 * Once the player is prepared, the view is shrunk to a square and a shared Matrix is built that
 * fits, centres and flips the frame. The toggle button flips that matrix again, and the mirror
 * flag records the current state. Saving is refused while the flip is off. The player exists only
 * between surface availability and destruction, which is why the lifecycle methods null-check it.
 */
package com.dalravik.aefiia.editor.activity.function

import VideoHandle.EpEditor
import VideoHandle.EpVideo
import android.content.Context
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.Surface
import android.view.TextureView
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.dalravik.aefiia.editor.App
import com.dalravik.aefiia.editor.R
import com.dalravik.aefiia.editor.util.FileUtils
import kotlinx.android.synthetic.main.activity_fun_mirror.*
import org.jetbrains.anko.startActivity
import kotlin.math.min

class MirrorActivity : BaseFunActivity(), TextureView.SurfaceTextureListener {
    override fun init() {
        initTopBar(topBar, "视频镜像")
        if (loadVideoPath()) {
            initView()
        }
        showSecondPage_SmallBanner(bannerView)
    }

    private var mMediaPlayer: MediaPlayer? = null
    private var mSurface: Surface? = null
    /**
     * Side of the square view in pixels, set once the player is prepared and used as the flip
     * pivot. It stays 0 until then.
     */
    private var minSize = 0f
    /**
     * One transform that accumulates the fitting and every toggle, so each click composes with the
     * earlier state instead of replacing it.
     */
    private val matrix = Matrix()

    /**
     * Starts true because updateTextureViewSizeCenter already applies a negative x scale.
     */
    private var mirror = true
    private fun initView() {
        texture_view.surfaceTextureListener = this
        iv_mirror.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary))
        iv_mirror.setOnClickListener {
            mirror = !mirror
            if (mirror) iv_mirror.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary))
            else iv_mirror.setColorFilter(Color.WHITE)
            // Negating x about the vertical centre line undoes or redoes the flip, so two clicks
            // return to the same picture.
            matrix.postScale(-1f, 1f, minSize / 2, 0f)
            texture_view.setTransform(matrix)
            texture_view.postInvalidate()
        }
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        println("onSurfaceTextureAvailable")
        mSurface = Surface(surface)
        mMediaPlayer = MediaPlayer()
        mMediaPlayer?.setDataSource(videoPath)
        mMediaPlayer?.setSurface(mSurface)
        mMediaPlayer?.setOnPreparedListener {
            updateTextureViewSizeCenter()
            // The player is started here rather than after prepare, so the size and matrix are set
            // before frames show.
            if (!mMediaPlayer!!.isPlaying) mMediaPlayer?.start()
        }
        // Seeking to 0 and restarting on completion makes the preview loop.
        mMediaPlayer?.setOnCompletionListener {
            mMediaPlayer?.seekTo(0)
            mMediaPlayer?.start()
        }
        // prepare blocks until the source is ready and then triggers the prepared listener above.
        mMediaPlayer?.prepare()
    }

    private fun updateTextureViewSizeCenter() {
        // For example, a 1080x1500 view gives minSize 1080, and the view becomes 1080x1080.
        minSize = min(texture_view.width, texture_view.height).toFloat()
        val lp = texture_view.layoutParams as FrameLayout.LayoutParams
        lp.width = minSize.toInt()
        lp.height = minSize.toInt()
        texture_view.layoutParams = lp

        val videoWidth = mMediaPlayer!!.videoWidth.toFloat()
        val videoHeight = mMediaPlayer!!.videoHeight.toFloat()

        val scaleX = minSize / videoWidth
        val scaleY = minSize / videoHeight
        // TextureView stretches the frame to the view. Here, with minSize 1000 and a 1920x1080
        // video, the pre-scale restores 1920x1080 and the translate by (-460, -40) centres it.
        // Then scaleX 0.52 is smaller than scaleY 0.93, so the frame fits as 1000x562 and is
        // mirrored about (500, 500).
        matrix.preTranslate((minSize - videoWidth) / 2, (minSize - videoHeight) / 2)
        matrix.preScale(videoWidth / minSize, videoHeight / minSize)

        // 按较小的缩放比例适配正方形区域，并以中心为参照水平翻转
        if (scaleX < scaleY) matrix.postScale(-scaleX, scaleX, minSize / 2, minSize / 2)
        else matrix.postScale(-scaleY, scaleY, minSize / 2, minSize / 2)
        texture_view.setTransform(matrix)
        texture_view.postInvalidate()
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        println("onSurfaceTextureDestroyed")
        mSurface = null
        if (mMediaPlayer != null) {
            if (mMediaPlayer!!.isPlaying) mMediaPlayer?.stop()
            mMediaPlayer?.release()
            mMediaPlayer = null
        }
        // Returning true lets the view release the SurfaceTexture, matching the player release
        // above.
        return true
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        println("onSurfaceTextureSizeChanged")
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        println("onSurfaceTextureUpdated")
    }

    override fun doSave() {
        if (!mirror) {
            Toast.makeText(this, "未修改，无需保存！", Toast.LENGTH_SHORT).show()
        } else {
            if (mMediaPlayer != null && mMediaPlayer!!.isPlaying) mMediaPlayer?.pause()
            showProgressDialog()

            val folderPath = App.getContext().videoPath
            val fileName = FileUtils.getRandomFileName()
            val videoType = videoPath.substring(videoPath.lastIndexOf("."))
            val outputPath = "$folderPath/video_$fileName$videoType"

            val video = EpVideo(videoPath)
            // The second argument is set only in this case, because the flip is on.
            video.rotation(0, true)
            EpEditor.exec(video, EpEditor.OutputOption(outputPath), onEditorListenerShowVideo(outputPath))
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_fun_mirror
    }

    override fun onResume() {
        super.onResume()
        // The null check skips resume when no surface exists yet.
        if (mMediaPlayer != null && !mMediaPlayer!!.isPlaying) {
            mMediaPlayer?.seekTo(msec)
            mMediaPlayer?.start()
        }
    }

    private var msec: Int = 0
    override fun onPause() {
        if (mMediaPlayer != null && mMediaPlayer!!.isPlaying) {
            msec = mMediaPlayer!!.currentPosition
            mMediaPlayer?.pause()
        }
        super.onPause()
    }

    companion object {
        @JvmStatic
        fun show(context: Context, path: String) {
            context.startActivity<MirrorActivity>("videoPath" to path)
        }
    }
}
