package com.netease.ntunisdk.piclib.thread;

/**
 * A Task that the loaders hand to TaskExecutor.
 */
public abstract class PriorityTask<T> extends Task<T> {
}
