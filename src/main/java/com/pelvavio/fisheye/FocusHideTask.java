/*
 * One-shot timer task. It moves reticle hiding onto the UI thread, then cancels itself.
 */
package com.pelvavio.fisheye;

import java.util.TimerTask;

class FocusHideTask extends TimerTask
	{
	final CamActivity activity;

	FocusHideTask(CamActivity act)
		{
		activity = act;
		}

	@Override
	public void run()
		{
		activity.runOnUiThread(new FocusHideRunnable(this));
		// Cancelling stops the task from firing again if it was scheduled to repeat.
		cancel();
		}
	}
