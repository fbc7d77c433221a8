/*
 * Runs a Task's run method on a shared thread pool through AsyncTask and hands the result to a
 * ResultCallback in onPostExecute, which AsyncTask calls on the main thread.
 */
package app.sdk.helper;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务执行器
 * 使用AsyncTask在线程池中执行任务, 结果在UI线程回调
 */
public class TaskRunner {

  /**
   * With an unbounded LinkedBlockingQueue, ThreadPoolExecutor creates threads only up to the core
   * size, so at most 5 tasks run at once and the rest wait; the maximum of 10 and the 30-second
   * keep-alive matter only above the core.
   */
  public static final Executor executor = new ThreadPoolExecutor(5, 10, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

  public static abstract class ResultCallback<T> {
    public abstract void onResult(T result);
  }

  public static <T> void execute(final Task<T> task, final ResultCallback<T> callback) {
    new AsyncTask<Task<T>, Integer, T>() {
      public T doInBackground(Task<T>[] taskList) {
        // Only the first task is run, and execute always passes exactly one.
        if (taskList != null && taskList.length > 0) {
          return taskList[0].run();
        }
        return null;
      }

      @Override
      public void onPostExecute(T t) {
        // With a null callback the result is discarded.
        if (callback != null) {
          callback.onResult(t);
        }
      }

    }.executeOnExecutor(executor, task);
  }

  public static abstract class Task<T> {
    //子线程处理业务
    public abstract T run();
  }
}
