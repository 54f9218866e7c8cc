/*
 * requestPurchase gets the store's answer at once and passes it to the static handler with the
 * current time and a null token and signature. registerObserver must run first, since that one
 * handler is shared by all instances.
 */
package com.pelvavio.billing;

import android.content.Context;

// Asks the store for purchases and hands its answers to the registered PurchaseHandler.
public class BillingService
	{
	static PurchaseHandler handler;
	final Context context;

	public BillingService(Context _context)
		{
		context = _context;
		}

	public static void registerObserver(PurchaseHandler _handler)
		{
		handler = _handler;
		}

	public boolean checkBillingSupported()
		{
		return Store.isBillingSupported();
		}

	public void requestPurchase(String item, String type, String payload)
		{
		handler.onPurchaseStateChange(context, Store.purchase(item), item, null, System.currentTimeMillis(), null);
		}
	}
