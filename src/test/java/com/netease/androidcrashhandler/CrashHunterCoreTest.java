/*
 * Robolectric tests that drive CrashHunterCore through its JSON command handler and direct calls.
 * They check what lands in the upload folder and in the user callback. setUp re-initialises the
 * kit and installs a callback that queues each event as "type data". onlyZip reads the single
 * expected BACKTRACE_SNAPSHOT_ zip into a name-to-content map and deletes it, so each later count
 * starts from zero.
 */
package com.netease.androidcrashhandler;

import static org.junit.Assert.*;

import com.netease.androidcrashhandler.GameThreadHeartBeat.GameThreadHeartBeatManager;
import com.netease.androidcrashhandler.entity.di.DiInfo;
import com.netease.androidcrashhandler.init.InitProxy;
import com.netease.androidcrashhandler.util.CUtil;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CrashHunterCoreTest {
  private final CrashHunterCore core = CrashHunterCore.getInstance();
  private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

  @Before
  public void setUp() {
    NTCrashHunterKit.sharedKit().init(RuntimeEnvironment.getApplication());
    NTCrashHunterKit.sharedKit().setNTEventOccurCallBack((t, d) -> events.add(t + " " + d));
  }

  private File[] zips() {
    return new File(InitProxy.sUploadFilePath).listFiles((d, n) -> n.endsWith(".zip"));
  }

  private Map<String, String> onlyZip() throws Exception {
    File[] zips = zips();
    assertEquals(1, zips.length);
    assertTrue(zips[0].getName().startsWith("BACKTRACE_SNAPSHOT_"));
    Map<String, String> m = new HashMap<>();
    try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zips[0]))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        m.put(e.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
      }
    }
    zips[0].delete();
    return m;
  }

  private void ext(String json) {
    core.extendFuncHandler(json);
  }

  @Test
  public void detectAnrReportsSuspendsAndStops() throws Exception {
    long main = Thread.currentThread().getId();
    try {
      ext("{\"methodId\":\"detectANR\",\"enabled\":true}");
      // The test thread is the main thread, whose id the report must carry. Its looper runs the
      // heartbeat only when idled, so a report arrives within about one second.
      assertEquals(GameThreadHeartBeatManager.EVENT_TYPE_ANR + " {\"mainThreadId\":" + main + "}",
          events.poll(3, TimeUnit.SECONDS));
      long end = System.currentTimeMillis() + 1600;
      // Idling the main looper every 50 ms answers each heartbeat, so 1600 ms pass without a
      // report.
      while (System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper();
        Thread.sleep(50);
      }
      assertTrue(events.isEmpty());
      ext("{\"methodId\":\"suspendDetectANR\",\"suspend\":true}");
      // While suspended the wait restarts on each tick, so no report comes within 1800 ms. After
      // resume, the pending heartbeat times out again.
      assertNull(events.poll(1800, TimeUnit.MILLISECONDS));
      ext("{\"methodId\":\"suspendDetectANR\",\"suspend\":false}");
      assertNotNull(events.poll(3, TimeUnit.SECONDS));
    } finally {
      ext("{\"methodId\":\"detectANR\",\"enabled\":false}");
    }
    // After the finally block disables detection, any thread named GameThreadHeartBeat must end
    // within two seconds.
    for (Thread t : Thread.getAllStackTraces().keySet()) {
      if (t.getName().equals("GameThreadHeartBeat")) {
        t.join(2000);
        assertFalse(t.isAlive());
      }
    }
  }

  @Test
  public void captureThreadBacktraceKeepsLimit() throws Exception {
    String cmd = "{\"methodId\":\"captureThreadBacktrace\",\"tid\":"
        + Thread.currentThread().getId() + "}";
    // Before a limit is set, this command writes no zip.
    ext(cmd);
    assertEquals(0, zips().length);
    core.setCaptureThreadBackTraceLimit(1);
    // Malformed JSON, another methodId and a negative tid make no zip. They also leave the
    // allowance of 1 unused, as the next call shows.
    ext("{bad");
    ext("{\"methodId\":\"other\",\"tid\":1}");
    ext("{\"methodId\":\"captureThreadBacktrace\",\"tid\":-5}");
    assertEquals(0, zips().length);
    ext(cmd);
    assertTrue(onlyZip().get("backtrace.stack").contains("captureThreadBacktraceKeepsLimit"));
    // The single allowance is spent, so a repeat writes nothing.
    ext(cmd);
    assertEquals(0, zips().length);
  }

  @Test
  public void sendThreadBackTraceZipsSnapshot() throws Exception {
    NTCrashHunterKit.sharedKit().setParam("uid", "u1");
    core.sendThreadBackTrace("my stack");
    Map<String, String> m = onlyZip();
    assertEquals("my stack", m.get("backtrace.stack"));
    // The zip bundles the device-info file, which the test expects to say sdk_int=35, and the
    // parameter file with the uid set above.
    assertTrue(m.get(DiInfo.sCurFileName).contains("sdk_int=35"));
    assertEquals("u1", new JSONObject(m.get(CUtil.PARAM_FILE_NAME)).getString("uid"));
    // No unzipped snapshot folder may remain once the zip is written.
    assertEquals(0, new File(InitProxy.sUploadFilePath)
        .listFiles((d, n) -> n.startsWith("BACKTRACE_SNAPSHOT_") && !n.endsWith(".zip")).length);
  }

  @Test
  public void captureThreadBackTraceOfLiveAndMissingThread() throws Exception {
    assertTrue(core.captureThreadBackTrace(Thread.currentThread().getId()));
    String stack = onlyZip().get("backtrace.stack");
    assertTrue(stack.contains("captureThreadBackTraceOfLiveAndMissingThread"));
    // At most 65 lines, leaving room for ConfigCore's 64-frame limit plus one more line.
    assertTrue(stack.split("\n").length <= 65);
    // A missing thread returns false and leaves neither a snapshot folder nor a zip.
    assertFalse(core.captureThreadBackTrace(-1));
    assertEquals(0, new File(InitProxy.sUploadFilePath).list((d, n) -> n.startsWith("BACKTRACE_SNAPSHOT_")).length);
  }

  @Test
  public void callbackToUserReachesCallbackAndSwallowsErrors() throws Exception {
    core.callbackToUser(7, new JSONObject("{\"a\":1}"));
    assertEquals("7 {\"a\":1}", events.poll());
    NTCrashHunterKit.sharedKit().setNTEventOccurCallBack((t, d) -> {
      throw new IllegalStateException("boom");
    });
    // Passes only if the callback's exception is not rethrown to the caller.
    core.callbackToUser(7, new JSONObject());
  }
}
