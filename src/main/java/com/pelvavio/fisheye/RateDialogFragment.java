/*
 * Dialog that asks the user to rate the app. OK opens the store through the activity, never stops
 * future rating prompts, and not now only records the choice; all three are tracked.
 */
package com.pelvavio.fisheye;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

// Dialog asking the user to rate the app.
public class RateDialogFragment extends DialogFragment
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
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		Resources resources = ctx.getResources();
		final String content = resources.getString(R.string.help_rate);
		// The dialog can be cancelled with back, which calls no listener, so the choice is not
		// tracked and nothing is marked.
		builder.setMessage(content).setCancelable(true)
			.setPositiveButton(resources.getString(R.string.ok), new RateYesListener(this, ctx))
			.setNeutralButton(resources.getString(R.string.never), new RateNeverListener(this, ctx))
			.setNegativeButton(resources.getString(R.string.not_now), new RateNoListener(this, ctx));
		return builder.create();
		}
	}
