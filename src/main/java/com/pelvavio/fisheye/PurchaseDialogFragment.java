/*
 * Dialog that offers the full-edition purchase. Show price tracks the choice and starts the
 * purchase through the activity. Dismiss only tracks the choice.
 */
package com.pelvavio.fisheye;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

// Purchase dialog.
public class PurchaseDialogFragment extends DialogFragment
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
		final String content = resources.getString(R.string.help_purchase);
		// The dialog can be cancelled with back, which calls neither listener, so nothing is
		// tracked.
		builder.setMessage(content).setCancelable(true)
			.setPositiveButton(resources.getString(R.string.show_price), new PurchaseYesListener(this, ctx))
			.setNegativeButton(resources.getString(R.string.dismiss), new PurchaseNoListener(this, ctx));
		return builder.create();
		}
	}
