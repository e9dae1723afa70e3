// Stand-in for XXPermissions (com.hjq.permissions), which no registry serves: the answer to a
// permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * @param all whether every permission asked for is granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param never whether the system will not ask the user again
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
