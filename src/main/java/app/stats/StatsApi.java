/*
 * Sets up a stats channel with app credentials and sends key-value reports; StatsReporter
 * implements it.
 */
package app.stats;

import java.util.HashMap;

public abstract interface StatsApi
{
	public abstract void configure(String appId, String appKey, String channel, String userToken);

	public abstract void report(HashMap<String, String> values);
}
