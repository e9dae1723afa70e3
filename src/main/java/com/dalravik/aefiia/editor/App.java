/*
 * Holds the application singleton and a main-thread Handler, both stored in static fields during
 * onCreate, then starts the libraries the rest of the app relies on in a fixed order: swipe-back
 * tracking, the HTTP manager, the LitePal database, the recorder and analytics pre-initialisation.
 * The remaining methods build storage paths. Cache paths live under the external cache when it is
 * present, otherwise the internal one. Media and download paths are app-named folders under the
 * public shared directories, each passed to FileUtils.createFolder before being returned.
 */
package com.dalravik.aefiia.editor;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import androidx.multidex.MultiDex;

import com.dalravik.aefiia.editor.ad.AdConfig;
import com.dalravik.aefiia.editor.util.FileUtils;
import com.dalravik.aefiia.editor.util.RxHttpManager;
import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;

import org.litepal.LitePal;

import tech.oom.idealrecorder.IdealRecorder;

public class App extends Application {

    /**
     * Set in onCreate, so getContext returns null to any caller that runs before the framework has
     * called onCreate.
     */
    private static App context;
    public static Handler handler ;

    public static App getContext(){
        return context;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Bound to the main looper, so work posted through App.handler from any thread runs on the
        // UI thread.
        handler = new Handler(context.getMainLooper());
        // Runs before the library initialisations, so the permission library is configured before
        // anything else starts.
        initGrantedResult();
        QMUISwipeBackActivityManager.init(this);
        RxHttpManager.init(context);
        LitePal.initialize(this);
        IdealRecorder.init(this);
        UMConfigure.preInit(this,AdConfig.UmengId,context.getString(R.string.channel));
    }
    private void initGrantedResult() {
        XXPermissions.setScopedStorage(true);
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so classes in secondary dex files are loadable
        // by the time onCreate initialises the libraries.
        MultiDex.install(this);
    }

    /**
     * getExternalCacheDir may return null when external storage is unavailable, so both the null
     * case and the missing-directory case fall back to the internal cache.
     */
    public String getCachePath() {
        File externalCacheDir = getExternalCacheDir();
        if (externalCacheDir != null && externalCacheDir.exists()) {
            return externalCacheDir.getAbsolutePath();
        } else {
            return getCacheDir().getAbsolutePath();
        }
    }

    public String getCacheTempPath() {
        // For example, an external cache at /x/cache gives /x/cache/temp.
        File file = new File(getCachePath() + "/temp");
        if ( !file.exists()) {
            boolean success = file.mkdirs();
            System.out.println("getCacheTempPath: " + success);
        } else if (file.isFile()) {
            boolean success = file.mkdirs();
            System.out.println("getCacheTempPath: " + success);
        }
        // The path is returned whether or not mkdirs succeeded; the result is only printed.
        return file.getAbsolutePath();
    }

    public String getDatabasePath() {
        // Unlike getCacheTempPath, this only builds the string and creates no directory.
        return getCachePath() + "/databases";
    }

    public String getImgPath() {
        //图片
        String imgDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getText(R.string.app_name);
        FileUtils.createFolder(imgDir);
        return imgDir;
    }
    public String getImgScanPath() {
        //图片
        String imgDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getText(R.string.app_name)+"/scan";
        FileUtils.createFolder(imgDir);
        return imgDir;
    }
    public String getVideoPath(){
        //视频
        String videoDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/" + getText(R.string.app_name);
        FileUtils.createFolder(videoDir);
        return videoDir;
    }
    public String getAudioPath(){
        //音频
        String musicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/" + getText(R.string.app_name);
        FileUtils.createFolder(musicDir);
        return musicDir;
    }
    public File getHuaweiThemeFile(){
        //主题
        File videoDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Huawei/Themes");
        if ( !videoDir.exists()) {
            boolean success = videoDir.mkdirs();
            System.out.println("getHuaweiThemeFile: " + success);
        } else if (videoDir.isFile()) {
            boolean success = videoDir.mkdirs();
            System.out.println("getHuaweiThemeFile: " + success);
        }
        return videoDir;
    }
    public String getDownloadPath(){
        //下载
        String downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + getText(R.string.app_name);
        FileUtils.createFolder(downloadDir);
        return downloadDir;
    }
}
