package com.pelvavio.billing;

// The result code of a billing request.
public class BillingResult
	{
	}
