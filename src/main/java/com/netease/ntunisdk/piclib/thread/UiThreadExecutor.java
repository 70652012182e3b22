/*
 * Executor that runs each command later on the main thread by posting it to the main looper.
 */
package com.netease.ntunisdk.piclib.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class UiThreadExecutor implements Executor {
    private static final UiThreadExecutor INSTANCE = new UiThreadExecutor();

    public static Executor getUiThreadExecutor() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        // Makes a new Handler per call; the command runs after any work already queued on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(command);
    }
}
