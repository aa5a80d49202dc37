/*
 * Briefly squeezes system memory by allocating native chunks until a share of the available memory
 * is taken, then frees them all. Each run is posted to a single lazily started background thread,
 * so runs queue up and the caller does not block. Any exception in a run is ignored. Chunk
 * allocation, filling and freeing are native calls.
 */
package com.zalrara.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;

public class AllocateMem {

    private static AllocateMem mInstance;
    private static HandlerThread mHandlerThread;
    private static Handler mWorkerHandler;

    /**
     * Pressure the memory percentage
     */
    private static double PRESSURE_PERCENTAGE = 0.0;

    static {
        // The library loads when the class initializes, so the native methods are bound before
        // first use; if loading fails, class initialization fails.
        System.loadLibrary("native-lib");
    }

    private AllocateMem() {
    }

    /**
     * allocate memory and fill up
     */
    native long allocateAndFillChunk();

    /**
     * free memory chunk
     */
    native void freeChunk(long chunk);

    /**
     * get chunk size
     */
    native long getChunkByteSize();

    /**
     * Static method for initialization
     */
    public synchronized static AllocateMem getInstance() {
        if (mInstance == null) {
            mInstance = new AllocateMem();
        }
        return mInstance;
    }


    /**
     * @return Current system free memory, unit byte
     */
    private long getCurFreeMem(Context context) {
        // get current system free mem.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Falls back to 1 byte when there is no ActivityManager, which gives a tiny but positive
        // chunk count, so any positive percentage still allocates one chunk.
        long r = 1;
        if (am != null) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            r = mi.availMem;
        }
        return r;
    }

    private Handler getWorkerHandler() {
        // The thread is created once and reused, so later requests run after earlier ones, in the
        // order they were posted.
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread(this.getClass().getName());
            mHandlerThread.start();
            mWorkerHandler = new Handler(mHandlerThread.getLooper());
        }
        return mWorkerHandler;
    }

    private void pressurizedMemInner(Context context, double percentage) {
        // pressurize available memory to percentage
        double toPress = getCurFreeMem(context) * percentage;
        List<Long> chunks = new ArrayList<>(); // chunks
        // Fractional counts round up through the loop: 2.5 allocates at 2.5, 1.5 and 0.5, three
        // chunks in all. A percentage of 0 gives 0 and allocates nothing.
        double nChunk = toPress / ((double) getChunkByteSize());
        while (nChunk > 0) {
            // allocate a specific size of memory
            long chunk = allocateAndFillChunk();
            // A zero handle means the native allocation failed; the loop stops and the chunks
            // already taken are still freed below.
            if (chunk != 0) {
                chunks.add(chunk);
            } else {
                break; // allocation failed, stop allocating
            }
            nChunk--;
        }
        while (chunks.size() > 0) {
            freeChunk(chunks.remove(0));
        }
    }

    public void pressurizedMem(Context context) {
        // PRESSURE_PERCENTAGE is 0.0, so this overload allocates no chunks.
        pressurizedMem(context, PRESSURE_PERCENTAGE);
    }

    public void pressurizedMem(final Context context, final double percentage) {
        getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    pressurizedMemInner(context, percentage);
                } catch (Exception ignored) {
                }
            }
        });
    }

}
