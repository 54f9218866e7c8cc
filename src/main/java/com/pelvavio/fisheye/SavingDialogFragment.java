/*
 * Progress dialog shown while a photo is saved. It shows the saving message and cannot be
 * cancelled, so the user must wait for the save to finish.
 */
package com.pelvavio.fisheye;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

// Dialog to show while saving.
public class SavingDialogFragment extends DialogFragment
	{
	/**
	 * Creates the dialog.
	 * 
	 * @param savedInstanceState  the bundle
	 * @return  the dialog to display.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
		{
		CamActivity ctx = (CamActivity) getActivity();
		Resources resources = ctx.getResources();
		// Set up and display the progress dialog.
		ProgressDialog progress = new ProgressDialog(ctx);
		progress.setMessage(resources.getString(R.string.msg_saving));
		// Back cannot dismiss it, so the dialog closes only when the activity closes it.
		progress.setCancelable(false);
		return progress;
		}
	}
