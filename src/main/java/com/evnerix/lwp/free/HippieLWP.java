/*
 * Runs a Unity player as a live wallpaper. onCreateEngine builds the player and one GL engine,
 * then init picks an OpenGL ES mode from the player's settings, gives it to the engine as the
 * context client version and installs the player as renderer. The engine passes visibility, touch
 * and lifecycle events to the player it captured. Touches also go through a gesture detector, and
 * a double tap there opens the settings activity. The static loaded flag becomes true only after
 * every setup step succeeds, and the settings activity reads it. Key events and service shutdown
 * go to whichever player mUnityPlayer holds.
 */
package com.evnerix.lwp.free;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;

/**
 * A live wallpaper service which renders a Unity player through OpenGL ES.
 */
public class HippieLWP extends GLWallpaperService implements SharedPreferences.OnSharedPreferenceChangeListener {
  
    public static final String SHARED_PREFS_NAME = "my_prefs_layout";
    private static final String TAG = "Wallpaper";
    public UnityPlayer mUnityPlayer;
    private ES2GLEngine mGle;
    private SharedPreferences mPrefs;
    /**
     * Static, so it reflects the latest onCreateEngine call in the process. HippieLWPSettings
     * reads it to choose between its preferences and the wallpaper chooser.
     */
    public static boolean loaded=false;
    public GestureDetector gestureDetector;
 
    /**
     * The Unity player must exist before init(), which sets it up and makes it the renderer. If
     * any step throws, loaded stays false and no engine is returned.
     */
    @Override
    public WallpaperService.Engine onCreateEngine() {
    	try {   			
            mUnityPlayer = new UnityPlayer(this);
            // The engine constructor also stores itself in mGle. init needs that field set before
            // it can set the client version and renderer.
            mGle = new ES2GLEngine(this, getApplicationContext());
            init();
            mGle.setTouchEventsEnabled(true);	           
            mPrefs = getSharedPreferences(HippieLWP.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	    mPrefs.registerOnSharedPreferenceChangeListener(this);

	    // Runs the change handler once with a null key right after registering it.
	    onSharedPreferenceChanged(mPrefs, null);
	    gestureDetector = new GestureDetector(getApplicationContext(), new GestureListener());
	    loaded=true;
        } 
    	catch(Exception e){
    		throw new RuntimeException("The Unity player could not be set up", e);
    	}	    	   
       return mGle;
    }

  
    /**
     * Engine tied to the player that existed when it was built. It keeps that player in step with
     * the surface and with visibility.
     */
    class ES2GLEngine extends LWPGLEngine {
        // This engine's own player; a later engine replaces mUnityPlayer, not this.
        private final UnityPlayer mPlayer = mUnityPlayer;

        public ES2GLEngine(HippieLWP wallpaper, Context context) {
            super(wallpaper, context);
            mGle = this;
           
            Log.i("UnityWS", "onCreate");
        }

        @Override       
        public Bundle onCommand ( final String action, final int x, final int y, final int z, 
        final Bundle extras, final boolean resultRequested) 
        { 
          // The Unity Application might not have been created yet 
          if (mUnityPlayer == null) 
            return super.onCommand(null, 0, 0, 0, null, false); 
          else 
            return super.onCommand(action, x, y, z, extras, resultRequested); 
        }    

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible); 
            Log.v("UnityWS", "onVisibilityChanged(" + visible + ")");
        }

