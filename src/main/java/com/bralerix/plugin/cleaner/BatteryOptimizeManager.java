/*
 * Sends battery-optimizer status changes to the listeners registered on one process-wide instance.
 * Listeners sit in a copy-on-write list, so a listener may register or unregister inside its
 * callback without breaking the notifying loop.
 */
package com.bralerix.plugin.cleaner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners what the battery optimizer shows over the app.
 */
public class BatteryOptimizeManager {

    public enum Status {
        IDLE, OPTIMIZE_ACTIVITY_SHOW, OPTIMIZE_AD_SHOW
    }

    public interface StatusListener {
        void onStatusChanged(Status currentStatus);
    }

    private final List<StatusListener> mListeners = new CopyOnWriteArrayList<>();

    public static BatteryOptimizeManager getInstance() {
        return SingletonHolder.instance;
    }

    public void registerListener(StatusListener listener) {
        // Null and duplicate listeners are ignored, so a listener registered twice is told once
        // per change.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(StatusListener listener) {
        mListeners.remove(listener);
    }

    public void notifyStatusChanged(Status status) {
        for (StatusListener listener : mListeners) {
            listener.onStatusChanged(status);
        }
    }

    private static class SingletonHolder {
        private static final BatteryOptimizeManager instance = new BatteryOptimizeManager();
    }
}
