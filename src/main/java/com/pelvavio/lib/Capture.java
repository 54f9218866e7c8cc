package com.pelvavio.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.pelvavio.fisheye.CaptureSettings;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.IntUnaryOperator;

/**
 * Warps the camera's preview frames and photos into a circular fisheye. Inside the circle a
 * rectilinear image is remapped as an equidistant fisheye whose angle grows with the warp, so the
 * centre is magnified more and the circle's edge stays fixed; outside it the image is black.
 */
public class Capture {
	/** Codes that frame and save return when they cannot do their work. */
	public static final int ERR_FRAME = 1;
	public static final int ERR_NO_JPEG = 2;
	public static final int ERR_DECODE = 3;
	public static final int ERR_WRITE = 4;

	/** The fisheye's half angle, in radians, at warp 100. */
	static final double MAX_ANGLE = 1.3;
	static final int JPEG_QUALITY = 90;

	static volatile int mWarp;
	static volatile int mCrop;
	static byte[] mJpeg;

	// the last mapping made, kept for the frames that follow
	static int[] mMap;
	static int mMapSide;
	static int mMapWarp;

	public static int nrCores() {
		return Runtime.getRuntime().availableProcessors();
	}
	
	public static void setParams(CaptureSettings settings) {
		mWarp = settings.mWarp;
		mCrop = settings.mCrop;
	}

	public static void onCreate(Object activity, Object assets, String saveDir) {
	}

	public static void onResume() {
	}

	public static synchronized void onPause() {
		mMap = null;
	}

	public static synchronized void onDestroy() {
		mMap = null;
		mJpeg = null;
	}
	
	/**
	 * Converts the NV21 frame to colour, warps its centred square the size of bitmap into the
	 * fisheye, mirrored left-right when mirror is set, and writes it into bitmap.
	 */
	public static int frame(int width, int height, long timeStamp, byte[] nv21, Bitmap bitmap, boolean mirror) {
		final int side = bitmap.getWidth();
		if (nv21 == null || nv21.length < width * height * 3 / 2 || side > width || side > height)
			return ERR_FRAME;
		final int x0 = (width - side) / 2;
		final int y0 = (height - side) / 2;
		final IntUnaryOperator square = i -> nv21ToColor(nv21, width, height, x0 + i % side, y0 + i / side);
		bitmap.setPixels(warp(square, side, mirror), 0, side, 0, 0, side, side);
		return 0;
	}

	/**
	 * Decodes the kept JPEG, warps its centred square of mCrop percent of the shorter side, mirrored
	 * when flip is set, and writes it to fullPath, and a copy previewSide pixels square to
	 * previewPath.
	 */
	public static int save(String fullPath, boolean flip, String previewPath, int previewSide) {
		final byte[] jpeg = mJpeg;
		if (jpeg == null)
			return ERR_NO_JPEG;
		final Bitmap photo = isJpeg(jpeg) ? BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length) : null;
		if (photo == null)
			return ERR_DECODE;
		final int side = Math.min(photo.getWidth(), photo.getHeight()) * mCrop / 100;
		final int[] square = new int[side * side];
		photo.getPixels(square, 0, side, (photo.getWidth() - side) / 2, (photo.getHeight() - side) / 2, side, side);
		photo.recycle();
		final Bitmap fisheye = Bitmap.createBitmap(warp(i -> square[i], side, flip), side, side, Bitmap.Config.ARGB_8888);
		final Bitmap preview = Bitmap.createScaledBitmap(fisheye, previewSide, previewSide, true);
		return (writeJpeg(fisheye, fullPath) && writeJpeg(preview, previewPath)) ? 0 : ERR_WRITE;
	}
	
	public static void setJpeg(byte[] jpeg) {
		mJpeg = jpeg;
	}

	// a JPEG starts with the start-of-image marker
	static boolean isJpeg(byte[] data) {
		return data.length > 2 && data[0] == (byte) 0xFF && data[1] == (byte) 0xD8;
	}

	static boolean writeJpeg(Bitmap bitmap, String path) {
		try (FileOutputStream out = new FileOutputStream(path)) {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		} catch (IOException e) {
			return false;
		}
	}

	// the colour of one pixel of an NV21 frame: the Y plane, then interleaved V and U at half size
	static int nv21ToColor(byte[] nv21, int width, int height, int x, int y) {
		final int luma = nv21[y * width + x] & 0xff;
		final int chroma = width * height + (y / 2) * width + (x & ~1);
		final int v = (nv21[chroma] & 0xff) - 128;
		final int u = (nv21[chroma + 1] & 0xff) - 128;
		return Color.rgb(clamp(luma + 1.402f * v), clamp(luma - 0.344f * u - 0.714f * v), clamp(luma + 1.772f * u));
	}

	static int clamp(float value) {
		return Math.max(0, Math.min(255, Math.round(value)));
	}

	// warps a square, given as the colour of each of its pixel indexes, into the fisheye circle,
	// mirrored left-right when asked; only the pixels that the circle shows are read
	static int[] warp(IntUnaryOperator square, int side, boolean mirror) {
		final int[] map = map(side, mWarp);
		final int[] out = new int[side * side];
		for (int y = 0; y < side; y++)
			for (int x = 0; x < side; x++) {
				final int from = map[y * side + (mirror ? side - 1 - x : x)];
				out[y * side + x] = from < 0 ? Color.BLACK : square.applyAsInt(from);
			}
		return out;
	}

	/**
	 * For each pixel of a side x side fisheye, the index of the source pixel in the square, or -1
	 * outside the circle. A point at radius r (0 at the centre, 1 at the edge) takes the source
	 * point at radius tan(r * angle) / tan(angle), where the angle grows with the warp; warp 0 maps
	 * each point to itself.
	 */
	static synchronized int[] map(int side, int warp) {
		if (mMap != null && mMapSide == side && mMapWarp == warp)
			return mMap;
		final int[] map = new int[side * side];
		final double half = side / 2.0;
		final double angle = warp * MAX_ANGLE / 100;
		for (int y = 0; y < side; y++)
			for (int x = 0; x < side; x++) {
				final double dx = (x + 0.5 - half) / half;
				final double dy = (y + 0.5 - half) / half;
				final double r = Math.sqrt(dx * dx + dy * dy);
				if (r > 1) {
					map[y * side + x] = -1;
					continue;
				}
				final double scale = (angle == 0 || r == 0) ? 1 : Math.tan(r * angle) / Math.tan(angle) / r;
				final int sx = Math.min(side - 1, (int) (half + dx * scale * half));
				final int sy = Math.min(side - 1, (int) (half + dy * scale * half));
				map[y * side + x] = sy * side + sx;
			}
		mMap = map;
		mMapSide = side;
		mMapWarp = warp;
		return map;
	}
}
