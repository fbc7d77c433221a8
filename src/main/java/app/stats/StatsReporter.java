/*
 * Connects a Crypto to the tagent pipeline. It wraps the Crypto as a CryptoProvider and hands it
 * to a new TagentManager. configure builds a TagentConfig and initialises the manager, and report
 * tracks each map as an "action" event. configure must run first, because the manager drops
 * tracked events until init has run.
 */
package app.stats;

import android.content.Context;
import android.text.TextUtils;

import app.api.ApiUrls;
import app.crypto.Crypto;
import app.tagent.CryptoProvider;
import app.tagent.EventSink;
import app.tagent.TagentConfig;
import app.tagent.TagentManager;

import java.util.HashMap;

public final class StatsReporter
		implements StatsApi
{
	public EventSink manager;
	public final Context context;
	public final Crypto crypto;

	public StatsReporter(Context context, Crypto crypto)
	{
		this.context = context;
		this.crypto = crypto;
		// The anonymous adapter forwards each of the four calls to the given crypto unchanged.
		manager = new TagentManager(context, new CryptoProvider()
		{
			@Override
			public final String getVersion()
			{
				return crypto.getVersion();
			}

			@Override
			public final String encrypt(String text)
			{
				return crypto.encrypt(text);
			}

			@Override
			public final byte[] encrypt(byte[] data)
			{
				return crypto.encrypt(data);
			}

			@Override
			public final String decrypt(String text)
			{
				return crypto.decrypt(text);
			}
		});
	}

	@Override
	public final void configure(String appId, String appKey, String channel, String userToken)
	{
		TagentConfig.Builder builder = new TagentConfig.Builder();
		// Empty ids leave the builder's null default, while channel and userToken are copied even
		// when empty or null.
		if (!TextUtils.isEmpty(appId))
			builder.appId = appId;
		if (!TextUtils.isEmpty(appKey))
			builder.appKey = appKey;
		builder.channel = channel;
		builder.userToken = userToken;
		if (!TextUtils.isEmpty(ApiUrls.getStatsUrl()))
			builder.requestHost = ApiUrls.getStatsUrl();
		builder.sdkVersion = "1.3.2";
		// TagentManager.init only acts on its first call, so a later configure has no effect.
		manager.init(context, new TagentConfig(builder, (byte)0));
	}

	@Override
	public final void report(HashMap<String, String> values)
	{
		// Reports sent before configure are dropped by the manager.
		manager.track("action", values);
	}
}
