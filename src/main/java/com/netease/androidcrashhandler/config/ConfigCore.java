/*
 * Singleton configuration whose thread-snapshot frame limit is always the fixed default of 64.
 */
package com.netease.androidcrashhandler.config;

/**
 * SDK 配置：线程快照截取的最大帧数。
 */
public class ConfigCore {
  // 线程快照默认的最大帧数
  private static final int DEFAULT_THREAD_SNAPSHOT_FRAME_MAX = 64;

  private static final ConfigCore sConfigCore = new ConfigCore();

  private ConfigCore() {}

  public static ConfigCore getInstance() {
    return sConfigCore;
  }

  public int getThreadSnapshotFrameMax() {
    return DEFAULT_THREAD_SNAPSHOT_FRAME_MAX;
  }
}
