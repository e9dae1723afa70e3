/*
 * Base for editing screens: a subclass reads its input paths from intent extras with the load
 * methods, which close the screen when an input is missing. The top bar's right button calls
 * save(), which asks for storage permission and then runs the subclass's doSave(). The listeners
 * from onEditorListenerShowVideo and onEditorListenerShowImg close the progress dialog opened by
 * showProgressDialog. On success they refresh the gallery, open a preview and finish; on failure
 * they delete the output file and keep the screen open. mProgressDialog is the state these calls
 * share: it is built lazily and set back to null on dismiss.
 */
package com.dalravik.aefiia.editor.activity.function;

import VideoHandle.OnEditorListener;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.widget.Toast;
import android.widget.VideoView;

import com.dalravik.aefiia.editor.R;
import com.dalravik.aefiia.editor.activity.PreviewVideoActivity;
import com.dalravik.aefiia.editor.ad.AdActivity;
import com.dalravik.aefiia.editor.entity.MediaModel;
import com.dalravik.aefiia.editor.util.FileUtils;
import com.dalravik.aefiia.editor.util.MediaUtils;
import com.dalravik.aefiia.editor.util.MyPermissionsUtils;
import com.hjq.permissions.Permission;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.File;
import java.util.ArrayList;

public abstract class BaseFunActivity extends AdActivity {

    /**
     * Intent extra keys; a screen that starts a subclass must use these same keys, or the matching
     * load method finds nothing and finishes the screen.
     */
    protected static final String paramMediaModel = "MediaModel";
    protected static final String VIDEO_PATH = "videoPath";
    protected static final String VIDEO_PATHS = "videoPaths";
    protected static final String IMAGE_PATH = "imagePath";
    protected static final String IMAGE_PATHS = "imagePaths";
    protected static final String AUDIO_PATH = "audioPath";

    protected String videoPath;
    protected ArrayList<String> videoPaths;
    protected String imagePath;
    protected ArrayList<String> imagePaths;
    protected String audioPath;

    protected MediaModel mMediaModel;
    protected ProgressDialog mProgressDialog;

    private MediaPlayer mediaPlayer = null;


    /**
     * The right-hand button goes through save() and so through the permission request, never
     * straight to doSave().
     */
    protected void initTopBar(QMUITopBarLayout topBar, String title) {
        topBar.setTitle(title);
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        topBar.addRightTextButton("处理并保存", R.id.top_bar_right_text).setOnClickListener(v -> save());
    }

