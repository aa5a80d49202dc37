/*
 * Keeps one process-wide instance, created on the first getInstance call through a nested holder
 * class, with a keyboard match list and a change flag that starts set.
 */
package com.nordara.theme;

import java.util.LinkedList;
import java.util.List;

public class ImeStateManager {
    List<Object> keyboardMatches = new LinkedList<>();

    private boolean mHasChange = true;
    private ImeStateManager() {
    }
    public static ImeStateManager getInstance() {
        return Singleton.INSTANCE;
    }

    private static class Singleton {
        static ImeStateManager INSTANCE = new ImeStateManager();
    }

    public void setHasChange() {
        mHasChange = true;
    }
}