        @Override
        public final void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);

            // Matches the player's running state to visibility at surface creation, so an engine
            // created off-screen starts paused.
            if (isVisible()) {
                mPlayer.resume();
            } else {
                mPlayer.pause();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Quits only this engine's own player. The service's onDestroy quits whatever
            // mUnityPlayer holds.
            mPlayer.quit();
        }

        @Override
        public final void onDesiredSizeChanged(int desiredWidth, int desiredHeight) {
            Log.v("UnityWS", "onDesiredSizeChanged(" + desiredWidth + ", " + desiredHeight + ")");
            super.onDesiredSizeChanged(desiredWidth, desiredHeight);
        }                  
        
        @Override
        public final void onOffsetsChanged(float xOffset, float yOffset,  
        	float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {  
        	 Log.v("UnityWS", "onOffsetsChanged(" + xOffset + ", " + yOffset + ", "
        			 + xOffsetStep + ", " + yOffsetStep + ", " + xPixelOffset + ", "
        			 + yPixelOffset + ")");
        	 super.onOffsetsChanged(xOffset, yOffset,xOffsetStep,yOffsetStep,xPixelOffset,yPixelOffset);  	   	   	
        }
      
        @Override       
        public void onTouchEvent(MotionEvent event) { 
          super.onTouchEvent(event); 
          // Each event reaches the base engine first, then the detector, then the player. The
          // detector's result is ignored, so the player sees every event. gestureDetector is
          // assigned in onCreateEngine.
          gestureDetector.onTouchEvent(event);
                     
          mPlayer.onTouchEvent(event);
         
          Log.i(TAG,"onTouchEvent");
         }  
    }
    
    public class GestureListener extends GestureDetector.SimpleOnGestureListener 
    {   	   	
    	@Override    	    	    	
    	public boolean onDown(MotionEvent e) {    		  
    		return true;   		  		    		  	    		
        }    	    	
    	
    	@Override   	
    	   public boolean onDoubleTap(MotionEvent e) {    		  		    		     
             float x = e.getX();
             float y = e.getY();
             Log.d("Double Tap", "Tapped at: (" + x + "," + y + ")");             
             Intent pref = new Intent(getApplicationContext(),HippieLWPSettings.class);
             // Starting an activity from a non-activity context requires a new task.
             pref.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             getApplicationContext().startActivity(pref);
           return true;
    	}
    }
    
  
    public final void init(){

        ActivityManager activityManager =
                (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 or more means ES
        // 2.0 or later.
        final boolean supportsEs2 =
        configurationInfo.reqGlEsVersion >= 0x20000;     

        Log.e(TAG, "LEVEL"+ mUnityPlayer.getSettings().getInt("gles_mode"));
        // Both branches run the same steps and differ only in the default mode. With ES 2.0 and a
        // stored mode of 2, the mode is 2. Otherwise the stored mode is used, or 1 when none is
        // stored. Example: a device without ES 2.0 and a stored 2 takes the else branch with mode
        // 2.
        if (supportsEs2  && mUnityPlayer.getSettings().getInt("gles_mode") == 2) {
            // Request an OpenGL ES 2.0 compatible context.   
        	int mode = mUnityPlayer.getSettings().getInt("gles_mode",2);
        	mUnityPlayer.init(mode, true);   
            mGle.setEGLContextClientVersion(mode);
            Log.i(TAG,"unity2");
            mGle.setRenderer(mUnityPlayer);
            Log.i(TAG,"Render_2_Ok");
        } 
        else {
        	// Use the configured mode, defaulting to OpenGL ES 1.0.                	
        	int mode = mUnityPlayer.getSettings().getInt("gles_mode",1 );
        	mUnityPlayer.init(mode, true);   
            mGle.setEGLContextClientVersion(mode);
            Log.i(TAG,"unity1");
            mGle.setRenderer(mUnityPlayer);
            Log.i(TAG,"Render_1_Ok");
        }
        
        // Started last, after the renderer is in place.
        FixThread fix = new FixThread("Thread-1");
    	fix.start();
    }

    /**
     * Takes no action for any key, including the null key sent from onCreateEngine.
     */
    @Override    
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    
    }
    
    private static final String AD_UNIT_ID="ca-app-pub-0000000000000000/0000000000";
    InterstitialAd mInterstitialAd;
    
    /**
     * Builds a request that marks the emulator and one fixed device as test devices, then loads it
     * into mInterstitialAd, which must be set beforehand.
     */
    private void requestNewInterstitial() {
         AdRequest adRequest = new AdRequest.Builder()         
         				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
         				.addTestDevice("0000000000000000")
         				.build();
      

    	    mInterstitialAd.loadAd(adRequest);
    	  }
   
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Quits the player in mUnityPlayer, which is the one from the latest onCreateEngine.
        mUnityPlayer.quit();
    }
   

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning false reports the key as unhandled while no player exists.
        if (mUnityPlayer != null)
        {
        	Log.d("KeyDown","DoneMan");
            return mUnityPlayer.onKeyDown(keyCode, event);
        } 
        else
        {
            return false;
        }
    }

   
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Hands back the player's own handled result.
        return mUnityPlayer.onKeyUp(keyCode, event);
    }
  }
