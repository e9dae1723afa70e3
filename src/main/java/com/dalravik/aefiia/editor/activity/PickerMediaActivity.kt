/*
 * Lets the user pick pictures, videos or audio from local storage in a four-column grid and
 * returns the picks to a caller. The companion show() puts the type, min and max into an intent,
 * launches this screen through a one-shot result launcher and forwards the returned models to the
 * listener. init reads those extras, builds the adapter with max, asks for storage permission and,
 * once it is granted, runs the loader that matches the type. Each loader puts its list into the
 * adapter, and isEmpty then switches between the grid and the empty view. Coming back from system
 * settings re-checks the permission and reloads, and nextStep enforces min before it sets
 * RESULT_OK and finishes.
 */
package com.dalravik.aefiia.editor.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dalravik.aefiia.editor.R
import com.dalravik.aefiia.editor.ad.AdActivity
import com.dalravik.aefiia.editor.adapter.PickerMediaAdapter
import com.dalravik.aefiia.editor.entity.MediaModel
import com.dalravik.aefiia.editor.util.MediaUtils
import com.dalravik.aefiia.editor.util.PickerMediaListener
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import kotlinx.android.synthetic.main.activity_picker_media.*
import java.io.Serializable
import kotlin.jvm.JvmStatic

/**
 * 选择音视频Activity
 */
class PickerMediaActivity : AdActivity() {
    /**
     * Selects which loader runs and the wording of every prompt; in init any value other than
     * typePicture or typeVideo is treated as audio.
     */
    private var type = typePicture
    /**
     * max and min default to 1 when the extras are absent; max goes to the adapter to cap
     * selection, while min is checked only in nextStep.
     */
    private var max = 1
    private var min = 1
    /**
     * The media word shown in the title bar, the empty view and the tips; it is set in init before
     * any of those can appear.
     */
    private lateinit var title: String
    private lateinit var adapter: PickerMediaAdapter
    override fun getContentViewId() = R.layout.activity_picker_media

    override fun init() {
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightTextButton("确定", R.id.top_bar_right_text)
            .setOnClickListener { nextStep() }
        showSecondPage_SmallBanner(bannerView)
        // The type must be read here, before title is derived from it.
        type = intent.getIntExtra(paramsType, type)
        title = if (type == typePicture) {
            "图片"
        } else if (type == typeVideo) {
            "视频"
        } else {
            "音频"
        }
        topBar.setTitle("选择$title")
        max = intent.getIntExtra(paramsMax, max)
        min = intent.getIntExtra(paramsMin, min)
        // The adapter starts with an empty list, which is replaced only after the permission is
        // granted and a loader has finished.
        adapter = PickerMediaAdapter(ArrayList(), max)
        adapter.setListener(object : PickerMediaAdapter.Listener {
            // The adapter calls this when the user tries to go past max; for example, max 9 for
            // pictures gives a tip naming 9 with the counter word for pictures.
            override fun maxPickerPrompt() {
                val unit = if (type == typePicture) {
                    "张"
                } else {
                    "个"
                }
                showNormalTip(topBar, "最多${max}$unit$title")
            }
        })
        recycler_picker_media.layoutManager = GridLayoutManager(this, 4)
        recycler_picker_media.adapter = adapter
        (recycler_picker_media.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Loading starts only after the storage permission is granted; a partial grant (all is
        // false) is handled the same way as a denial.
        XXPermissions.with(this)
            .permission(Permission.MANAGE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (all) {
                        when (type) {
                            typePicture -> loadPic()
                            typeVideo -> loadVideo()
                            else -> loadAudio()
                        }
                    } else {
                        noPermission()
                    }
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    noPermission()
                }
            })
    }

    // 无权限
    private fun noPermission() {
        // The button opens the system permission page; when the user comes back,
        // turnSystemPermissionBack takes over.
        empty_picker_media.show(
            false,
            "未授予访问存储权限，无法访问本地$title！",
            "",
            "去授权"
        ) { XXPermissions.startPermissionActivity(this@PickerMediaActivity, Permission.MANAGE_EXTERNAL_STORAGE) }
    }

    // 从系统设置中返回
    override fun turnSystemPermissionBack() {
        super.turnSystemPermissionBack()
        // The screen reloads only if the permission is now granted; otherwise the no-permission
        // view stays. A loading state is shown before the list arrives.
        if (XXPermissions.isGranted(this, Permission.MANAGE_EXTERNAL_STORAGE)) {
            empty_picker_media.show(
                true,
                "正在加载...",
                null,
                null,
                null
            )
            // This is the same dispatch as in init, but here audio is matched explicitly and
            // pictures are the fallback.
            when (type) {
                typeVideo -> loadVideo()
                typeAudio -> loadAudio()
                else -> loadPic()
            }
        }
    }

