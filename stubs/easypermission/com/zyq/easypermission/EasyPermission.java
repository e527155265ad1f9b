// Small replacement for EasyPermission (not the real library): permission requests on the platform API; the host activity forwards onRequestPermissionsResult here.
package com.zyq.easypermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class EasyPermission {
    /** The request code openAppDetails starts the app's settings page with; the activity sees it in onActivityResult. */
    public static final int APP_SETTINGS_RC = 2048;
    /** Requests asked and not yet answered. */
    private static final List<EasyPermission> PENDING = new ArrayList<>();

    private int mRequestCode;
    private Activity mContext;
    private String[] mPerms = {};
    private EasyPermissionResult mResult;
    /** The platform turned this request away while another was on screen; it is asked again after that one is answered. */
    private boolean mWaiting;

    public static EasyPermission build() {
        return new EasyPermission();
    }

    public EasyPermission mRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public EasyPermission mContext(Activity context) {
        mContext = context;
        return this;
    }

    public EasyPermission mPerms(String... perms) {
        mPerms = perms;
        return this;
    }

    public EasyPermission mResult(EasyPermissionResult result) {
        mResult = result;
        return this;
    }

    /** True when every permission given is granted (so also when none is given). */
    public boolean hasPermission(Context context, String... perms) {
        for (String perm : perms) {
            if (context.checkPermission(perm, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks for perms with no result callback. */
    public void requestPermission(Activity activity, String... perms) {
        mContext(activity).mPerms(perms).requestPermission();
    }

    public void requestPermission() {
        if (hasPermission(mContext, mPerms)) {
            answer(mPerms, new int[mPerms.length]);
            return;
        }
        PENDING.add(this);
        mContext.requestPermissions(mPerms, mRequestCode);
    }

    /** The hook: the host activity's onRequestPermissionsResult calls this with its own arguments. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (EasyPermission request : new ArrayList<>(PENDING)) {
            if (request.mContext != activity || request.mRequestCode != requestCode || request.mWaiting) {
                continue;
            }
            if (permissions.length == 0) {
                request.mWaiting = true;
                return;
            }
            PENDING.remove(request);
            request.answer(permissions, grantResults);
            for (EasyPermission waiting : PENDING) {
                if (waiting.mContext == activity && waiting.mWaiting) {
                    waiting.mWaiting = false;
                    activity.requestPermissions(waiting.mPerms, waiting.mRequestCode);
                    return;
                }
            }
            return;
        }
    }

    private void answer(String[] permissions, int[] grantResults) {
        List<String> refused = new ArrayList<>();
        boolean forGood = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused.add(permissions[i]);
                forGood |= !mContext.shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        if (mResult == null) {
            return;
        }
        if (refused.isEmpty()) {
            mResult.onPermissionsAccess(mRequestCode);
        } else if (!forGood || !mResult.onDismissAsk(mRequestCode, refused)) {
            mResult.onPermissionsDismiss(mRequestCode, refused);
        }
    }

    /** Explains why with message and offers the app's settings page (started for APP_SETTINGS_RC). */
    public void openAppDetails(final Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("去设置", (dialog, which) -> activity.startActivityForResult(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)), APP_SETTINGS_RC))
                .setNegativeButton("取消", null)
                .show();
    }
}
