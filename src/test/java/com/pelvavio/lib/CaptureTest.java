/*
 * Calls Capture's static methods directly and checks the error code that each bad input yields.
 */
package com.pelvavio.lib;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest
	{
	@Test
	public void saveFailsWithoutAReadableJpegOrAWritableFile()
		{
		final String dir = RuntimeEnvironment.getApplication().getCacheDir().getPath();
		// Capture's JPEG is set through a static call, so it is cleared first to keep the no-JPEG
		// case independent of other tests.
		Capture.onDestroy();
		assertEquals(Capture.ERR_NO_JPEG, Capture.save(dir + "/full.jpg", false, dir + "/preview.jpg", 100));
		Capture.setJpeg(new byte[] { 1, 2, 3 });
		assertEquals(Capture.ERR_DECODE, Capture.save(dir + "/full.jpg", false, dir + "/preview.jpg", 100));
		final ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		Capture.setJpeg(jpeg.toByteArray());
		// A directory that does not exist makes the write fail even though this 40 × 30 JPEG
		// decodes.
		final String missing = new File(dir, "missing").getPath();
		assertEquals(Capture.ERR_WRITE, Capture.save(missing + "/full.jpg", false, dir + "/preview.jpg", 100));
		}

	@Test
	public void aShortFrameIsRefused()
		{
		final Bitmap bitmap = Bitmap.createBitmap(408, 408, Bitmap.Config.ARGB_8888);
		// A full 640 × 480 NV21 frame needs 460800 bytes, but this one holds only the 307200 luma
		// bytes. The 408-pixel bitmap is 85 % of 480.
		assertEquals(Capture.ERR_FRAME, Capture.frame(640, 480, 0, new byte[640 * 480], bitmap, false));
		}
	}
