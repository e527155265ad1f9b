// Small replacement for EasyPermission (not the real library): the answer to one permission request.
package com.zyq.easypermission;

import java.util.List;

public abstract class EasyPermissionResult {

    /** Every permission asked for is granted. */
    public void onPermissionsAccess(int requestCode) {
    }

    /** Some were refused; they may be asked for again. */
    public void onPermissionsDismiss(int requestCode, List<String> permissions) {
    }

    /** Some were refused for good ("don't ask again"); return true when handled, false to get onPermissionsDismiss too. */
    public boolean onDismissAsk(int requestCode, List<String> permissions) {
        return false;
    }
}
