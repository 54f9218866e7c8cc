/*
 * Negative button of the purchase dialog; it only records a "purchase_no" analytics event.
 */
package com.pelvavio.fisheye;

import android.content.DialogInterface;

class PurchaseNoListener implements DialogInterface.OnClickListener
	{
	 final PurchaseDialogFragment fragment;
	 final private CamActivity activity;
	
	PurchaseNoListener(PurchaseDialogFragment frag, CamActivity act)
		{
		fragment = frag;
		activity = act;
		}

	@Override
	public void onClick(DialogInterface dialog, int id)
		{
		activity.trackButton("purchase_no");
		}
	}
