/*
 * Static helpers for external storage. They report whether storage is mounted for writing, measure
 * free space in megabytes, and build the folder for saved photos: the app's name inside the public
 * Pictures directory.
 */
package com.pelvavio.fisheye;

import android.content.res.Resources;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

public class StorageUtil
	{
	/**
	 * Returns true if the external storage medium is writable.
	 * 
	 * @return  true if the external storage medium is writable.
	 */
	static boolean isStorageWritable()
		{
		String state = Environment.getExternalStorageState();
		// Only the plain mounted state counts as writable; any other state, read-only included,
		// returns false.
		return Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
		}

	/**
	 * Returns the free space (in MB) on the primary external storage medium.
	 * 
	 * @return  the free space in MB on the primary external storage medium.
	 */
	static float getFreeSpaceMb()
		{
		float freeMb = 0;
		try
			{
			StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// The product is computed in float, so it cannot overflow an int. For example, 262144
			// blocks of 4096 bytes give 1073741824 / 1048576 = 1024 MB.
			final float availBlocks = stats.getAvailableBlocks();
			final float blockSize = stats.getBlockSize();
			final float bytesPerMb = 1024.0f * 1024.0f;
			freeMb = (availBlocks * blockSize) / bytesPerMb;
			}
		catch (Exception ex)
			{
			// Any failure reads as 0 MB free.
			Log.e("Util", "StatFs", ex);
			}
		return freeMb;
		}

	/** Returns the directory where the app saves photos.
	 * 
	 * @return  The directory where the app saves photos.
	 */
	static String getSaveDirectory()
		{
		CamApplication app = CamApplication.getInstance();
		Resources resources = app.getResources();
		// The path is the public Pictures directory plus "/" plus the app_name string. Nothing
		// here checks that the folder exists or creates it.
		return String.format("%s/%s", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath(), resources.getString(R.string.app_name));
		}

	}
