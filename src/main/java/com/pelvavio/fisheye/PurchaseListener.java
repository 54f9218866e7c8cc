/*
 * Purchase observer that ignores the details of each update and refreshes the activity's ads on
 * the UI thread. The activity field must be set before any callback arrives.
 */
package com.pelvavio.fisheye;

import com.pelvavio.billing.BillingResult;
import com.pelvavio.billing.Inventory;
import com.pelvavio.billing.PurchaseObserver;
import com.pelvavio.billing.PurchaseState;

class PurchaseListener extends PurchaseObserver
	{
	CamActivity activity;
	
	@Override
	public void onPurchaseUpdated(PurchaseState result, String item, long time, String sig)
		{
		// Billing callbacks may come from another thread, so the ad refresh is posted to the UI
		// thread.
		activity.runOnUiThread(new PurchaseRunnable(this));
		}

	@Override
	public void onInventoryQueried(BillingResult billingResult, Inventory inventory)
		{
		}
	}
