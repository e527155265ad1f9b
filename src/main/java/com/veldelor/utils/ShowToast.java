/*
 * Shows toasts through one shared Toast object, so a new message replaces the text of the one on
 * screen instead of queueing behind it. Also offers a 1.9-second click debounce. Each show method
 * posts its work through a Handler bound to the calling thread's Looper, so callers must be on a
 * thread that has one, normally the main thread.
 */
package com.veldelor.utils;

import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.veldelor.App;

public class ShowToast {

    private static long lastClickTime;
    private static Toast mToast;

    /**
     * Example: calls at 0 ms and 1000 ms return false and then true. A true result leaves
     * lastClickTime unchanged, so a call at 2000 ms returns false, measured from the 0 ms click.
     */
    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 1900) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Only this method also returns early when the Application is null; the other show methods
     * assume it exists.
     */
    public synchronized static void showShortToast(final String str) {
        if (TextUtils.isEmpty(str) || App.getApplication() == null) return;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    // The duration is fixed when the shared toast is first built. Later calls to a
                    // long or short variant reuse whichever duration the first caller chose.
                    mToast = Toast.makeText(App.getApplication(), null, Toast.LENGTH_SHORT);
                    mToast.setText(str);
                } else {
                    mToast.setText(str);
                }
                mToast.show();
            }
        });
    }

    //显示长吐司
    public synchronized static void showLongToast(final String str) {
        // Unlike the short String version, this method does not filter an empty or null string, so
        // it reaches setText.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(App.getApplication(), null, Toast.LENGTH_LONG);
                    mToast.setText(str);
                } else {
                    mToast.setText(str);
                }
                mToast.show();
            }
        });
    }

    /**
     * The int overloads pass a string resource id to setText, which resolves it against the
     * Application's resources.
     */
    public synchronized static void showLongToast(final int str) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(App.getApplication(), null, Toast.LENGTH_LONG);
                    mToast.setText(str);
                } else {
                    mToast.setText(str);
                }
                mToast.show();
            }
        });
    }

    public synchronized static void showShortCenterToast(final String str) {
        if (TextUtils.isEmpty(str)) return;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(App.getApplication(), null, Toast.LENGTH_SHORT);
                    mToast.setText(str);
                } else {
                    mToast.setText(str);
                }
                // Gravity set on the shared toast stays in place, so later non-centered calls that
                // reuse it also appear centered.
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            }
        });
    }

    public synchronized static void showCenterShortToast(final String str) {
        if (TextUtils.isEmpty(str)) return;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(App.getApplication(), null, Toast.LENGTH_SHORT);
                    mToast.setText(str);
                } else {
                    mToast.setText(str);
                }
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            }
        });
    }

    public synchronized static void showCenterLongToast(final String str) {
        if (TextUtils.isEmpty(str)) return;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(App.getApplication(), null, Toast.LENGTH_LONG);
                    mToast.setText(str);
                } else {
                    mToast.setText(str);
                }
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            }
        });
    }

    public synchronized static void showShortToast(final int str) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(App.getApplication(), null, Toast.LENGTH_SHORT);
                    mToast.setText(str);
                } else {
                    mToast.setText(str);
                }
                mToast.show();
            }
        });

    }

}
