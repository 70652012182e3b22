package com.netease.ntunisdk.piclib.thread;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class TaskExecutor {
    /**
     * Tasks that were started and are not done yet; Task.onDone removes them.
     */
    public static final Map<Task<?>, Future<?>> TASK_POOL_MAP = new ConcurrentHashMap<>();

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void execute(Task<?> task) {
        // The task is in the map before it runs, so its onDone always finds it there.
        FutureTask<Object> future = new FutureTask<>(task, null);
        TASK_POOL_MAP.put(task, future);
        POOL.execute(future);
    }
}
