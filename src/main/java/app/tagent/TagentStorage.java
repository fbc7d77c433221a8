/*
 * Stores encrypted event payloads as ".ta" files named by creation time and reloads them for
 * upload. saveData writes bytes to a new file. loadPendingFiles scans the save directory, deletes
 * files older than retentionSeconds and decrypts the rest through the crypto provider, filling
 * records and files in step. After an upload, success deletes the listed files and failure only
 * forgets them, so they load again on the next scan. Both lists are CopyOnWriteArrayList, so
 * iterating while they change does not throw.
 */
package app.tagent;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.sdk.util.DebugLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TagentStorage
		implements TagentUploader.UploadListener
{
	public UploadCallback callback;
	/**
	 * The default is 3 days, and TagentManager.init replaces it.
	 */
	public long retentionSeconds = 259200L;
	public Context context;
	public List<File> files;
	public List<String> records;
	public CryptoProvider crypto;

	public TagentStorage(Context context, CryptoProvider crypto)
	{
		this.context = context;
		this.files = new CopyOnWriteArrayList();
		this.records = new CopyOnWriteArrayList();
		this.crypto = crypto;
	}

	public static File createFile(String dir)
	{
		long timeStamp = System.currentTimeMillis();
		// For example, a clock reading of 123456789 ms gives "123456789.ta".
		File file = new File(dir, String.valueOf(timeStamp) + ".ta");
		if (file.exists())
		{
			if (DebugFlags.enabled)
				Log.e("TagentModel", "file already exist!!!");
			// On a name clash it tries once more, adding a random offset of 0 to 999 ms; if that
			// name also exists, the method returns null.
			file = new File(dir, String.valueOf(timeStamp + new Random().nextInt(1000)) + ".ta");
		}
		if (file.exists())
		{
			if (DebugFlags.enabled)
				Log.e("TagentModel", "amazing, tagent file still already exist!!!");
		}
		else
			try
			{
				// createNewFile returns false when the file appeared meanwhile, which also leads
				// to null.
				if (file.createNewFile())
					return file;
				if (DebugFlags.enabled)
					Log.e("TagentModel", "create file fail!!!");
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		return null;
	}

	public static byte[] readFile(File file)
	{
		byte[] filedata;
		byte[] rdb;
		int filelen;
		int rdlen;
		FileInputStream fileInputStream = null;
		BufferedInputStream bufferedInputStream = null;
		// The length is cast to int, so sizes above Integer.MAX_VALUE do not fit.
		filelen = (int)file.length();
		filedata = new byte[filelen];
		rdb = new byte[filelen];

		try
		{
			fileInputStream = new FileInputStream(file);
			bufferedInputStream = new BufferedInputStream(fileInputStream);
			rdlen = bufferedInputStream.read(filedata, 0, filelen);
			if (rdlen < filelen){
				// Each later chunk is copied in at offset filelen - remlen; for example, a
				// 100-byte file with 60 bytes read first puts the next chunk at 60.
				int remlen = filelen - rdlen;
				while (remlen > 0){
					rdlen = fileInputStream.read(rdb, 0, remlen);
					System.arraycopy(rdb, 0, filedata, filelen - remlen, rdlen);
					remlen -= rdlen;
				}
			}

		}
		catch (Exception e){
			e.printStackTrace();
		}
		finally{
			try{
				// If opening failed, the null streams throw here and this catch absorbs it; the
				// method then returns a zero-filled array of the file length.
				bufferedInputStream.close();
				fileInputStream.close();
			}
			catch (Exception closeException){
				closeException.printStackTrace();
			}
		}
		return filedata;
	}

	// File names are the creation time in milliseconds; returns seconds, or -2 if invalid.
	public static long parseTimestampSeconds(String fileName)
	{
		try
		{
			// For example, "123456789.ta" gives the prefix "123456789" and returns 123456 seconds;
			// a prefix that is not a number gives -2.
			String [] segs = fileName.split("\\.");
			if ((segs != null) && (segs.length != 0))
				return Long.parseLong(segs[0]) / 1000L;
			if (DebugFlags.enabled)
				Log.e("TagentModel", fileName + " name invalid");
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		return -2L;
	}

	@Override
	public final void onUploadFail()
	{
		if (DebugFlags.enabled)
			Log.d("TagentModel", "onUploadFail");
		// The files are forgotten but not deleted, so they stay on disk for the next load.
		this.files.clear();
	}

	@Override
	public final void onUploadSuccess(int count)
	{
		if (DebugFlags.enabled)
			Log.d("TagentModel", "onUploadSuccess");
		if ((this.files != null) && (!this.files.isEmpty()))
		{
			for (File uploaded : this.files)
			{
				// The result of delete is not checked.
				if (uploaded != null)
					uploaded.delete();
			}
		}
		if (this.files != null)
			this.files.clear();
	}

	public final boolean saveData(byte[] data)
	{
		File file;
		BufferedOutputStream bufferedOutputStream = null;
		FileOutputStream fileOutputStream = null;
		String dir = TagentUtils.getSaveDir(this.context);
		if (TextUtils.isEmpty(dir))
		{
			Log.e("TagentModel", "save dir is empty!!!");
			return false;
		}
		file = createFile(dir);
		if (file == null ) return false;
		if (DebugFlags.enabled)
			Log.d("TagentModel", "save to file " + file.getName());
		try
		{
			fileOutputStream = new FileOutputStream(file);
			bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
			// The buffered bytes reach the file when close runs in finally, after the return value
			// is set.
			bufferedOutputStream.write(data);
			return true;
		}
		catch (Exception e){
			e.printStackTrace();
			return false;
		}
		finally
		{
			try
			{
				bufferedOutputStream.close();
				fileOutputStream.close();
			}
			catch (Exception closeException)
			{
				closeException.printStackTrace();
			}
		}
	}

	public final List<String> loadPendingFiles()
	{
		List<String> result = null;
		String dir = TagentUtils.getSaveDir(this.context);
		if (TextUtils.isEmpty(dir))
		{
			DebugLog.log("TagentModel", "save dir empty");
		}
		else
		{
			List<File> outdated = new ArrayList();
			// Both lists are cleared together on each scan so their indexes stay paired.
			this.records.clear();
			this.files.clear();
			File storageDir = new File(dir);
			File[] offlinefiles = storageDir.listFiles();
			// listFiles returns null when the directory is missing or cannot be read; the cleared
			// records list is then returned.
			if ((!storageDir.exists()) || (offlinefiles == null))
			{

			}
			else
			{
				// The current time in seconds matches the units of parseTimestampSeconds.
				long timestamp = System.currentTimeMillis() / 1000L;
				for (File cacheFile : offlinefiles)
				{
					long intervel;
					long createTime = parseTimestampSeconds(cacheFile.getName());
					if (createTime == -2L){
						continue;
					}
					else{
						intervel = timestamp - createTime;
						DebugLog.log("TagentModel", "stat time interval " + intervel / 3600L + "h，stat time " + TagentUtils.formatTime(createTime * 1000L));
						// For example, an age of 300000 s exceeds 259200, so the file is marked
						// for deletion.
						if (intervel > this.retentionSeconds){
							DebugLog.log("TagentModel", "out of date " + cacheFile.getName());
							outdated.add(cacheFile);

							continue;
						}
						else
						{
							DebugLog.log("TagentModel", "begin upload " + cacheFile.getName());
							byte[] retrieved = readFile(cacheFile);
							// The file bytes are read as text for the crypto provider; AesCrypto
							// gives "" on any failure, and such files are skipped but left on
							// disk.
							String decrypted = crypto.decrypt(new String(retrieved));
							DebugLog.log("TagentModel", "decrypted upload content: " + decrypted);
							if (TextUtils.isEmpty(decrypted)){
								DebugLog.log("TagentModel", "get data from " + cacheFile.getName() + " fail!!!");
								continue;
							}
							else
							{
								this.records.add(decrypted);
								this.files.add(cacheFile);
							}
						}
					}

				}
				// Outdated files are deleted only after the scan loop ends.
				if (!outdated.isEmpty()){
					for (File outdateFile : outdated){
						outdateFile.delete();
					}
				}

			}
			// This returns the live records list, not a copy; the result is null only when the
			// save dir is empty.
			result = this.records;
		}
		return result;
	}

	/**
	 * The interface declares no methods; TagentManager implements it and is set as this storage's
	 * callback.
	 */
	public abstract interface UploadCallback
	{
	}

}
