/*
 * TagentManager fulfils this contract: call init once with a config, then track named events with
 * their value maps.
 */
package app.tagent;

import android.content.Context;

import java.util.HashMap;

public abstract interface EventSink
{
	public abstract void init(Context context, TagentConfig config);

	public abstract void track(String event, HashMap<String, String> values);
}
