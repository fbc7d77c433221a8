/*
 * Global switch, false by default, that turns on debug logging and monitor counters across the
 * tagent code.
 */
package app.tagent;

public final class DebugFlags
{
	public static boolean enabled = false;
}
