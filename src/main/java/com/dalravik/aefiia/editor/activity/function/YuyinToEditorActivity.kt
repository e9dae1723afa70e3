/*
 * Records sound from the microphone into a wav file and passes it on to audio cutting. The button
 * toggles on the shared recorder: while it is idle, the button asks for the record permission and
 * then starts; while it records, the button stops it. After a successful start, a self-reposting
 * runnable updates the elapsed-time label until stopRecord removes it. When the recorder reports
 * the file saved, the file goes to the media scanner, is wrapped in an audio MediaModel and handed
 * to CutterAudioActivity, and this screen closes. Save and record failures only show a toast.
 */
package com.dalravik.aefiia.editor.activity.function

import com.dalravik.aefiia.editor.App
import com.dalravik.aefiia.editor.R
import com.dalravik.aefiia.editor.base.BaseActivity
import com.dalravik.aefiia.editor.entity.MediaModel
import com.dalravik.aefiia.editor.util.FileUtils
import com.dalravik.aefiia.editor.util.MediaUtils
import com.dalravik.aefiia.editor.util.MyPermissionsUtils
import com.dalravik.aefiia.editor.util.ToastUtils
import com.hjq.permissions.Permission
import kotlinx.android.synthetic.main.activity_yuyin_to_editor.*
import tech.oom.idealrecorder.IdealRecorder
import java.io.File

/**
 * 录音剪辑：录一段声音，保存为wav后交给音频裁剪
 */
class YuyinToEditorActivity : BaseActivity() {
    private var startTime = 0L
    /**
     * Each run posts itself again after 500 ms, so the label refreshes twice a second until
     * removeCallbacks in stopRecord. Calling run() once starts the chain.
     */
    private val timer = object : Runnable {
        override fun run() {
            // The elapsed milliseconds are narrowed to Int for formatting; for example, 65 seconds
            // in passes 65000.
            tv_record_time.text = MediaUtils.updateTime2((System.currentTimeMillis() - startTime).toInt())
            tv_record_time.postDelayed(this, 500)
        }
    }

    override fun getContentViewId() = R.layout.activity_yuyin_to_editor

    override fun init() {
        topBar.setTitle("录音剪辑")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        btn_record.setOnClickListener {
            if (IdealRecorder.getInstance().isRecording) {
                stopRecord()
            } else {
                MyPermissionsUtils.requestPermissionsTurn(this, { startRecord() }, Permission.RECORD_AUDIO)
            }
        }
    }

    private fun startRecord() {
        // The name combines the time to the millisecond with a running counter, so each recording
        // gets its own file in the app's audio folder.
        val path = App.getContext().audioPath + "/record_" + FileUtils.getRandomFileName() + ".wav"
        val started = IdealRecorder.getInstance()
            .setRecordFilePath(path)
            .setStatusListener(object : IdealRecorder.StatusListener() {
                override fun onFileSaveSuccess(fileUri: String) {
                    MediaUtils.refreshSystemMedia(this@YuyinToEditorActivity, fileUri)
                    val model = MediaModel()
                    model.path = fileUri
                    model.name = File(fileUri).name
                    model.flag = MediaModel.FLAG_AUDIO
                    CutterAudioActivity.show(this@YuyinToEditorActivity, model)
                    finish()
                }

                override fun onFileSaveFailed(error: String) {
                    ToastUtils.show("录音未保存：$error")
                }

                override fun onRecordError(code: Int, errorMsg: String) {
                    ToastUtils.show(errorMsg)
                }
            })
            .start()
        // The start time, the label and the timer change only when start() reports success, so a
        // failed start leaves the button ready to try again.
        if (started) {
            startTime = System.currentTimeMillis()
            btn_record.text = "停止录音"
            timer.run()
        }
    }

    private fun stopRecord() {
        IdealRecorder.getInstance().stop()
        tv_record_time.removeCallbacks(timer)
        btn_record.text = "开始录音"
    }

    override fun onDestroy() {
        // Stopping here ends a recording still in progress and removes the timer before the screen
        // is torn down.
        if (IdealRecorder.getInstance().isRecording) stopRecord()
        super.onDestroy()
    }
}
