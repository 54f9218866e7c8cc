package com.pelvavio.fisheye;

/**
 * Runs the activity's savePhoto on the background thread that PictureSaveCallback starts.
 */
class SaveRunnable implements Runnable
	{
	final PictureSaveCallback callback;

	SaveRunnable(PictureSaveCallback cb)
		{
		callback = cb;
		}

	@Override
	public void run()
		{
		callback.activity.savePhoto();
		}
	}
