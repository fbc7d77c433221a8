/*
 * Sends error reports to the server off the calling thread, wrapping each
 * ErrorLogRequest.reportError call in a task on one shared cached thread pool; a failed request is
 * printed and dropped.
 */
package sdk.crash;

import app.api.request.ErrorLogRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncLogger {

    public final static ExecutorService executor = Executors.newCachedThreadPool();

    public static void submitEvent(final int code) {
        // An event is a log with data id "0" and an empty message.
        submitLog(code, "0", "");
    }

    public static void submitLog(final int code, final String dataId, final String msg) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    new ErrorLogRequest().reportError(code, dataId, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
