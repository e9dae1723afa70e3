/*
 * Wraps XXPermissions so a screen asks for permissions in one call and passes a listener that runs
 * only when every requested permission is granted. A denial shows a toast and opens the settings
 * page for the denied permissions.
 */
package com.dalravik.aefiia.editor.util;

import android.app.Activity;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class MyPermissionsUtils {

    /**
     * Asks for the permissions; runs the listener when all are granted, else tells the user and
     * turns to the settings page.
     */
    public static void requestPermissionsTurn(Activity activity, HavePermissionListener listener, String... permissions) {
        XXPermissions.with(activity)
                .permission(permissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> granted, boolean all) {
                        // all is false on a partial grant, and the listener then does not run.
                        if (all) {
                            listener.havePermission();
                        }
                    }

                    @Override
                    public void onDenied(List<String> denied, boolean never) {
                        Toast.makeText(activity, "未授予所需权限，请在设置中授权", Toast.LENGTH_SHORT).show();
                        // Happens on every denial, whatever the value of never, and passes only
                        // the denied permissions.
                        XXPermissions.startPermissionActivity(activity, denied.toArray(new String[0]));
                    }
                });
    }

    public interface HavePermissionListener {
        void havePermission();
    }
}
