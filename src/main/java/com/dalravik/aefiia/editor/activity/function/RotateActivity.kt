/*
 * Shows the chosen video looping on a square, fit-to-size TextureView and turns that view a
 * quarter turn per button press, keeping the angle in rotate; on save the remaining angle 360 -
 * rotate goes to EpEditor. The player is created only once the TextureView's surface is ready and
 * released when the surface is destroyed, so each use of mMediaPlayer checks for null first.
 * onPause stores the playback position in msec and onResume seeks back to it.
 */
package com.dalravik.aefiia.editor.activity.function

import VideoHandle.EpEditor
import VideoHandle.EpVideo

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.Surface
import android.view.TextureView
import android.widget.FrameLayout
import android.widget.Toast

import com.dalravik.aefiia.editor.App
import com.dalravik.aefiia.editor.R
import com.dalravik.aefiia.editor.util.FileUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import kotlinx.android.synthetic.main.activity_fun_rotate.*

import org.jetbrains.anko.startActivity

/**
 * Previews a counter-clockwise-step rotation on a TextureView with a looping MediaPlayer, then
 * writes a rotated copy of the video through EpEditor.
 */
class RotateActivity : BaseFunActivity(), TextureView.SurfaceTextureListener {

    /**
     * Playback position in milliseconds that onResume seeks to; onPause overwrites it with the
     * position at pause time.
     */
    private var msec = 100

    /**
     * Current view angle in degrees, kept within 90..360, where 360 means unturned, so doSave gets
     * 360 - rotate = 0 and exports nothing.
     */
    private var rotate = 360

    private var mMediaPlayer: MediaPlayer? = null

    private var mSurface: Surface? = null

    override fun getContentViewId(): Int {
        return R.layout.activity_fun_rotate
    }

    override fun init() {
        initTopBar(findViewById<QMUITopBarLayout>(R.id.topBar), "视频旋转")
        if (loadVideoPath()) {
            initView()
        }
    }

    private fun initView() {
        findViewById<TextureView>(R.id.texture_view).surfaceTextureListener = this
        // Presses before the player exists are ignored. The angle steps 360, 270, 180, 90, 0; at 0
        // the view is set to 0 first and rotate then returns to 360, so a full turn counts as
        // unchanged.
        findViewById<QMUIAlphaImageButton>(R.id.ib_rotate).setOnClickListener {
            if (mMediaPlayer != null) {
                rotate -= 90
                texture_view.rotation = rotate.toFloat()
                if (rotate <= 0) rotate = 360
            }
        }
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        println("onSurfaceTextureAvailable")

        mSurface = Surface(surface)

        mMediaPlayer = MediaPlayer()
        mMediaPlayer?.setDataSource(videoPath)

        mMediaPlayer?.setSurface(mSurface)
        // Both listeners are registered before the blocking prepare() call below.
        mMediaPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mediaPlayer: MediaPlayer) {
                updateTextureViewSizeCenter()
                if (!mMediaPlayer!!.isPlaying) mMediaPlayer?.start()
            }
        })
        mMediaPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mediaPlayer: MediaPlayer) {
                println("setOnCompletionListener")
                // Seeking back to 0 and restarting on completion makes the preview loop.
                mMediaPlayer?.seekTo(0)
                mMediaPlayer?.start()
            }

        })
        mMediaPlayer?.prepare()
    }

    /**
     * 将视频缩放后居中显示在正方形区域内
     */
    private fun updateTextureViewSizeCenter() {
        // Example: a 1080x1500 view gives length 1080. For a 1920x1080 video, sx = 0.5625 and sy =
        // 1, and the smaller factor, 0.5625, is applied about (540, 540), leaving a 1080x607.5
        // picture centred in the square.
        val width = texture_view.width
        val height = texture_view.height
        val length = Math.min(width, height).toFloat()
        val lp = texture_view.layoutParams as FrameLayout.LayoutParams
        lp.width = length.toInt()
        lp.height = length.toInt()
        texture_view.layoutParams = lp

        val vWidth = mMediaPlayer!!.videoWidth.toFloat()
        val vHeight = mMediaPlayer!!.videoHeight.toFloat()
        val sx = length / vWidth
        val sy = length / vHeight
        val matrix = Matrix()
        // Pre-operations apply to points in reverse order, so the scale runs before the translate.
        // The scale undoes the view's default stretch-to-fill and gives the video its own pixel
        // size; the translate then centres that size, by -420 in the example.
        matrix.preTranslate((length - vWidth) / 2, (length - vHeight) / 2)
        matrix.preScale(vWidth / length, vHeight / length)
        if (sx >= sy) {
            matrix.postScale(sy, sy, length / 2, length / 2)
        } else {
            matrix.postScale(sx, sx, length / 2, length / 2)
        }
        texture_view.setTransform(matrix)
        texture_view.postInvalidate()
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        println("onSurfaceTextureDestroyed")

        mSurface = null
        // Returning true lets the TextureView release the SurfaceTexture. The player is released
        // first and set to null, so other handlers skip it until a new surface arrives.
        if (mMediaPlayer != null) {
            if (mMediaPlayer!!.isPlaying) mMediaPlayer!!.stop()
            mMediaPlayer!!.release()
            mMediaPlayer = null
        }
        return true
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        println("onSurfaceTextureSizeChanged")

    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        println("onSurfaceTextureUpdated")
    }

    override fun doSave() {
        // For example, one press leaves rotate at 270, giving r = 90; two presses give 180.
        val r = 360 - rotate
        if (r == 0) {
            Toast.makeText(this, "未操作，无需保存！", Toast.LENGTH_SHORT).show()
            return
        }
        if (mMediaPlayer != null) {
            if (mMediaPlayer!!.isPlaying) {
                mMediaPlayer!!.pause()
            }
        }
        showProgressDialog()
        val folderPath = App.getContext().videoPath
        val fileName = FileUtils.getRandomFileName()
        // The extension, dot included, is taken from the last dot in videoPath, so the path must
        // contain one; for example, .mp4 leads to <app video folder>/video_<random name>.mp4.
        val suffix = videoPath.substring(videoPath.lastIndexOf("."))
        val newFilePath = folderPath + "/video_" + fileName + suffix
        EpEditor.exec(EpVideo(videoPath).apply {
            rotation(r, false)
        }, EpEditor.OutputOption(newFilePath), onEditorListenerShowVideo(newFilePath))
    }

    override fun onResume() {
        super.onResume()
        if (mMediaPlayer != null) {
            if (!mMediaPlayer!!.isPlaying) {
                mMediaPlayer?.seekTo(msec)
                mMediaPlayer?.start()
            }
        }
    }

    override fun onPause() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer!!.isPlaying) {
                // A position is stored only if the player was playing.
                msec = mMediaPlayer!!.currentPosition
                mMediaPlayer?.pause()
            }
        }
        super.onPause()
    }

    companion object {
        @JvmStatic
        fun show(context: Context, path: String) {
            context.startActivity<RotateActivity>(
                "videoPath" to path
            )
        }
    }

}
