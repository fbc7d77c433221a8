/*
 * Runs on the manager's handler thread, where track posts it, and counts one event. It builds a
 * cache key from the value map and increments that key's count in the shared EventCache. It then
 * cancels the pending delayed flush and either arms it again or posts flush kinds 1 and 2 at once.
 * Since every task runs on the same single thread, the cache map is updated by one thread at a
 * time.
 */
package app.tagent;

import android.text.TextUtils;
import android.util.Log;

import app.sdk.tagent.monitor.MonitorStats;

import java.util.HashMap;
import java.util.Set;

public final class EventTask
		implements Runnable
{
	public final boolean flushNow;
	public final String eventName;
	public final HashMap values;
	public final TagentManager manager;

	public EventTask(TagentManager m, HashMap values, String name)
	{
		manager = m;
		this.values = values;
		// This constructor always sets flushNow to true.
		this.flushNow = true;
		this.eventName = name;
	}

	@Override
	public final void run()
	{
		if (DebugFlags.enabled)
			MonitorStats.addCount("on_event.log", 1);
		if ((TagentManager.getHandler(manager) != null) && (this.values != null)){
			// Removing the callback first keeps at most one delayed flush pending.
			TagentManager.getHandler(manager).removeCallbacks(TagentManager.getFlushTask(manager));
			EventCache eventCache = TagentManager.getCache(manager);
			HashMap kvs = this.values;
			// The cache key joins the event values as "key=value`".
			StringBuilder builder = new StringBuilder();
			if ((kvs != null) && (!kvs.isEmpty())){
				// For example, {a=1, b=null} gives "a=1`b=`" in iteration order, so a null value
				// counts the same as "".
				for (String name : (Set<String>) kvs.keySet()){
					builder.append(name);
					builder.append("=");
					String value;
					if (kvs.get(name) != null){
						value = (String) kvs.get(name);
					}
					else{
						value = "";
					}
					builder.append(value);
					builder.append("`");
				}
			}
			else if (DebugFlags.enabled){
				Log.e("TagentCache", "kvs empty");
			}
			String key = builder.toString();
			// An empty map gives an empty key, so nothing is counted, but the flush decision below
			// still runs.
			if (!TextUtils.isEmpty(key)){
				if (eventCache.counts.containsKey(key)){
					int count = eventCache.counts.get(key).intValue();
					eventCache.counts.put(key, Integer.valueOf(count + 1));
				}
				else{
					eventCache.counts.put(key, Integer.valueOf(1));
				}
				if (DebugFlags.enabled){
					Log.d("TagentCache", key + "ev_vl=" + String.valueOf(eventCache.counts.get(key)));
				}
			}
			else if (DebugFlags.enabled){
				Log.e("TagentCache", "cache key empty");
			}
			// This compares the number of distinct keys, not the total count, against the
			// threshold, whose default is 5.
			if ((eventCache.counts.size() < TagentManager.getEventThreshold(manager)) && (!this.flushNow)){
				// Events named "model" or "upload" never arm the delayed flush.
				if ((TagentManager.getHandler(manager) != null) && (!this.eventName.equals("model")) && (!this.eventName.equals("upload"))){
					// The delay is in seconds, so the default of 15 becomes 15000 ms.
					TagentManager.getHandler(manager).postDelayed(TagentManager.getFlushTask(manager), TagentManager.getFlushDelay(manager) * 1000L);
				}

			}
			else{
				// Both flushes are posted to the same handler, so kind 1 runs before kind 2.
				manager.scheduleFlush(1);
				if (this.flushNow){
					manager.scheduleFlush(2);
				}
			}

			return;
		}
		// When the handler or values is null, the event is dropped.
		if (DebugFlags.enabled){
			Log.e("TagentManager", "handler is null ? " + (TagentManager.getHandler(this.manager) == null));
			Log.e("TagentManager", "values is null ? " + (this.values == null));
		}
	}

}
