/*
 * Runs doInBackground on whichever thread calls run and delivers one outcome (success, failure or
 * cancellation) through UiThreadExecutor, each followed by onDone. An AtomicInteger state machine
 * settles races between the worker and cancel. Whichever side moves the state out of RUNNING first
 * decides which callbacks are posted, and the other side posts nothing.
 */
package com.netease.ntunisdk.piclib.thread;

import com.netease.ntunisdk.base.UniSdkUtils;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class Task<T> implements Runnable {
    private final static String TAG = "Task";
    private final AtomicInteger state;
    private final int NEW = 0;
    private final int RUNNING = 1;
    private final int EXCEPTIONAL = 2;
    private final int COMPLETING = 3;
    private final int CANCELLED = 4;
    private final int INTERRUPTED = 5;
    private volatile Thread runner;


    public Task() {
        state = new AtomicInteger(NEW);
    }

    @Override
    public void run() {
        // A task runs at most once, and a task cancelled before starting never calls
        // doInBackground.
        if (!state.compareAndSet(NEW, RUNNING)) {
            return;
        }
        runner = Thread.currentThread();
        try {
            final T v = doInBackground();
            // Fails when cancel won the race during doInBackground; the result is dropped because
            // cancel has already posted onCancel and onDone.
            if (!state.compareAndSet(RUNNING, COMPLETING)) {
                return;
            }
            UiThreadExecutor.getUiThreadExecutor().execute(() -> {
                onSuccess(v);
                onDone();
            });
        } catch (InterruptedException e) {
            // Reached both when cancel interrupts the runner and when something else interrupts
            // it.
            UniSdkUtils.e(TAG, "run e: " + e.getMessage());
            // An interrupt that cancel did not cause ends the task as a failure.
            if (!state.compareAndSet(CANCELLED, INTERRUPTED) && state.compareAndSet(RUNNING, EXCEPTIONAL)) {
                UiThreadExecutor.getUiThreadExecutor().execute(() -> {
                    onFailure(e);
                    onDone();
                });
            }
        } catch (Throwable t) {
            UniSdkUtils.e(TAG, "run throwable: " + t.getMessage());
            if (!state.compareAndSet(RUNNING, EXCEPTIONAL)) {
                return;
            }
            UiThreadExecutor.getUiThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    onFailure(t);
                    onDone();
                }
            });
        }
    }

    public void cancel() {
        // Only one of the two transitions can succeed, so onCancel is posted at most once.
        synchronized (state) {
            // Compare-and-set, so a task that the worker has just completed or failed is not also
            // cancelled.
            if (!state.compareAndSet(NEW, CANCELLED) && !state.compareAndSet(RUNNING, CANCELLED)) {
                return;
            }
        }

        // runner is still null if the task was cancelled before it started.
        if (runner != null) {
            runner.interrupt();
        }
        UiThreadExecutor.getUiThreadExecutor().execute(() -> {
            onCancel();
            onDone();
        });
    }

    public boolean isRunning() {
        return state.get() == RUNNING;
    }

    public boolean isCanceled() {
        // True for both CANCELLED and INTERRUPTED.
        return state.get() >= CANCELLED;
    }

    public boolean isDone() {
        // True for every state after RUNNING: failed, completing, cancelled or interrupted.
        return state.get() > RUNNING;
    }

    protected void onDone() {
        // Subclasses that override onDone call super so the task is removed from TaskExecutor's
        // pool map.
        TaskExecutor.TASK_POOL_MAP.remove(this);
    }

    public abstract T doInBackground() throws Throwable;

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable t);

    public abstract void onCancel();
}
