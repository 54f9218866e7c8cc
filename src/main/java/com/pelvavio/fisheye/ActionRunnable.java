/*
 * Stores a result code and the full and preview paths when it is built, and passes them unchanged
 * to the activity's onPictureSaved when run, so that call can be queued for later.
 */
package com.pelvavio.fisheye;

class ActionRunnable implements Runnable
	{
	private final int code;
	private final String fullPath;
	private final String previewPath;
	final CamActivity activity;

	ActionRunnable(CamActivity _activity, int _code, String _fullPath, String _previewPath)
		{
		activity = _activity;
		code = _code;
		fullPath = _fullPath;
		previewPath = _previewPath;
		}

	@Override
	public void run()
		{
		activity.onPictureSaved(code, fullPath, previewPath);
		}
	}
