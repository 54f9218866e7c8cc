/*
 * Runs on the UI thread to hide the focus reticle. It does nothing when the activity has no
 * preview view.
 */
package com.pelvavio.fisheye;

class FocusHideRunnable implements Runnable
	{
	final FocusHideTask task;

	FocusHideRunnable(FocusHideTask t)
		{
		task = t;
		}

	@Override
	public void run()
		{
		if (task.activity.previewView != null)
			{
			task.activity.previewView.setShowFocus(false);
			}
		}
	}
