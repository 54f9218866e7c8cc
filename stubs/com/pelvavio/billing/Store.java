// Stand-in for the app store's billing service, which cannot be had here: billing is available,
// and every purchase is answered unpaid, unless a test's own call to answerWith says otherwise.
package com.pelvavio.billing;

public class Store
	{
	static PurchaseState answer = PurchaseState.CANCELED;

	public static void answerWith(PurchaseState state)
		{
		answer = state;
		}

	static boolean isBillingSupported()
		{
		return true;
		}

	static PurchaseState purchase(String item)
		{
		return answer;
		}
	}
