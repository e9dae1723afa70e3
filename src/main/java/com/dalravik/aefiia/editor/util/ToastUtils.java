package com.dalravik.aefiia.editor.util;

import android.widget.Toast;

import com.dalravik.aefiia.editor.App;

public class ToastUtils {

    /**
     * Shows a short toast; call it on the main thread.
     */
    public static void show(String message) {
        // The application context lets a toast show from any screen without holding an Activity.
        Toast.makeText(App.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
