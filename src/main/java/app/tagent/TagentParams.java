/*
 * Static holders filled by the public setters and read by package code such as
 * TagentUploader.buildPayload, which turns any value that is still null into an empty string.
 */
package app.tagent;

import android.content.Context;

/**
 * The values every upload of the event statistics carries, set once from the TagentConfig.
 */
public final class TagentParams {
	private static Context context;
	private static String appId;
	private static String appKey;
	private static String channel;
	private static String userToken;
	private static String sdkVersion;

	private TagentParams()
	{
	}

	public static void setContext(Context ctx)
	{
		// Keeps the application context rather than the one passed in, so this static field does
		// not hold an Activity alive; passing null clears it.
		context = ctx == null ? null : ctx.getApplicationContext();
	}

	public static void setAppId(String id)
	{
		appId = id;
	}

	public static void setAppKey(String key)
	{
		appKey = key;
	}

	public static void setChannel(String ch)
	{
		channel = ch;
	}

	public static void setUserToken(String token)
	{
		userToken = token;
	}

	public static void setSdkVersion(String version)
	{
		sdkVersion = version;
	}

	static Context getContext()
	{
		return context;
	}

	static String getAppId()
	{
		return appId;
	}

	static String getAppKey()
	{
		return appKey;
	}

	static String getChannel()
	{
		return channel;
	}

	static String getUserToken()
	{
		return userToken;
	}

	static String getSdkVersion()
	{
		return sdkVersion;
	}
}
