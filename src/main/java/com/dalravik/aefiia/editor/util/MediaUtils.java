/*
 * Every public loader goes through load and differs only in the content table, the kind flag and
 * the folder filter. load queues query on one shared background thread, so requests run one at a
 * time in the order made, and then posts the finished list to the main looper. query reads path,
 * display name, duration and size, newest first, and skips rows whose file is gone. The delete
 * methods remove media-store rows whose stored path equals the given one.
 */
package com.dalravik.aefiia.editor.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.dalravik.aefiia.editor.entity.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the device's pictures, audios and videos from the system's media store, off the main
 * thread; the callback comes on the main thread.
 */
public class MediaUtils {

    /**
     * One shared worker thread: a later request waits until the earlier ones finish.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public interface LoadMediaCallback {
        void callback(ArrayList<MediaModel> list);
    }

    public static void loadPictures(Context context, LoadMediaCallback callback) {
        // With no folder, every picture in the table is listed.
        load(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaModel.FLAG_PICTURE, null, true, callback);
    }

    /**
     * @param subFolders whether the pictures in the folders below dir count too
     */
    public static void loadPictures(Context context, String dir, boolean subFolders, LoadMediaCallback callback) {
        load(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaModel.FLAG_PICTURE, dir, subFolders, callback);
    }

    public static void loadVideos(Context context, LoadMediaCallback callback) {
        load(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaModel.FLAG_VIDEO, null, true, callback);
    }

    public static void loadVideos(Context context, String dir, LoadMediaCallback callback) {
        // With a folder, video and audio always look only directly inside it, never in subfolders.
        load(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaModel.FLAG_VIDEO, dir, false, callback);
    }

    public static void loadAudios(Context context, LoadMediaCallback callback) {
        load(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaModel.FLAG_AUDIO, null, true, callback);
    }

    public static void loadAudios(Context context, String dir, LoadMediaCallback callback) {
        load(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaModel.FLAG_AUDIO, dir, false, callback);
    }

    private static void load(Context context, Uri uri, int flag, String dir, boolean subFolders, LoadMediaCallback callback) {
        // The application's resolver is fetched here, so the background task captures the resolver
        // rather than the caller's context.
        ContentResolver resolver = context.getApplicationContext().getContentResolver();
        sExecutor.execute(() -> {
            ArrayList<MediaModel> list = query(resolver, uri, flag, dir, subFolders);
            // The list is delivered on the main thread even when it is empty.
            sMainHandler.post(() -> callback.callback(list));
        });
    }

    private static ArrayList<MediaModel> query(ContentResolver resolver, Uri uri, int flag, String dir, boolean subFolders) {
        ArrayList<MediaModel> list = new ArrayList<>();
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT};
        // LIKE with dir + "/%" matches paths at any depth below the folder, so the direct-only
        // case is settled per row below. For example, dir /sdcard/Music matches both
        // /sdcard/Music/a.mp3 and /sdcard/Music/x/b.mp3.
        String selection = dir == null ? null : MediaStore.MediaColumns.DATA + " LIKE ?";
        String[] args = dir == null ? null : new String[]{dir + "/%"};
        // Sorted newest first by date added. Try-with-resources closes the cursor, and a null
        // cursor simply yields an empty list.
        try (Cursor cursor = resolver.query(uri, projection, selection, args, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Skips rows with no path, rows whose file no longer exists, and, when subfolders
                // are excluded, rows whose parent differs from dir. getParent has no trailing
                // slash, so a dir ending in "/" matches nothing in that case.
                if (path == null || !new File(path).isFile()
                        || (dir != null && !subFolders && !new File(path).getParent().equals(dir))) {
                    continue;
                }
                MediaModel model = new MediaModel();
                model.setPath(path);
                // Falls back to the file's own name when the display name column is null.
                model.setName(cursor.isNull(1) ? new File(path).getName() : cursor.getString(1));
                model.setFlag(flag);
                model.setDurationV(cursor.getLong(2));
                // The millisecond value is narrowed to int to build the display text.
                model.setDuration(updateTime2((int) model.getDurationV()));
                model.setWidth(cursor.getInt(3));
                model.setHeight(cursor.getInt(4));
                list.add(model);
            }
        }
        return list;
    }

    /**
     * Tells the system's media scanner about a new file.
     */
    public static void refreshSystemMedia(Context context, String path) {
        // Passes no mime types and no completion callback; the scan itself runs asynchronously.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    public static void deleteAudio(Context context, String path) {
        delete(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, path);
    }

    public static void deleteVideo(Context context, String path) {
        delete(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
    }

    public static void deletePicture(Context context, String path) {
        delete(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path);
    }

    private static void delete(Context context, Uri uri, String path) {
        // Matches the stored path exactly, so only rows for that very path are removed.
        context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + " = ?", new String[]{path});
    }

    /**
     * Lets callers of MediaUtils format durations; the work is done by ThisUtils.
     */
    public static String updateTime2(int milliseconds) {
        return ThisUtils.updateTime2(milliseconds);
    }
}