    /**
     * The three loaders differ only in the MediaUtils call: each hands its list to the adapter and
     * then refreshes the empty state.
     */
    private fun loadPic() {
        MediaUtils.loadPictures(this, object : MediaUtils.LoadMediaCallback {
            override fun callback(list: ArrayList<MediaModel>) {
                adapter.setNewInstance(list)
                isEmpty()
            }
        })
    }

    private fun loadVideo() {
        MediaUtils.loadVideos(this, object : MediaUtils.LoadMediaCallback {
            override fun callback(list: ArrayList<MediaModel>) {
                adapter.setNewInstance(list)
                isEmpty()
            }
        })
    }

    private fun loadAudio() {
        MediaUtils.loadAudios(this, object : MediaUtils.LoadMediaCallback {
            override fun callback(list: ArrayList<MediaModel>) {
                adapter.setNewInstance(list)
                isEmpty()
            }
        })
    }

    /**
     * The check uses the adapter's item count after the new list is set; the grid is made visible
     * only here, and an empty result shows a message without a button.
     */
    private fun isEmpty() {
        if (adapter.itemCount > 0) {
            empty_picker_media.hide()
            recycler_picker_media.visibility = View.VISIBLE
        } else {
            empty_picker_media.show(false, "暂无$title", null, null, null)
        }
    }

    // 下一步
    private fun nextStep() {
        // The checks run in order: nothing picked, then fewer than min, otherwise return the
        // picks. For example, with min 2 and one item picked, a minimum tip is shown and the
        // screen stays open.
        if (adapter.checkModels.isEmpty()) {
            showNormalTip(topBar, "请选择$title")
        } else if (adapter.checkModels.size < min) {
            val unit = if (type == typePicture) {
                "张"
            } else {
                "个"
            }
            showNormalTip(topBar, "最少$min$unit$title")
        } else {
            val intent = Intent()
            // The result is stored under pickerMedia, the same key that show() reads back from the
            // returned intent.
            intent.putExtra(pickerMedia, adapter.checkModels as Serializable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * The type constants are public so callers can pass them, while the extra keys stay private so
     * only show() builds the intent.
     */
    companion object {
        const val typePicture = 1     // 选择图片
        const val typeVideo = 2       // 选择视频
        const val typeAudio = 3       // 选择音频
        private const val pickerMedia = "pickerMedia"
        private const val paramsType = "type"         // 类型（选取图片、视频、音频）
        private const val paramsMax = "max"           // 最大数量
        private const val paramsMin = "min"           // 最小数量

        /**
         * 选择媒体
         * @param listener 选择完成回调
         * @param context  ComponentActivity
         * @param type     选择的媒介类型(typePicture、typeVideo、typeAudio)
         * @param min      最小选择数量
         * @param max      最大选择数量
         */
        @JvmStatic
        fun show(
            context: ComponentActivity?,
            type: Int,
            min: Int,
            max: Int,
            listener: PickerMediaListener?
        ) {
            // With a null context the call returns silently and the listener is never called.
            if (context == null) return
            val intent = Intent(context, PickerMediaActivity::class.java)
            intent.putExtra(paramsType, type)
            intent.putExtra(paramsMax, max)
            intent.putExtra(paramsMin, min)
            // A new result launcher is registered on every call, through the host's registry
            // without a lifecycle owner, so show() works from a click on a resumed host; it is
            // unregistered once the result has come.
            var launcher: ActivityResultLauncher<Intent>? = null
            // Adding System.nanoTime() to the key keeps repeated calls from registering under the
            // same key.
            launcher = context.activityResultRegistry.register("$pickerMedia#${System.nanoTime()}", ActivityResultContracts.StartActivityForResult()) {
                launcher?.unregister()
                // The listener fires only for RESULT_OK with a non-empty list; a cancel or an
                // empty result produces no callback.
                if (it.resultCode == Activity.RESULT_OK && it.data != null) {
                    val models = it.data!!.getParcelableArrayListExtra<MediaModel>(pickerMedia)
                    if (!models.isNullOrEmpty()) {
                        listener?.onPicker(models)
                    }
                }
            }
            launcher.launch(intent)
        }

        @JvmStatic
        fun show(context: ComponentActivity?, type: Int, max: Int, listener: PickerMediaListener?) {
            // This overload fixes min at 1, so the user picks between 1 and max items.
            show(context, type, 1, max, listener)
        }

        @JvmStatic
        fun show(context: ComponentActivity?, type: Int, listener: PickerMediaListener?) {
            // This overload sets both min and max to 1, so exactly one item is picked.
            show(context, type, 1, 1, listener)
        }
    }
}
