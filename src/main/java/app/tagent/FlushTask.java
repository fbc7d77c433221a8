package app.tagent;

import android.util.Log;

import app.sdk.tagent.monitor.MonitorStats;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs on the manager's handler thread. What 1 writes the counted events of the cache to an
 * encrypted file and empties the cache; what 2 uploads every cached file.
 */
public final class FlushTask
		implements Runnable
{
	private static final int SAVE = 1;
	private static final int UPLOAD = 2;

	public final TagentManager manager;
	public final int what;

	public FlushTask(TagentManager manager, int what)
	{
		this.manager = manager;
		this.what = what;
	}

	@Override
	public final void run()
	{
		// Any other what value does nothing.
		if (this.what == SAVE)
			save();
		else if (this.what == UPLOAD)
			upload();
	}

	/**
	 * One record per flush: {"time":seconds,"first":0|1,"events":["k=v`…`ev_vl=count", …]}, where
	 * "first" marks the first flush of an install that has no device id.
	 */
	private void save()
	{
		EventCache cache = TagentManager.getCache(this.manager);
		TagentStorage storage = TagentManager.getStorage(this.manager);
		if ((cache == null) || (storage == null) || (cache.counts.isEmpty()))
			return;
		// The snapshot is taken before the cache is cleared. Events counted while the file is
		// written go into the emptied cache, and on failure they are merged back below.
		HashMap<String, Integer> counts = cache.copyCounts();
		cache.counts.clear();
		try
		{
			JSONArray events = new JSONArray();
			int total = 0;
			for (Map.Entry<String, Integer> entry : counts.entrySet())
			{
				// No separator is added here: the key runs straight into "ev_vl=count", which
				// countEvents finds again with lastIndexOf.
				events.put(entry.getKey() + "ev_vl=" + entry.getValue());
				total += entry.getValue().intValue();
			}
			JSONObject record = new JSONObject();
			// Seconds, not milliseconds.
			record.put("time", System.currentTimeMillis() / 1000L);
			record.put("first", TagentManager.checkFirstLaunch(this.manager) ? 1 : 0);
			record.put("events", events);
			String encrypted = storage.crypto.encrypt(record.toString());
			// A null result from encrypt, or a failed write, falls through to the merge below,
			// just as an exception does.
			if ((encrypted != null) && (storage.saveData(encrypted.getBytes("UTF-8"))))
			{
				if (DebugFlags.enabled)
					MonitorStats.addCount("save_file.log", total);
				// Returning here skips the merge below, so a saved count is never kept in the
				// cache as well.
				return;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Not saved: the counts go back into the cache for the next flush.
		for (Map.Entry<String, Integer> entry : counts.entrySet())
		{
			// Merges the unsaved counts with any counted meanwhile. For example, 3 unsaved plus 2
			// new gives 5 for the next flush.
			Integer now = cache.counts.get(entry.getKey());
			cache.counts.put(entry.getKey(), Integer.valueOf(entry.getValue().intValue() + (now == null ? 0 : now.intValue())));
		}
		if (DebugFlags.enabled)
			Log.e("TagentManager", "save events fail");
	}

	private void upload()
	{
		TagentStorage storage = TagentManager.getStorage(this.manager);
		TagentUploader uploader = TagentManager.getUploader(this.manager);
		if ((storage == null) || (uploader == null))
			return;
		// Every pending file goes out in one upload call. The storage deletes them only when the
		// uploader reports success.
		List<String> records = storage.loadPendingFiles();
		if ((records == null) || (records.isEmpty()))
			return;
		// The file count for monitoring is only worked out in debug builds, because it parses
		// every record.
		if (DebugFlags.enabled)
		{
			int total = 0;
			for (String record : records)
				total += countEvents(record);
			MonitorStats.addCount("get_file.log", total);
		}
		uploader.upload(records);
	}

	// Sum of the ev_vl counts of one saved record.
	private static int countEvents(String record)
	{
		int total = 0;
		try
		{
			JSONArray events = new JSONObject(record).optJSONArray("events");
			for (int i = 0; (events != null) && (i < events.length()); i++)
			{
				String event = events.optString(i);
				// lastIndexOf takes the count after the final "ev_vl=". For example, "a=1`ev_vl=3"
				// adds 3. The 6 below is the length of "ev_vl=".
				int at = event.lastIndexOf("ev_vl=");
				if (at >= 0)
					total += Integer.parseInt(event.substring(at + 6));
			}
		}
		catch (Exception e)
		{
			// A record that is not JSON, or a count that is not a number, stops the sum. Whatever
			// was counted before it is returned.
			e.printStackTrace();
		}
		return total;
	}
}
