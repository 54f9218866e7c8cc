/*
 * Neutral button of the rating dialog. It records "rate_never" and marks the rating as requested
 * through the activity.
 */
package com.pelvavio.fisheye;

import android.content.DialogInterface;

class RateNeverListener implements DialogInterface.OnClickListener
	{
	final RateDialogFragment fragment;
	final private CamActivity activity;

	RateNeverListener(RateDialogFragment frag, CamActivity act)
		{
		fragment = frag;
		activity = act;
		}

	@Override
	public void onClick(DialogInterface dialog, int id)
		{
		activity.trackButton("rate_never");
		activity.markRatingRequested();
		}
	}
