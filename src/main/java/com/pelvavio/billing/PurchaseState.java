/*
 * BillingService hands one of these two values to the handler.
 */
package com.pelvavio.billing;

// The state of a purchase as the store answers it.
public enum PurchaseState
	{
	PURCHASED,
	CANCELED
	}
