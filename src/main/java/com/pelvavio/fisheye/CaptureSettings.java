/*
 * Holds the warp and crop amounts, which start at 50 and 85. PreviewView uses DEFAULT_CROP as a
 * percentage of the preview height to size its square bitmaps.
 */
package com.pelvavio.fisheye;

// Settings for capturing and warping an image to circular fisheye.
public class CaptureSettings
	{
	/** Defines the default setting for mWarp. */
	static final int DEFAULT_WARP = 50;

	/** Defines the default setting for mCrop. */
	static final int DEFAULT_CROP = 85;

	/**
	 * The warp amount.
	 */
	public int mWarp;

	/**
	 * The crop amount.
	 */
	public int mCrop;

	/**
	 * Constructs the object with default values.
	 */
	CaptureSettings()
		{
		mWarp = DEFAULT_WARP;
		mCrop = DEFAULT_CROP;
		}
	}
