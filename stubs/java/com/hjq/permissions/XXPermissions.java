// Stand-in for XXPermissions (com.hjq.permissions), which no registry serves. It asks the system
// and never answers by itself: runtime permissions go through the activity's result registry, all-
// files access through the system's settings page, and the callback gets what Android then says.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class XXPermissions {

    /**
     * The request code of the settings page, which the screens handle on their return.
     */
    public static final int REQUEST_CODE = 1025;
    private static final AtomicInteger sNextKey = new AtomicInteger();
    /**
     * Only stored here; the real library reads this flag when it checks how the manifest declares
     * storage access.
     */
    private static boolean sScopedStorage;

    private final Activity mActivity;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        mActivity = activity;
    }

    public static void setScopedStorage(boolean scopedStorage) {
        sScopedStorage = scopedStorage;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String permission) {
        mPermissions.add(permission);
        return this;
    }

    public XXPermissions permission(String[] permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> denied = getDenied(mActivity, mPermissions);
        if (denied.isEmpty()) {
            callback.onGranted(new ArrayList<>(mPermissions), true);
        } else if (denied.contains(Permission.MANAGE_EXTERNAL_STORAGE)) {
            launch(new ActivityResultContracts.StartActivityForResult(),
                    settingsIntent(mActivity, Permission.MANAGE_EXTERNAL_STORAGE), callback);
        } else {
            launch(new ActivityResultContracts.RequestMultiplePermissions(),
                    denied.toArray(new String[0]), callback);
        }
    }

    private <I, O> void launch(ActivityResultContract<I, O> contract, I input, OnPermissionCallback callback) {
        ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        launcher[0] = ((ComponentActivity) mActivity).getActivityResultRegistry().register(
                "XXPermissions#" + sNextKey.getAndIncrement(), contract, result -> {
                    launcher[0].unregister();
                    answer(callback);
                });
        ((ActivityResultLauncher<I>) launcher[0]).launch(input);
    }

    private void answer(OnPermissionCallback callback) {
        List<String> denied = getDenied(mActivity, mPermissions);
        List<String> granted = new ArrayList<>(mPermissions);
        granted.removeAll(denied);
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            boolean never = true;
            for (String permission : denied) {
                never &= !mActivity.shouldShowRequestPermissionRationale(permission);
            }
            callback.onDenied(denied, never);
        }
    }

    public static boolean isGranted(Context context, String permission) {
        return isGranted(context, new String[]{permission});
    }

    public static boolean isGranted(Context context, String[] permissions) {
        return getDenied(context, Arrays.asList(permissions)).isEmpty();
    }

    private static List<String> getDenied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            boolean granted = Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                    ? Environment.isExternalStorageManager()
                    : ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static void startPermissionActivity(Activity activity, String permission) {
        activity.startActivityForResult(settingsIntent(activity, permission), REQUEST_CODE);
    }

    public static void startPermissionActivity(Activity activity, String[] permissions) {
        // Only the first permission picks the page here; the real library builds one settings
        // intent that suits the whole list.
        startPermissionActivity(activity, permissions[0]);
    }

    private static Intent settingsIntent(Context context, String permission) {
        String action = Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                ? Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
                : Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        return new Intent(action, Uri.fromParts("package", context.getPackageName(), null));
    }
}
