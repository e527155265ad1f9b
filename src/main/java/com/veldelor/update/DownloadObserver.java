/*
 * Passes download progress from whichever thread reports it to listeners on the Android main
 * thread. The update service side calls notifyProgress, and views such as the update dialog
 * register to redraw their progress. One shared instance connects the two sides.
 */
package com.veldelor.update;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载进度观察者，进度在主线程回调
 */
public class DownloadObserver {
    private static final DownloadObserver sInstance = new DownloadObserver();
    /**
     * A copy-on-write list lets a listener unregister itself inside onProgress, as the update
     * dialog does when a download finishes, without breaking the loop that is running.
     */
    private final List<OnProgressListener> mListeners = new CopyOnWriteArrayList<>();

    public static DownloadObserver getInstance() {
        return sInstance;
    }

    public void register(OnProgressListener listener) {
        mListeners.add(listener);
    }

    public void unregister(OnProgressListener listener) {
        mListeners.remove(listener);
    }

    public void notifyProgress(final int current, final int total) {
        // Each call posts its own Runnable to the main looper, so callers may report from a worker
        // thread. The listener list is read when the Runnable runs, not when notifyProgress is
        // called.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (OnProgressListener listener : mListeners) {
                    listener.onProgress(current, total);
                }
            }
        });
    }

    public interface OnProgressListener {
        void onProgress(int current, int total);
    }
}
