/*
 * Holds settings that cannot change once built, copied from a mutable Builder; TagentManager.init
 * reads them to set retention, upload host, identifiers, event threshold and flush delay.
 */
package app.tagent;

public final class TagentConfig
{
	/**
	 * Given in seconds and compared with the age of each stored file in seconds.
	 */
	public final long retentionTime;
	public final String requestHost;
	public final String sdkVersion;
	public final String appId;
	public final String appKey;
	public final String channel;
	public final String userToken;
	/**
	 * EventTask compares this with the number of distinct cached keys.
	 */
	public final int cacheSize;
	/**
	 * Given in seconds and multiplied by 1000 for postDelayed.
	 */
	public final long flushInterval;

	@Override
	public final String toString()
	{
		// appKey, channel and userToken are left out of this string, which init logs in debug
		// mode.
		return "[retention time " + retentionTime + ", request host " + requestHost + ", sdk version " + sdkVersion + ", app id " + appId + ", cache size " + cacheSize + ", flush interval " + flushInterval + "]";
	}

	public TagentConfig(TagentConfig.Builder builder)
	{
		this.retentionTime = builder.retentionTime;
		this.requestHost = builder.requestHost;
		this.sdkVersion = builder.sdkVersion;
		this.appId = builder.appId;
		this.appKey = builder.appKey;
		this.channel = builder.channel;
		this.userToken = builder.userToken;
		this.cacheSize = builder.cacheSize;
		this.flushInterval = builder.flushInterval;
	}

	/**
	 * The byte argument is ignored; this only delegates to the one-argument constructor.
	 */
	public TagentConfig(TagentConfig.Builder builder, byte unused)
	{
		this(builder);
	}

	public static final class Builder
	{
		public String appId;
		public String appKey;
		public String channel;
		public String userToken;
		/**
		 * 259200 seconds is 3 days.
		 */
		public long retentionTime = 259200L;
		public String requestHost;
		public String sdkVersion;
		public int cacheSize = 5;
		public long flushInterval = 15L;
	}
}
