/*
 * Coordinates event collection. The constructor starts a dedicated HandlerThread and links the
 * cache, storage and uploader back to this object as data source, listener and callback. init
 * copies the config once, track posts an EventTask, and scheduleFlush posts a FlushTask with a
 * kind code. All of this work queues on that one thread. Every post needs a non-null handler and a
 * completed init. A first-launch flag is kept in shared preferences.
 */
package app.tagent;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import app.sdk.tagent.monitor.MonitorStats;

import app.sdk.util.PrefsHelper;

import java.util.HashMap;

public class TagentManager
		implements EventSink, TagentStorage.UploadCallback, TagentUploader.UploadDataSource, TagentUploader.UploadListener
{
	public Context context;
	public boolean initialized = false;
	public EventCache cache;
	public TagentUploader uploader;
	public TagentStorage storage;
	public HandlerThread handlerThread;
	public Handler handler;
	public int eventThreshold;
	public long flushDelaySeconds;
	/**
	 * volatile makes a change from checkFirstLaunch on one thread visible on the others.
	 */
	public volatile boolean firstLaunch = true;
	/**
	 * One shared instance, so EventTask's removeCallbacks can cancel the pending delayed flush
	 * before reposting it.
	 */
	public Runnable flushTask = new Runnable()
	{
		@Override
		public final void run()
		{
			TagentManager.this.scheduleFlush(1);
		}
	};

	public TagentManager(Context context, CryptoProvider crypto)
	{
		this.context = context;
		// The thread must be started before getLooper, which returns null for a thread that is not
		// alive.
		this.handlerThread = new HandlerThread("TagentManager", 0);
		this.handlerThread.start();
		this.handler = new Handler(this.handlerThread.getLooper());
		this.cache = new EventCache();
		this.storage = new TagentStorage(context, crypto);
		this.uploader = new TagentUploader(crypto);
		// The manager serves as the uploader's data source and listener and as the storage
		// callback.
		this.uploader.setDataSource(this);
		this.uploader.setStorage(this.storage);
		this.storage.callback = this;
		this.uploader.listener = this;
		// The flag defaults to true when the key has never been written.
		this.firstLaunch = PrefsHelper.getPreferences(context).getBoolean("cf79c465b621", true);
	}

	@Override
	public final void init(Context context, TagentConfig config)
	{
		// Only the first call takes effect; later configs are ignored.
		if ((this.handler != null) && (!this.initialized))
		{
			if (DebugFlags.enabled)
				Log.d("TagentManager", config.toString());
			this.storage.retentionSeconds = config.retentionTime;
			this.uploader.requestHost = config.requestHost;
			this.uploader.context = context;
			TagentParams.setContext(context);
			TagentParams.setAppId(config.appId);
			TagentParams.setAppKey(config.appKey);
			TagentParams.setChannel(config.channel);
			TagentParams.setUserToken(config.userToken);
			TagentParams.setSdkVersion(config.sdkVersion);
			this.eventThreshold = config.cacheSize;
			this.flushDelaySeconds = config.flushInterval;
			if (DebugFlags.enabled)
				MonitorStats.init(context);
			this.initialized = true;
		}
	}

	@Override
	public final void track(String event, HashMap<String, String> eventData)
	{
		// Events tracked before init are dropped, not queued.
		if ((this.handler != null) && (this.initialized))
			this.handler.post(new EventTask(this, eventData, event));
	}

	@Override
	public final void onUploadSuccess(int count)
	{
		HashMap<String, String> kvs = new HashMap();

		kvs.put("rst", "1");
		kvs.put("size", String.valueOf(count));

		if (DebugFlags.enabled)
		{
			int eventCount = MonitorStats.getEventCount();
			int saveCount = MonitorStats.getSaveCount();
			int getCount = MonitorStats.getReadCount();
			int cacheCount = cache.totalCount();

			Log.d("TagentManager", "event count " + eventCount + " save count " + saveCount + " get count " + getCount + "cache count " + cacheCount);
			// Monitor counts are added only when saves are at least equal to reads.
			if (saveCount >= getCount)
			{
				kvs.put("ev_cnt", String.valueOf(eventCount));
				kvs.put("sv_cnt", String.valueOf(saveCount));
				kvs.put("get_cnt", String.valueOf(getCount));
				kvs.put("cch_cnt", String.valueOf(cacheCount));
				MonitorStats.writeText("upl_suc.log", String.valueOf(eventCount) + "," + saveCount + "," + getCount + "," + cacheCount);
			}
			// Resets the file counters to 0 and sets the event counter to the current cache total.
			MonitorStats.writeCount("on_event.log", cacheCount);
			MonitorStats.writeCount("save_file.log", 0);
			MonitorStats.writeCount("get_file.log", 0);
		}

		kvs.put("ev_ct", "monitor");
		kvs.put("ev_ac", "upSuc");
	}

	@Override
	public final void onUploadFail()
	{

	}

	/**
	 * EventTask and flushTask use kind 1, and EventTask adds kind 2 when flushNow is set.
	 */
	public final void scheduleFlush(int what)
	{
		if ((this.handler != null) && (this.initialized))
			this.handler.post(new FlushTask(this, what));
	}

	/**
	 * These static accessors give EventTask and other tagent classes the manager's fields.
	 */
	public static Handler getHandler(TagentManager manager){
		return manager.handler;
	}

	public static Runnable getFlushTask(TagentManager manager){
		return manager.flushTask;
	}

	public static EventCache getCache(TagentManager manager){
		return manager.cache;
	}

	public static int getEventThreshold(TagentManager manager){
		return manager.eventThreshold;
	}

	public static long getFlushDelay(TagentManager manager){
		return manager.flushDelaySeconds;
	}

	public static TagentStorage getStorage(TagentManager manager){
		return manager.storage;
	}

	public static TagentUploader getUploader(TagentManager manager){
		return manager.uploader;
	}

	// Returns true only on the first call, and then only on Android 10+ when no id is stored.
	public static boolean checkFirstLaunch(TagentManager manager){
		boolean first = false;
		if (manager.firstLaunch){
			// The flag is cleared in memory and in preferences before the device-id check, so
			// later calls return false whatever that check finds; apply writes asynchronously.
			manager.firstLaunch = false;
			PrefsHelper.getPreferences(manager.context).edit().putBoolean("cf79c465b621", false).apply();
			// Q is API level 29.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
			{
				String deviceId = TagentUtils.getDeviceId(manager.context);
				if (TextUtils.isEmpty(deviceId))
				{
					first = true;
				}
			}
		}
		return first;
	}
}
