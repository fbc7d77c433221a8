package app.tagent;

import android.content.Context;

import app.storage.DeviceInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TagentUtils {

	private TagentUtils()
	{
	}

	/**
	 * The phone's device id, "" when it cannot be read (always so from Android 10 on, or before
	 * the privacy consent).
	 */
	public static String getDeviceId(Context context)
	{
		try
		{
			// Any exception, as well as a null id, gives "".
			String id = DeviceInfo.getDeviceId(context);
			return id == null ? "" : id;
		}
		catch (Exception e)
		{
			return "";
		}
	}

	/**
	 * Folder of the cached event files (files/tagent), created on demand; "" when it cannot be.
	 */
	public static String getSaveDir(Context context)
	{
		// Returns "" for a null context or a folder that cannot be made, so callers must check for
		// "".
		if (context == null)
			return "";
		File dir = new File(context.getFilesDir(), "tagent");
		if ((!dir.exists()) && (!dir.mkdirs()))
			return "";
		return dir.getAbsolutePath();
	}

	public static String formatTime(long ms)
	{
		// A new formatter on every call, because SimpleDateFormat keeps state while it formats.
		// Uses the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(ms));
	}
}
