/*
 * Image helpers: PNG names built on FileUtils' unique names, a bitmap drawn from a view, and a
 * media scan passed through to MediaUtils.
 */
package com.dalravik.aefiia.editor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ImageUtils {

    public static String getTimeStamp() {
        return FileUtils.getRandomFileName();
    }

    public static String getPngName() {
        return "IMG_" + getTimeStamp() + ".png";
    }

    /**
     * The view drawn into a bitmap of its size.
     */
    public static Bitmap getViewBitmap(View view) {
        // Each side is at least 1, because createBitmap throws for a zero width or height, as a
        // view not yet laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void refreshSystemMedia(Context context, String path) {
        MediaUtils.refreshSystemMedia(context, path);
    }
}
