package com.elvatix.library.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

    /**
     * Runs now when called on the main thread, else posts to it.
     */
    public static void runOnMainThread(Runnable runnable) {
        // On the main thread it runs inline, before the caller continues. From other threads it is
        // posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
