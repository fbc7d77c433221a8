/*
 * Counts how often each event key occurs; EventTask increments the counts and TagentManager reads
 * the total. copyCounts returns a new map holding the same entries.
 */
package app.tagent;

import java.util.HashMap;

public final class EventCache
{
	public HashMap<String, Integer> counts = new HashMap();

	public final HashMap<String, Integer> copyCounts()
	{
		return new HashMap<>(this.counts);
	}

	public final int totalCount()
	{
		int i = 0;
		// A null or empty map gives a total of 0.
		if ((this.counts != null) && (!this.counts.isEmpty()))
		{
			for (Integer count : this.counts.values())
			{
				i += count.intValue();
			}
		}
		return i;
	}
}
