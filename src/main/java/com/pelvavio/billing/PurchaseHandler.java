/*
 * Keeps at most one observer: adding replaces the previous one, and removing clears it only when
 * given that same object, so removing a stale listener leaves a newer one in place.
 */
package com.pelvavio.billing;

import android.content.Context;

// Receives every answer of the store, and hands it on to the observer that is listening.
public abstract class PurchaseHandler
	{
	protected PurchaseObserver observer;

	public void addListener(PurchaseObserver listener)
		{
		observer = listener;
		}

	public void removeListener(PurchaseObserver listener)
		{
		if (observer == listener)
			{
			observer = null;
			}
		}

	public abstract void onPurchaseStateChange(Context context, PurchaseState result, String item, String token, long time, String sig);
	}
