package com.caltalia.framework.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.caltalia.framework.FwManager;
import com.caltalia.framework.utils.BroadcastUtil;
import com.caltalia.framework.utils.ToastUtil;

import java.util.ArrayList;

/**
 * Presenter with a handler on the main looper and one on its own background HandlerThread.
 * Work is queued as messages: handleBackgroundMessage runs on the worker thread, handleUiMessage on
 * the main thread. The broadcast actions listed in setupActions are received through
 * BroadcastUtil from construction until onDestroy, so a presenter without a screen works too.
 * The base uses no message codes of its own.
 */
public class BaseWorkerPresenter<V> extends BasePresenter<V> {
    /**
     * The view itself when it is a Context, else the Context it belongs to, else the application
     * context.
     */
    protected Context mContext;

    private final Handler mUiHandler;
    private final HandlerThread mWorkerThread;
    private final Handler mBackgroundHandler;
    private BaseBroadcastReceiver mReceiver;

    public BaseWorkerPresenter() {
        this(null);
    }

    public BaseWorkerPresenter(V view) {
        super(view);
        // Set before registerActions, so setupActions and handleBroadcast can already use
        // mContext.
        mContext = findContext(view);
        // The main looper is named explicitly, so the presenter can be built on any thread.
        mUiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleUiMessage(msg);
            }
        };
        // One thread per presenter, named after the subclass: a FooPresenter runs on
        // "FooPresenter-worker". It lives until onDestroy quits it.
        mWorkerThread = new HandlerThread(getClass().getSimpleName() + "-worker");
        mWorkerThread.start();
        // getLooper waits until the started thread has its looper, so start must come first.
        mBackgroundHandler = new Handler(mWorkerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleBackgroundMessage(msg);
            }
        };
        // Last step, so both handlers exist before a broadcast can arrive. setupActions runs
        // inside this base constructor, so fields the subclass sets in its own constructor are
        // still null or zero there.
        registerActions();
    }

    private static Context findContext(Object view) {
        Context context = null;
        if (view instanceof Context) {
            context = (Context) view;
        } else if (view instanceof Fragment) {
            // getActivity is null while the fragment is not attached; the application context is
            // used then.
            context = ((Fragment) view).getActivity();
        } else if (view instanceof Dialog) {
            context = ((Dialog) view).getContext();
        }
        return context != null ? context : FwManager.getContext();
    }

    /**
     * Asks the subclass for its actions and listens to them while the presenter lives.
     */
    private void registerActions() {
        ArrayList<String> actions = new ArrayList<String>();
        setupActions(actions);
        // No actions: no receiver is made, and onDestroy has nothing to unregister.
        if (actions.isEmpty()) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        mReceiver = new BaseBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                handleBroadcast(context, intent);
            }
        };
        BroadcastUtil.registerMultiReceiver(mReceiver, filter);
    }

    /**
     * Adds the broadcast actions to listen to. Called from the constructor, before the subclass's
     * own fields are set.
     */
    public void setupActions(ArrayList<String> actions) {
    }

    /**
     * A broadcast with one of the actions from setupActions, on the main thread.
     */
    public void handleBroadcast(Context context, Intent intent) {
    }

    /**
     * Runs on the background thread.
     */
    public void handleBackgroundMessage(Message msg) {
    }

    /**
     * Runs on the main thread.
     */
    public void handleUiMessage(Message msg) {
    }

    public Message obtainBackgroundMessage() {
        return mBackgroundHandler.obtainMessage();
    }

    public Message obtainUiMessage() {
        return mUiHandler.obtainMessage();
    }

    public void sendBackgroundMessage(Message msg) {
        mBackgroundHandler.sendMessage(msg);
    }

    public void sendEmptyBackgroundMessage(int what) {
        mBackgroundHandler.sendEmptyMessage(what);
    }

    public void sendEmptyBackgroundMessageDelayed(int what, long delayMillis) {
        mBackgroundHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void removeBackgroundMessages(int what) {
        mBackgroundHandler.removeMessages(what);
    }

    public void sendUiMessage(Message msg) {
        mUiHandler.sendMessage(msg);
    }

    public void sendEmptyUiMessage(int what) {
        mUiHandler.sendEmptyMessage(what);
    }

    public void sendEmptyUiMessageDelayed(int what, long delayMillis) {
        mUiHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    /**
     * Runs the action at once when called on the main thread, else posts it there.
     */
    public void runOnUiThread(Runnable action) {
        // Inline on the main thread, so the action runs before the caller goes on; from other
        // threads it queues behind messages already posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mUiHandler.post(action);
        }
    }

    /**
     * Safe from any thread: ToastUtil shows it on the main thread.
     */
    public void showToast(String message) {
        ToastUtil.show(message);
    }

    /**
     * Stops listening to broadcasts, drops pending UI work and ends the background thread; the
     * presenter is not used again afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            BroadcastUtil.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        // A null token removes every pending message and runnable of the handler, delayed ones
        // included.
        mUiHandler.removeCallbacksAndMessages(null);
        mBackgroundHandler.removeCallbacksAndMessages(null);
        // quit discards what is still queued; a message being handled finishes first. Messages
        // sent to the background handler after this are not delivered.
        mWorkerThread.quit();
    }
}
