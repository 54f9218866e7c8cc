/*
 * Subclasses implement both callbacks: one for each purchase answer and one for each inventory
 * query.
 */
package com.pelvavio.billing;

// Receives the purchase results that a PurchaseHandler hands on.
public abstract class PurchaseObserver
	{
	public abstract void onPurchaseUpdated(PurchaseState result, String item, long time, String sig);

	public abstract void onInventoryQueried(BillingResult billingResult, Inventory inventory);
	}
