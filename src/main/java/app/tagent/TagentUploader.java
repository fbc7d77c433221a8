/*
 * upload wraps the records in a signed JSON payload, encrypts it with the CryptoProvider, posts
 * it, and treats only an HTTP 200 as sent. Any exception while building, encrypting or posting
 * counts as a failure. The storage is told before the listener, and on success both get the record
 * count. A null storage or listener is skipped. requestHost must be set before upload, or nothing
 * is sent.
 */
package app.tagent;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.caltalia.framework.utils.MD5Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Sends the cached event records to requestHost in one encrypted POST, then tells the storage
 * (which deletes the sent files on success) and the listener.
 */
public final class TagentUploader
{
	/**
	 * Connect and read each wait up to 15 s, so a slow server can hold the calling thread for
	 * about half a minute.
	 */
	private static final int TIMEOUT_MS = 15000;

	public UploadListener listener;
	public String requestHost;
	public Context context;
	private final CryptoProvider crypto;
	private UploadDataSource dataSource;
	private TagentStorage storage;

	public TagentUploader(CryptoProvider crypto)
	{
		this.crypto = crypto;
	}

	public final void setDataSource(UploadDataSource dataSource)
	{
		this.dataSource = dataSource;
	}

	public final void setStorage(TagentStorage storage)
	{
		this.storage = storage;
	}

	/**
	 * Blocks until the server answers; call it on a worker thread (FlushTask runs on the manager's
	 * handler thread).
	 */
	public final void upload(List<String> records)
	{
		if ((records == null) || (records.isEmpty()))
			return;
		// The count reported to the storage and the listener is the number of records passed in,
		// whether or not each one parsed as JSON.
		int count = records.size();
		boolean sent = false;
		try
		{
			String body = this.crypto.encrypt(buildPayload(records).toString());
			sent = (body != null) && post(body);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (DebugFlags.enabled)
			Log.d("TagentUploader", "upload " + count + " records " + (sent ? "ok" : "failed"));
		if (sent)
		{
			if (this.storage != null)
				this.storage.onUploadSuccess(count);
			if (this.listener != null)
				this.listener.onUploadSuccess(count);
		}
		else
		{
			if (this.storage != null)
				this.storage.onUploadFail();
			if (this.listener != null)
				this.listener.onUploadFail();
		}
	}

	// {"appid","channel","token","sdkver","did","ts","sign","data":[record, …]}; sign = md5(appid + ts + appkey).
	private JSONObject buildPayload(List<String> records) throws JSONException
	{
		String appId = TagentParams.getAppId() == null ? "" : TagentParams.getAppId();
		String appKey = TagentParams.getAppKey() == null ? "" : TagentParams.getAppKey();
		long ts = System.currentTimeMillis() / 1000L;
		// A context set on this uploader takes precedence; otherwise the one from TagentParams is
		// used, and with neither the device id is sent empty.
		Context ctx = this.context != null ? this.context : TagentParams.getContext();
		JSONObject payload = new JSONObject();
		payload.put("appid", appId);
		payload.put("channel", TagentParams.getChannel() == null ? "" : TagentParams.getChannel());
		payload.put("token", TagentParams.getUserToken() == null ? "" : TagentParams.getUserToken());
		payload.put("sdkver", TagentParams.getSdkVersion() == null ? "" : TagentParams.getSdkVersion());
		payload.put("did", ctx == null ? "" : TagentUtils.getDeviceId(ctx));
		payload.put("ts", ts);
		// Example: appid "a", ts 100 and appkey "k" sign the string "a100k"; a null id or key
		// enters the string as empty.
		payload.put("sign", MD5Util.getMd5(appId + ts + appKey));
		JSONArray data = new JSONArray();
		for (String record : records)
		{
			try
			{
				data.put(new JSONObject(record));
			}
			catch (JSONException e)
			{
				// A record that is not valid JSON is sent as a plain string rather than dropped.
				data.put(record);
			}
		}
		payload.put("data", data);
		return payload;
	}

	private boolean post(String body) throws IOException
	{
		if (TextUtils.isEmpty(this.requestHost))
			return false;
		String url = this.requestHost.contains("://") ? this.requestHost : "https://" + this.requestHost;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			String version = this.crypto.getVersion();
			if (version != null)
				conn.setRequestProperty("X-Crypto-Version", version);
			OutputStream out = conn.getOutputStream();
			try
			{
				out.write(body.getBytes("UTF-8"));
			}
			finally
			{
				out.close();
			}
			int code = conn.getResponseCode();
			// The response body is closed unread; only the status code decides the result, and 201
			// or 204 count as failure.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in != null)
				in.close();
			return code == HttpURLConnection.HTTP_OK;
		}
		finally
		{
			conn.disconnect();
		}
	}

	/**
	 * The side that fills the uploader (the manager); it takes no calls.
	 */
	public abstract interface UploadDataSource
	{
	}

	/**
	 * Called after the storage has been told, on the same thread that called upload.
	 */
	public abstract interface UploadListener
	{
		public abstract void onUploadSuccess(int count);

		public abstract void onUploadFail();
	}
}
