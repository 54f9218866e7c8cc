/*
 * Billing handler that unlocks the full edition when the "pro" item reaches PURCHASED, then passes
 * every state change on to the registered observer.
 */
package com.pelvavio.fisheye;

import android.content.Context;

import com.pelvavio.billing.PurchaseHandler;
import com.pelvavio.billing.PurchaseState;

public class BillingListener extends PurchaseHandler
	{
	@Override
	public void onPurchaseStateChange(Context context, PurchaseState result, String item, String token, long time, String sig)
		{
		// Any other item or state leaves the full flag untouched; a refund never clears it here.
		if (item.equals("pro") && (result == PurchaseState.PURCHASED))
			{
			UserPrefs settings = CamApplication.getInstance().getSettings();
			settings.setFull(true);
			}
		if (null != observer)
			{
			observer.onPurchaseUpdated(result, item, time, sig);
			}
		}
	}
