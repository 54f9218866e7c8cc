/*
 * Holds the process-wide singleton with the user preferences and a billing observer, both built in
 * onCreate, plus the returnedFromSaved flag that SavedActivity sets and CamActivity.onStart
 * clears. getInstance returns null before onCreate runs.
 */
package com.pelvavio.fisheye;

import android.app.Application;
import android.media.MediaScannerConnection;

import com.pelvavio.billing.BillingService;

public class CamApplication extends Application {
    static CamApplication instance;
    
	UserPrefs settings;
	BillingListener billingObserver;
	boolean returnedFromSaved;

    public static CamApplication getInstance() {
        return instance;
    }
    
	public void scanMediaFile(String path) {
		MediaScannerConnection.scanFile(this, new String[] { path }, null, null);
	}

	UserPrefs getSettings() {
		return settings;
	}
	
	BillingListener getBillingObserver() {
		return billingObserver;
	}
	
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        settings = new UserPrefs(this);
        
        billingObserver = new BillingListener();
        BillingService.registerObserver(billingObserver);
    }
}
