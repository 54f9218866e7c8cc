/*
 * Dialog fragment that turns an int error code into a message. It shows one dismiss button, wired
 * to ErrorDialogClickListener. The code is saved to the bundle under "error" and read back on
 * recreation, because the framework rebuilds the fragment with the no-argument constructor, which
 * leaves the code at 0.
 */
package com.pelvavio.fisheye;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

// Error dialog.
public class ErrorDialogFragment extends DialogFragment
	{
	/**
	 * The error code.
	 */
	int errorCode;

	/**
	 * Constructs the fragment.
	 */
	public ErrorDialogFragment()
		{
		}

	/**
	 * Constructs the dialog with the specified error code.
	 * 
	 * @param err  the error code.
	 */
	public ErrorDialogFragment(int err)
		{
		errorCode = err;
		}

	/**
	 * Creates the dialog.
	 * 
	 * @param savedInstanceState  the bundle
	 * @return  the dialog to display.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
		{
		if (null != savedInstanceState)
			{
			// Restores the code after recreation. Without this, a restored dialog would always
			// show the unknown-error message.
			errorCode = savedInstanceState.getInt("error");
			}
		CamActivity ctx = (CamActivity) getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		Resources resources = ctx.getResources();
		final String content;
		// The mapping is -2 to storage full, -3 to storage not available and -10 to camera not
		// available. Any other value, including the default 0, shows the unknown-error message.
		if (errorCode == -2)
			{
			content = resources.getString(R.string.msg_err_sdcard_full);
			}
		else if (errorCode == -3)
			{
			content = resources.getString(R.string.msg_err_sdcard_not_available);
			}
		else if (errorCode == -10)
			{
			content = resources.getString(R.string.msg_err_camera_not_available);
			}
		else
			{
			content = resources.getString(R.string.msg_err_unknown);
			}
		// The dialog cannot be cancelled, so it can only close through the button. That guarantees
		// the listener runs, and for code -10 it finishes the activity.
		builder.setMessage(content).setCancelable(false).setPositiveButton(resources.getString(R.string.dismiss), new ErrorDialogClickListener(this, ctx));
		return builder.create();
		}

	/**
	 * Handles the save instance state method.
	 * 
	 * @param outState  the bundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
		{
		super.onSaveInstanceState(outState);
		outState.putInt("error", errorCode);
		}
	}