    //文件有误直接退出
    protected boolean loadVideoPath() {
        videoPath = getIntent().getStringExtra(VIDEO_PATH);
        // The path must be non-empty and the file must exist on disk at the moment of the call.
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            Toast.makeText(mContext, "视频有误或不存在！", Toast.LENGTH_SHORT).show();
            // finish() does not stop the caller, so a subclass must test the false return and stop
            // its own setup.
            finish();
            return false;
        }
        return true;
    }

    //申请全部文件访问权限后再保存
    protected void savePermission() {
        MyPermissionsUtils.requestPermissionsTurn(this, new MyPermissionsUtils.HavePermissionListener() {
            @Override
            public void havePermission() {
                save();
            }
        }, Permission.MANAGE_EXTERNAL_STORAGE);
    }

    //文件有误直接退出
    protected boolean loadVideoPaths() {
        videoPaths = getIntent().getStringArrayListExtra(VIDEO_PATHS);
        // Only a null or empty list is refused; a list such as ["a.mp4"] passes whether or not
        // that file exists.
        if (videoPaths == null || videoPaths.isEmpty()) {
            Toast.makeText(mContext, "视频有误或不存在！", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        return true;
    }

    //文件有误直接退出
    protected boolean loadImagePath() {
        imagePath = getIntent().getStringExtra(IMAGE_PATH);
        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
            Toast.makeText(mContext, "图片有误或不存在！", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        return true;
    }

    //文件有误直接退出
    protected boolean loadImagePaths() {
        imagePaths = getIntent().getStringArrayListExtra(IMAGE_PATHS);
        // Same rule as the video list: an empty list finishes the screen, and entries are not
        // checked on disk.
        if (imagePaths == null || imagePaths.isEmpty()) {
            Toast.makeText(mContext, "图片有误或不存在！", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        return true;
    }

    /**
     * Same rule as the single video and image loaders: empty path or missing file shows a toast
     * and finishes.
     */
    protected boolean loadAudioPath() {
        audioPath = getIntent().getStringExtra(AUDIO_PATH);
        if (TextUtils.isEmpty(audioPath) || !new File(audioPath).exists()) {
            Toast.makeText(mContext, "音频有误或不存在！", Toast.LENGTH_SHORT).show();
            finish();
            return false;
        }
        return true;
    }

    protected void playVideo(VideoView videoView, String path) {
        videoView.setVideoPath(path);
        // On completion the view seeks to 0 and starts again, so the preview loops until the view
        // is stopped.
        videoView.setOnCompletionListener(mp -> {
            videoView.seekTo(0);
            videoView.start();
        });
        videoView.start();
    }

    protected void showProgressDialog() {
        // Built only once and made non-cancelable, so a back press or outside touch cannot hide it
        // while processing runs.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setMessage("处理中...");
        }
        // The guard keeps a second call from showing the same dialog twice.
        if (!mProgressDialog.isShowing())
            mProgressDialog.show();
    }

    protected void progressDialogDismiss() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            // After dismissal the field is null, so the next showProgressDialog builds a new
            // dialog; a dialog that is not showing is left in place.
            mProgressDialog = null;
        }
    }

    /**
     * savePath is the output file the editor writes; both callbacks act on it.
     */
    protected OnEditorListener onEditorListenerShowVideo(String savePath) {
        return new OnEditorListener() {
            @Override
            public void onSuccess() {
                System.out.println("onSuccess: ");
                // UI work is posted with runOnUiThread so it runs on the main thread whatever
                // thread calls onSuccess.
                runOnUiThread(() -> {
                    progressDialogDismiss();
                    //刷新相册
                    MediaUtils.refreshSystemMedia(mContext, savePath);

                    Toast.makeText(mContext, "保存成功~", Toast.LENGTH_SHORT).show();
                    PreviewVideoActivity.Companion.show(mActivity, savePath);
                    // The screen finishes after starting the preview, so going back from the
                    // preview skips this editing screen.
                    finish();
                });
            }

            @Override
            public void onFailure() {
                System.out.println("onFailure: ");
                runOnUiThread(() -> {
                    progressDialogDismiss();
                    //删除视频和图片
                    MediaUtils.deleteVideo(mContext, savePath);
                    MediaUtils.deletePicture(mContext, savePath);
                    FileUtils.delFile(savePath);
                    Toast.makeText(mContext, "处理失败，可能格式不支持或已处理过！", Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onProgress(float v) {
                // Progress is only printed; the dialog keeps its fixed message.
                System.out.println("progress: " + v);
            }
        };
    }

    /**
     * Same flow as the video listener, but success opens the picture preview instead.
     */
    protected OnEditorListener onEditorListenerShowImg(String savePath) {
        return new OnEditorListener() {
            @Override
            public void onSuccess() {
                System.out.println("onSuccess: ");
                runOnUiThread(() -> {
                    progressDialogDismiss();
                    //刷新相册
                    MediaUtils.refreshSystemMedia(mContext, savePath);

                    Toast.makeText(getApplicationContext(), "保存成功~", Toast.LENGTH_SHORT).show();
                    PreviewPicActivity.show(mContext, savePath);
                    finish();
                });
            }

            @Override
            public void onFailure() {
                System.out.println("onFailure: ");
                runOnUiThread(() -> {
                    progressDialogDismiss();
                    //删除视频和图片
                    MediaUtils.deleteVideo(mContext, savePath);
                    MediaUtils.deletePicture(mContext, savePath);
                    FileUtils.delFile(savePath);
                    Toast.makeText(mContext, "处理失败，可能格式不支持或已处理过！", Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onProgress(float v) {
                System.out.println("progress: " + v);
            }
        };
    }

    protected void save() {
        // doSave runs only from the permission callback, so it is not reached if storage
        // permission is refused.
        MyPermissionsUtils.requestPermissionsTurn(this, this::doSave, Permission.Group.STORAGE);
    }

    /**
     * Does the actual processing, called after permission is granted.
     */
    protected abstract void doSave();

}
