/*
 * Watches the main thread for stalls. A daemon thread posts a tiny task to the main looper every
 * 250 ms. When one of those tasks stays unanswered for 1000 ms while not suspended, the thread
 * reports an ANR once through CrashHunterCore.callbackToUser. startPlugin and disablePlugin start
 * and stop that one watcher under the instance lock. suspendOrResumeGameThreadHeartBeat sets a
 * flag that the watcher reads on each tick, and every caller goes through the same singleton.
 */
package com.netease.androidcrashhandler.GameThreadHeartBeat;

import android.os.Handler;
import android.os.Looper;

import com.netease.androidcrashhandler.CrashHunterCore;
import com.netease.androidcrashhandler.util.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主线程心跳检测（ANR）：按固定间隔向主线程投递心跳，心跳等待超过超时时间且未暂停时，
 * 通过 CrashHunterCore.callbackToUser 上报 ANR 事件。
 */
public class GameThreadHeartBeatManager {
  // 回调给用户的 ANR 事件类型，数据为 {"mainThreadId": 主线程ID}
  public static final int EVENT_TYPE_ANR = 1;

  // 心跳间隔与超时时间（毫秒）
  private static final long HEART_BEAT_INTERVAL = 250;
  private static final long ANR_TIMEOUT = 1000;

  private static final GameThreadHeartBeatManager sInstance = new GameThreadHeartBeatManager();

  private Thread mWatchThread;
  /**
   * Volatile so that the watcher thread sees a suspend set from another thread on its next tick.
   */
  private volatile boolean mSuspended = false;

  private GameThreadHeartBeatManager() {}

  public static GameThreadHeartBeatManager getInstance() {
    return sInstance;
  }

  /**
   * A call while a watcher already exists returns at once, so repeated starts never make a second
   * watcher.
   */
  public synchronized void startPlugin() {
    if (mWatchThread != null) {
      return;
    }
    LogUtils.i("trace", "GameThreadHeartBeatManager [startPlugin]");
    mWatchThread = new Thread(this::watch, "GameThreadHeartBeat");
    mWatchThread.setDaemon(true);
    mWatchThread.start();
  }

  public synchronized void disablePlugin() {
    if (mWatchThread == null) {
      return;
    }
    LogUtils.i("trace", "GameThreadHeartBeatManager [disablePlugin]");
    // The interrupt either breaks the watcher's sleep or ends its loop at the next check. Clearing
    // the field lets a later startPlugin create a fresh thread.
    mWatchThread.interrupt();
    mWatchThread = null;
  }

  public void suspendOrResumeGameThreadHeartBeat(boolean suspend) {
    LogUtils.i("trace", "GameThreadHeartBeatManager [suspendOrResumeGameThreadHeartBeat] " + suspend);
    mSuspended = suspend;
  }

  private void watch() {
    Looper mainLooper = Looper.getMainLooper();
    Handler handler = new Handler(mainLooper);
    // Starts true so that the first tick posts a heartbeat at once.
    AtomicBoolean answered = new AtomicBoolean(true);
    long waitStart = 0;
    boolean reported = false;
    while (!Thread.currentThread().isInterrupted()) {
      long now = System.currentTimeMillis();
      if (answered.get()) {
        // 上一次心跳已被主线程处理，投递新的心跳
        answered.set(false);
        waitStart = now;
        // A new heartbeat re-arms reporting, so each stall is reported at most once.
        reported = false;
        handler.post(() -> answered.set(true));
      } else if (mSuspended) {
        // 暂停期间不计等待时间
        waitStart = now;
      } else if (!reported && now - waitStart >= ANR_TIMEOUT) {
        // Example: a heartbeat is posted at 0 ms and never runs. The ticks at 250, 500 and 750 ms
        // see less than 1000 ms; the tick near 1000 ms reports. Later ticks stay quiet until the
        // main thread answers and a new heartbeat is posted.
        reported = true;
        reportAnr(mainLooper.getThread().getId());
      }
      try {
        Thread.sleep(HEART_BEAT_INTERVAL);
      } catch (InterruptedException e) {
        break;
      }
    }
  }

  private void reportAnr(long mainThreadId) {
    LogUtils.i("trace", "GameThreadHeartBeatManager [reportAnr] main thread blocked");
    try {
      JSONObject data = new JSONObject();
      data.put("mainThreadId", mainThreadId);
      CrashHunterCore.getInstance().callbackToUser(EVENT_TYPE_ANR, data);
    } catch (JSONException e) {
      LogUtils.i("trace", "GameThreadHeartBeatManager [reportAnr] error: " + e);
    }
  }
}
