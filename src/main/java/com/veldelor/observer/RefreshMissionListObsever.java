/*
 * Keeps one shared list of mission-list refresh listeners and calls each one's refreshMisionList
 * when notifyRefresh runs. Screens register and unregister themselves, so the registration order
 * is the order in which they are called.
 */
package com.veldelor.observer;

import com.veldelor.interfece.OnMissionListRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务列表刷新观察者
 */
public class RefreshMissionListObsever {
    private static final RefreshMissionListObsever sInstance = new RefreshMissionListObsever();
    /**
     * A plain list with no lock. A listener registered twice is called twice, and each unregister
     * removes only one copy.
     */
    private final List<OnMissionListRefreshListener> mListeners = new ArrayList<>();

    public static RefreshMissionListObsever getInstance() {
        return sInstance;
    }

    public void register(OnMissionListRefreshListener listener) {
        mListeners.add(listener);
    }

    public void unregister(OnMissionListRefreshListener listener) {
        mListeners.remove(listener);
    }

    public void notifyRefresh() {
        // It iterates over a copy, so a listener can register or unregister during its callback
        // without a ConcurrentModificationException. Such a change takes effect from the next
        // notifyRefresh.
        for (OnMissionListRefreshListener listener : new ArrayList<>(mListeners)) {
            listener.refreshMisionList();
        }
    }
}
