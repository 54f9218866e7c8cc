/*
 * Runs on the UI thread and asks the listener's activity to update its ads.
 */
package com.pelvavio.fisheye;

class PurchaseRunnable implements Runnable
	{
	final PurchaseListener listener;
	
	PurchaseRunnable(PurchaseListener l)
		{
		listener = l;
		}
   @Override
	public void run()
		{
    	listener.activity.updateAds();
		}
	}
