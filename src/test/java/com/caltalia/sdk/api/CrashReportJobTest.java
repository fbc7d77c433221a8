/*
 * Throws on a named worker thread after the SDK has started. It checks that the crash reaches the
 * server as a cmd 901 task with id 2, whose log holds the app id, the device model and the stack
 * trace. It also checks that the game's earlier handler still receives the exception. That handler
 * is set before initSdk, so the SDK's handler, installed afterwards, has it to pass the crash on
 * to.
 */
package com.caltalia.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stub.server.StandInServer;
import testing.Flow;

/** An uncaught exception on a game thread is reported to the server, then handed on. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportJobTest {

    @Test
    public void uncaughtCrashIsReportedAndPassedOn() throws Exception {
        final StandInServer server = Flow.server();
        final Throwable[] passedOn = new Throwable[1];
        // The game's own handler, set before the SDK starts.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
        Flow.initSdk();

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("关卡数据损坏");
        }, "game-worker");
        worker.start();
        // join returns only after the thread has died, and the uncaught handler runs on that
        // thread before it dies.
        worker.join();

        final Map<String, String>[] report = new Map[1];
        // Other 901 tasks, such as the launch event with id 1, also arrive, so the crash is picked
        // out by id 2 rather than taken first.
        Flow.waitFor("the crash report", () -> {
            for (Map<String, String> task : server.received(901)) {
                if ("2".equals(task.get("id"))) {
                    report[0] = task;
                }
            }
            return report[0] != null;
        });
        String log = report[0].get("errorlog");
        assertTrue(log, log.contains("AppId=1001"));
        assertTrue(log, log.contains("机型："));
        assertTrue(log, log.contains("--崩溃日志--\njava.lang.IllegalStateException: 关卡数据损坏"));
        // The trace must name this test class, since the throwing lambda is defined in it.
        assertTrue(log, log.contains("at " + CrashReportJobTest.class.getName()));
        assertEquals("0", report[0].get("dataid"));
        assertTrue(passedOn[0] instanceof IllegalStateException);
    }
}
