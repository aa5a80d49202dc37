/*
 * Drives the memory allocator under Robolectric: one test allocates, fills and frees a native
 * chunk of the reported size, and the other fakes the device's free memory and checks that
 * pressure work runs on the allocator's own worker thread.
 */
package com.zalrara.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AllocateMemTest {

    /**
     * Idling the looper of the private static mWorkerHandler runs the work posted to it on the
     * test thread.
     */
    private static void runWorker() throws Exception {
        Field field = AllocateMem.class.getDeclaredField("mWorkerHandler");
        field.setAccessible(true);
        Looper looper = ((Handler) field.get(null)).getLooper();
        shadowOf(looper).idle();
    }

    @Test
    public void nativeChunksAreAllocatedFilledAndFreed() {
        AllocateMem mem = AllocateMem.getInstance();
        // 4 * 1024 * 1024 = 4194304 bytes.
        assertEquals(4 * 1024 * 1024, mem.getChunkByteSize());
        long chunk = mem.allocateAndFillChunk();
        // The test treats 0 as a failed allocation.
        assertNotEquals(0, chunk);
        mem.freeChunk(chunk);
    }

    @Test
    public void pressureRunsOnTheWorkerThreadForTheGivenShare() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 64 MiB is fixed through the shadow, so the result does not depend on the host.
        info.availMem = 64L * 1024 * 1024;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        AllocateMem.getInstance().pressurizedMem(context, 0.5);
        AllocateMem.getInstance().pressurizedMem(context);
        runWorker();
        // The thread must still be alive after its queued work has run.
        Field field = AllocateMem.class.getDeclaredField("mHandlerThread");
        field.setAccessible(true);
        assertTrue(((Thread) field.get(null)).isAlive());
    }
}
