/*
 * Builds the mine screen from two lists: a vertical menu of three icons that opens feedback or one
 * of two rule pages, and a two-column grid of saved videos, audios and pictures. The grid is
 * filled only after the whole storage permission group is granted. Otherwise an empty view offers
 * to open the permission settings. Loading is a chain of callbacks: videos replace the grid data,
 * audios and then pictures are appended, and the empty state is decided last.
 */
package com.dalravik.aefiia.editor.activity

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalravik.aefiia.editor.App
import com.dalravik.aefiia.editor.R
import com.dalravik.aefiia.editor.activity.function.PreviewAudioActivity
import com.dalravik.aefiia.editor.activity.function.PreviewPicActivity
import com.dalravik.aefiia.editor.adapter.MineAdapter
import com.dalravik.aefiia.editor.adapter.MyWorkAdapter
import com.dalravik.aefiia.editor.base.BaseActivity
import com.dalravik.aefiia.editor.entity.MediaModel
import com.dalravik.aefiia.editor.util.MediaUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import kotlinx.android.synthetic.main.activity_mine.*
import org.jetbrains.anko.startActivity

class MineActivity : BaseActivity() {
    // 我的作品
    private lateinit var myWorkAdapter: MyWorkAdapter

    override fun getContentViewId(): Int {
        return R.layout.activity_mine
    }

    override fun init() {
        topBar.setTitle("我的")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        // Icon order fixes the click positions below: 0 opens feedback, and 1 and 2 open
        // PrivacyActivity rules with arguments 1 and 0.
        val list = ArrayList<Int>()
        list.add(R.mipmap.yijian_icon)
        list.add(R.mipmap.xieyi_icon)
        list.add(R.mipmap.yingsi_icon)
        val adapter = MineAdapter(list)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (position) {
                    0 -> {
                        startActivity<FeedbackActivity>()
                    }
                    1 -> {
                        PrivacyActivity.showRule(this@MineActivity, 1)
                    }
                    2 -> {
                        PrivacyActivity.showRule(this@MineActivity, 0)
                    }
                }
            }
        })
        recycler_mine.layoutManager = LinearLayoutManager(mActivity)
        recycler_mine.adapter = adapter

        // Starts empty; items arrive only through loadMyWork.
        myWorkAdapter = MyWorkAdapter(ArrayList<MediaModel>())
        myWorkAdapter.setOnItemClickListener { adapter, view, position ->
            val item = myWorkAdapter.getItem(position)
            // An item whose flag matches none of the three constants does nothing on click.
            when(item.flag) {
                MediaModel.FLAG_PICTURE-> {
                    PreviewPicActivity.show(this, item.path)
                }
                MediaModel.FLAG_AUDIO-> {
                    PreviewAudioActivity.show(this, item.path)
                }
                MediaModel.FLAG_VIDEO-> {
                    PreviewVideoActivity.show(mActivity, item.path)
                }
            }
        }
        recycler_mine_work.layoutManager = GridLayoutManager(this, 2)
        recycler_mine_work.adapter = myWorkAdapter

        // 检查权限
        XXPermissions.with(this)
                .permission(Permission.Group.STORAGE)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: List<String?>?, all: Boolean) {
                        // A partial grant (all is false) is handled the same as a denial, so the
                        // grid loads only when the whole storage group is granted.
                        if (all) {
                            loadMyWork()
                        } else {
                            noPermission()
                        }
                    }

                    override fun onDenied(permissions: List<String?>, never: Boolean) {
                        super.onDenied(permissions, never)
                        noPermission()
                    }
                })

    }

    private fun noPermission() {
        // The button opens the system settings for the storage group; reloading afterwards happens
        // only through turnSystemPermissionBack.
        empty_view.show(false,
                "未授予访问存储权限，无法查看我的作品",
                null,
                "去授权",
                View.OnClickListener {
                    XXPermissions.startPermissionActivity(this,
                            Permission.Group.STORAGE)
                }
        )
    }

    private fun loadMyWork() {
        // Each load starts inside the previous callback, so results arrive in a fixed order.
        // Videos use setNewInstance to replace any earlier list, so a reload does not duplicate
        // items, and the two later loads only append.
        MediaUtils.loadVideos(this, App.getContext().videoPath, object : MediaUtils.LoadMediaCallback{
            override fun callback(list: ArrayList<MediaModel>) {
                println("videos: "+list.size)
                myWorkAdapter.setNewInstance(list)
                MediaUtils.loadAudios(this@MineActivity, App.getContext().audioPath, object : MediaUtils.LoadMediaCallback{
                    override fun callback(list: ArrayList<MediaModel>) {
                        println("audios: "+list.size)
                        myWorkAdapter.addData(list)
                        MediaUtils.loadPictures(this@MineActivity, App.getContext().imgPath, true, object : MediaUtils.LoadMediaCallback{
                            override fun callback(list: ArrayList<MediaModel>) {
                                println("images: "+list.size)
                                myWorkAdapter.addData(list)
                                // Checked only after the last append, so the count covers all
                                // three media types.
                                isEmpty()
                            }
                        })
                    }
                })
            }
        })
    }

    internal fun isEmpty(){
        // For example, 0 videos, 0 audios and 2 pictures give itemCount 2, so the empty view is
        // hidden; with all three empty the count is 0 and the no-works text is shown.
        if(myWorkAdapter.itemCount > 0) {
            empty_view.hide()
        } else {
            empty_view.show("还没有作品哦~", "")
        }
    }

    override fun turnSystemPermissionBack() {
        super.turnSystemPermissionBack()
        // Reloads only when the whole group is now granted; otherwise the no-permission view stays
        // as it was.
        if(XXPermissions.isGranted(this, Permission.Group.STORAGE)) { // 已授予访问权限
            empty_view.show(true, "正在加载...", null, null, null)
            loadMyWork()
        }
    }
}
