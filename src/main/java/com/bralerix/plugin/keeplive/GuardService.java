package com.bralerix.plugin.keeplive;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the app's process alive for the battery features; the system restarts it when it is
 * killed.
 */
public class GuardService extends Service {

    public static void start(Context context) {
        try {
            context.startService(new Intent(context, GuardService.class));
        } catch (IllegalStateException e) {
            // not allowed from the background
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
