/*
 * Turns the image paths passed to it into an MP4 slideshow, and starts the conversion straight
 * away in init. doSave copies the images on a background thread into the app temporary cache
 * directory, then starts ffmpeg through EpEditor from the UI thread. Both success and failure
 * delete that directory and then report in empty_view, and success offers to play the new video.
 */
package com.dalravik.aefiia.editor.activity.function

import VideoHandle.EpEditor
import VideoHandle.OnEditorListener
import android.content.Context
import com.dalravik.aefiia.editor.App
import com.dalravik.aefiia.editor.R
import com.dalravik.aefiia.editor.activity.PreviewVideoActivity
import com.dalravik.aefiia.editor.util.FileUtils
import com.dalravik.aefiia.editor.util.MediaUtils
import kotlinx.android.synthetic.main.activity_fun_to_video.*
import org.jetbrains.anko.startActivity

class ToVideoActivity : BaseFunActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_fun_to_video
    }

    override fun init() {
        topBar.setTitle("图片转视频")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }

        if (loadImagePaths()) {
            // Conversion starts as soon as the paths load, with no user action, and nothing runs
            // when loadImagePaths returns false.
            save()
        }
    }

    override fun doSave() {
        Thread {
            // Copy the images into a numbered sequence for ffmpeg's image2 input
            val size = imagePaths.size
            for (i in 0 until size) {
                val fileName =
                    String.format("%04d", i)
                val destFilePath =
                    "${App.getContext().cacheTempPath}/$fileName.jpg"
                println(destFilePath)
                FileUtils.copyFile(imagePaths[i], destFilePath)
            }
            val outPath = "${App.getContext().videoPath}/video_${FileUtils.getRandomFileName("")}.mp4"
            runOnUiThread {
                // Placed before -i, -r 1 makes each image last one second, so three images give a
                // three-second video encoded with libx264.
                EpEditor.execCmd(
                    "-r 1 -f image2 -i ${App.getContext().cacheTempPath}/%04d.jpg -vcodec libx264 $outPath",
                    0,
                    object : OnEditorListener {
                        override fun onSuccess() {
                            // Both outcomes clear the temporary directory, so numbered images left
                            // from this run are not picked up by a later one.
                            FileUtils.deleteDirectory(App.getContext().cacheTempPath)
                            runOnUiThread {
                                MediaUtils.refreshSystemMedia(mContext, outPath)
                                empty_view.show(
                                    false,
                                    "图片转视频成功, 视频已保存~",
                                    null,
                                    "播放视频"
                                ) {
                                    PreviewVideoActivity.show(mActivity, outPath)
                                }
                            }
                        }

                        override fun onFailure() {
                            FileUtils.deleteDirectory(App.getContext().cacheTempPath)
                            runOnUiThread {
                                empty_view.show(
                                    "图片转视频失败！",
                                    "请检查图片是否异常，或已处理过！"
                                )
                            }
                        }

                        // Progress updates are ignored, and only the final outcome changes the
                        // screen.
                        override fun onProgress(progress: Float) {}
                    })
            }
        }.start()
    }

    companion object {
        @JvmStatic
        fun show(context: Context, paths: ArrayList<String>) {
            context.startActivity<ToVideoActivity>("imagePaths" to paths)
        }
    }
}
