/*
 * Shows a finished capture. It reads the saved JPEG path and a preview image path from the
 * launching intent, shows the decoded preview, and offers two buttons that share the full JPEG as
 * an image/jpeg ACTION_SEND through a chooser. Ads appear unless the full version is set. Each
 * resume sets the application's returnedFromSaved flag, which CamActivity.onStart reads and
 * clears.
 */
package com.pelvavio.fisheye;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;
import java.util.List;

public class SavedActivity extends BaseActivity implements View.OnClickListener {
	String fullPath;
	String previewPath;
	BitmapDrawable previewDrawable;
	AdView adView;
	
	// onClick events
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.share_instagram:
			shareToInstagram();
			trackButton("share_instagram");
			break;
		case R.id.share_any:
			shareToAny();
			trackButton("share_any");
			break;
		}
	}
	
	 // onCreate
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saved);

		Bundle extras = getIntent().getExtras();
        // These keys are the ones CamActivity.openSavedScreen puts into the intent.
        fullPath = extras.getString("fullPath");
        previewPath = extras.getString("previewPath");
        
        Button instagramButton = (Button)findViewById(R.id.share_instagram);
        instagramButton.setOnClickListener(this);
        
        Button anyButton = (Button)findViewById(R.id.share_any);
        anyButton.setOnClickListener(this);
       
        // Only the small preview file is decoded for display; the full JPEG is used only for
        // sharing.
        Bitmap image = BitmapFactory.decodeFile(previewPath, null);
        previewDrawable = new BitmapDrawable(getResources(), image);
        ImageView imageContainer = (ImageView)findViewById(R.id.image);
        imageContainer.setImageDrawable(previewDrawable);
        setupAds();
    }
    
	void setupAds() {
		// In the full version, an ad view that was set up is hidden, destroyed and nulled so
		// onDestroy skips it.
		if(!CamApplication.getInstance().getSettings().isFull())
		{
			adView = (AdView)findViewById(R.id.adView);
			adView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest();
			adView.loadAd(adRequest); // update ads
		} else if(adView != null) {
			adView.setVisibility(View.GONE);
			adView.destroy();
			adView = null;
		}
	}
 
	  // onDestroy
	    @Override
	    public void onDestroy() {
	    	if(adView != null)
	    		adView.destroy();
	        super.onDestroy();
	    }

	
	// onPause
	   @Override
	   public void onPause() {
	    	super.onPause();
		}

	    // get file URI to share
	    Uri getFileUri() {
			// Shares the full-size JPEG as a file URI.
			return Uri.fromFile(new File(fullPath));	    	
	    }
	    
		// sharing
		void shareToInstagram() {
	        Intent i = new Intent(Intent.ACTION_SEND);
	        i.setType("image/jpeg");
	        // Looks for Instagram among the apps that handle an image/jpeg ACTION_SEND and pins
	        // the intent to that package. If it is not installed, only a toast is shown.
	        boolean found = false;
	        PackageManager pm = getPackageManager();
	        List<ResolveInfo> activities = pm.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
	        for(int index = 0; index < activities.size(); index++) {
	        	ResolveInfo ri = activities.get(index);
	        	String packageName = ri.activityInfo.packageName;
	        	if(packageName != null && packageName.equals("com.instagram.android")) {
	        		i.setPackage(packageName);
	        		found = true;
	        		break;
	        	}
	        }
	        if(!found)
	        	showToast(R.string.no_instgram);
	        else {
	        	i.putExtra(Intent.EXTRA_STREAM, getFileUri());
	        	startActivity(Intent.createChooser(i, getResources().getString(R.string.prompt_share)));
	       }
		}
		
		void shareToAny() 
		{
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("image/jpeg");
			i.putExtra(Intent.EXTRA_STREAM, getFileUri());
			startActivity(Intent.createChooser(i, getResources().getString(R.string.prompt_share)));
		}

	    @Override
	    public void onResume() {
	    	super.onResume();
	    	// Tells CamActivity, through the application object, that the user came back from this
	    	// screen.
	    	CamApplication.getInstance().returnedFromSaved = true;
	    }


}
