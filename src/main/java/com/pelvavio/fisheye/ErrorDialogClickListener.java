/*
 * Handles the error dialog's dismiss button. Only error code -10, which ErrorDialogFragment shows
 * as camera-not-available, closes the activity.
 */
package com.pelvavio.fisheye;

import android.content.DialogInterface;

class ErrorDialogClickListener implements DialogInterface.OnClickListener
	{
	final ErrorDialogFragment fragment;
	final private CamActivity activity;
	
	ErrorDialogClickListener(ErrorDialogFragment frag, CamActivity act)
		{
		fragment = frag;
		activity = act;
		}

	/**
	 * Handles the dismiss button.
	 * 
	 * @param dialog  the alert dialog.
	 * @param id  the button identifier.
	 */
	@Override
	public void onClick(DialogInterface dialog, int id)
		{
		// Every other error code just lets the dialog close, and the activity stays open.
		if (fragment.errorCode == -10)
			{
			activity.finish();
			}
		}
	}
