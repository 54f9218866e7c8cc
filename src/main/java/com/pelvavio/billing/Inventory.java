package com.pelvavio.billing;

// The items that the user owns.
public class Inventory
	{
	}
