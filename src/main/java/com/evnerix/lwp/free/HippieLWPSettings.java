/*
 * Shows the wallpaper's preference screen with interstitial ads and turns preference changes into
 * Unity messages and store-page launches. onCreate first checks HippieLWP.loaded. Without a
 * running wallpaper it opens the live wallpaper chooser. Otherwise it creates and requests an
 * interstitial, then either shows an ad that has already loaded or inflates the preferences from
 * the wallpaper's shared preferences file. The change listener is registered in onCreate and
 * onResume and removed in onPause, while onPause and back presses show the ad once it has loaded.
 * Each change rereads every watched key, not just the one that changed.
 */
package com.evnerix.lwp.free;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;

/**
 * A PreferenceActivity to configure settings for this application.
 */
@SuppressWarnings("deprecation")
public class HippieLWPSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	private AdView adView;
	/**
	 * Maps AdRequest error codes to short text. Any code outside the four listed yields "unknown
	 * error".
	 */
	private String getErrorReason(int errorCode) {
	    String errorReason = "";
	    switch(errorCode) {
	      case AdRequest.ERROR_CODE_INTERNAL_ERROR:
	        errorReason = "internal error";
	        break;
	      case AdRequest.ERROR_CODE_INVALID_REQUEST:
	        errorReason = "invalid request";
	        break;
	      case AdRequest.ERROR_CODE_NETWORK_ERROR:
	        errorReason = "network Error";
	        break;
	      case AdRequest.ERROR_CODE_NO_FILL:
	        errorReason = "no fill";
	        break;
	      default:
		errorReason = "unknown error";
	        break;    
	    }
	    return errorReason;
	  }
	
    /*
     * Begin the Interstitial Ad
     * */
    
   private static final String AD_UNIT_ID="ca-app-pub-0000000000000000/0000000000";
   /**
    * Created only in onCreate when the wallpaper is loaded, so it stays null otherwise. onPause
    * and onBackPressed check for that.
    */
   InterstitialAd mInterstitialAd;
   
	protected void onCreate(Bundle icicle) {    
		   super.onCreate(icicle);

		if(HippieLWP.loaded){   	    	   		  		   		   		  	  		
			
	    	  
	    	  mInterstitialAd = new InterstitialAd(this);
	    	  mInterstitialAd.setAdUnitId(AD_UNIT_ID);
	    	  
	    	  // Each callback takes no action, so load results and ad closing change nothing here.
	    	  mInterstitialAd.setAdListener(new AdListener() {	    		 
	    		    @Override
	    		    public void onAdLoaded() {
	    		    	
	    		    }
	    		 
	    		    @Override
	    		    public void onAdFailedToLoad(int errorCode) {
	    		    }	    		
	    		    @Override
	    		    public void onAdClosed() {	    		    	
	    		    }
	    		}); 

	    	  requestNewInterstitial();

	    		    System.out.println("IS loaded? " + mInterstitialAd.isLoaded());
	    		    
	    		    // loadAd was just called, so this reports whether an ad is ready at this
	    		    // moment. The preferences are added only when it isn't.
	    		    if (mInterstitialAd.isLoaded()) {	    		    	
	    		        mInterstitialAd.show();	    		        			    			       		    				    	
	    			}
	    		    			    		    			    			    			    			
	    			else{
						/*
						 * Register OnSharedPreferenceChangeListener in order to be able to change the settings
						 */						
						
					    getPreferenceManager().setSharedPreferencesName(HippieLWP.SHARED_PREFS_NAME);
						// The file name set just above must come before inflation, so these
						// preferences read and write HippieLWP's file rather than the default one.
						addPreferencesFromResource(R.xml.my_prefs_layout);					
					
						getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);	    			
	    			}					
		}
		
		else{
			// Opens the system live wallpaper picker instead of any settings.
			Intent intent = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");				        
	        startActivity(intent);
	        
		}		
    }

   /**
    * Loads the ad asynchronously with a request that marks the emulator and one device as test
    * devices. mInterstitialAd must already exist.
    */
   private void requestNewInterstitial() {
           AdRequest adRequest = new AdRequest.Builder()         
           				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
           				.addTestDevice("0000000000000000")
           				.build();
                    
   	     mInterstitialAd.loadAd(adRequest);
   	}
   
   /**
    * Shows the ad only once it has loaded. Expects mInterstitialAd to be set.
    */
   public void displayInterstitial() {
	    if (mInterstitialAd.isLoaded()) {
	      mInterstitialAd.show();
	    }
	  }

    @Override
    protected void onResume() {
    	
       
    	// Pairs with the unregister in onPause, so changes are heard only while this screen is in
    	// front.
    	getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		super.onResume();
    }
	
    	

    @Override
    protected void onPause() {    	

    	// Shows a ready ad as the screen leaves the foreground, before the listener is removed.
    	if(HippieLWP.loaded && mInterstitialAd != null && mInterstitialAd.isLoaded()){
		        mInterstitialAd.show();	    		        			    			       		    				    	
    	}
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
    }	
    
    @Override
    public void onBackPressed() {    	
    	  if(HippieLWP.loaded && mInterstitialAd != null && mInterstitialAd.isLoaded()){
    		        mInterstitialAd.show();	    		        			    			       		    				    	
    	  }      	   
    	    // finish runs whether or not an ad was shown.
    	    finish();	
    	    
    	    
    }
	/*
	 * Called when a Preference is changed
	 */
		 
	 @Override	   
	    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	       
			String speed;	
			final String NO_VAL = "noVal";
			// Every store launch below uses this id.
			final String storeAppId = "com.unity.lwp";
			
			PreferenceManager.getDefaultSharedPreferences(this);
			
			// A missing value counts as true. The message argument is "true" or "false".
			boolean col_changer = sharedPreferences.getBoolean("col_changer",true);
			
			if(col_changer){
				 // Sends colActivator to four Unity objects by name. Both branches send the same
				 // calls, because the argument already carries the flag.
				 UnityPlayer.UnitySendMessage("PS1", "colActivator", String.valueOf(col_changer)); 
				 UnityPlayer.UnitySendMessage("PSs1", "colActivator", String.valueOf(col_changer)); 
				 UnityPlayer.UnitySendMessage("PS2", "colActivator", String.valueOf(col_changer)); 
				 UnityPlayer.UnitySendMessage("Particle System 2", "colActivator", String.valueOf(col_changer)); 
			 }
			 else{
				 UnityPlayer.UnitySendMessage("PS1", "colActivator", String.valueOf(col_changer)); 
				 UnityPlayer.UnitySendMessage("PSs1", "colActivator", String.valueOf(col_changer)); 
				 UnityPlayer.UnitySendMessage("PS2", "colActivator", String.valueOf(col_changer)); 
				 UnityPlayer.UnitySendMessage("Particle System 2", "colActivator", String.valueOf(col_changer)); 
			 }			    			    
				    
			 // Any of the three speed choices opens the store page for storeAppId. Any other value,
			 // including a missing one, does nothing.
			 speed = sharedPreferences.getString("list_preference",NO_VAL);								   			    	    				  
			 
			 // Comparisons are case-sensitive, so "faster" matches none of the three.
			 if(speed.equals("Faster")){
							
				 Intent intent = new Intent(Intent.ACTION_VIEW);
					 intent.setData(Uri.parse("market://details?id="+ storeAppId));
					 startActivity(intent);	
					 System.out.println("Llegue1");
			 }			  	
			 else if(speed.equals("Medium")){
					
				 Intent intent = new Intent(Intent.ACTION_VIEW);
					 intent.setData(Uri.parse("market://details?id="+ storeAppId));
					 startActivity(intent);	
					 System.out.println("Llegue2");
			 }			  	
			 else if(speed.equals("Slowly")){
					
				 Intent intent = new Intent(Intent.ACTION_VIEW);
					 intent.setData(Uri.parse("market://details?id="+ storeAppId));
					 startActivity(intent);	
					 System.out.println("Llegue3");
			 }				  					   			    	
			 System.out.println(speed);
									
			// NO_VAL is the default when a key is absent. Any stored value containing it counts as
			// unset.
			String op1 = sharedPreferences.getString("list_preference_color1",NO_VAL);
			String op12 = sharedPreferences.getString("list_preference_color12",NO_VAL);
			String op2 = sharedPreferences.getString("list_preference_color2",NO_VAL);
			String op21 = sharedPreferences.getString("list_preference_color21",NO_VAL);				
					    					
			// Only the first set key opens the store, in the order op1, op12, op2, op21, so this
			// part launches at most once. Example: with op12 and op2 both set, the launch comes
			// from op12. With speed set to Medium and op2 set, one change opens the store twice,
			// once per part.
			if(!op1.contains(NO_VAL))
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id="+ storeAppId));
				startActivity(intent);	
				 System.out.println("Llegue4");
			}
			else if(!op12.contains(NO_VAL))
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				 intent.setData(Uri.parse("market://details?id="+ storeAppId));
				 startActivity(intent);	
				 System.out.println("Llegue5");
			}		
			else if(!op2.contains(NO_VAL))
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				 intent.setData(Uri.parse("market://details?id="+ storeAppId));
				 startActivity(intent);	
				 System.out.println("Llegue6");
			}
			else if(!op21.contains(NO_VAL))
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				 intent.setData(Uri.parse("market://details?id="+ storeAppId));
				 startActivity(intent);	
				 System.out.println("Llegue7");
			}
			
	    }   
}
