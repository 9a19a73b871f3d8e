/*
 * Four-step brightness tile that cycles off, on, mid, auto and back to off. init maps the stored
 * system brightness and mode to one of these states. Each click advances the state, updates the
 * icon, and in mode 2 also updates a second icon in the activity, then calls bright to apply the
 * level. state is static, so every instance shares one position in the cycle. The context must be
 * an Activity, because init, bright and the mode-2 lookup all cast it.
 */
package com.android.aimoxiu.widget.switcher;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.aimoxiu.R;

public class BrightnessSwitcherView extends AbstractSwitcherView
{    
	public final static byte  brightness_off = 0;
	public final static byte  brightness_on = 1;
	public final static byte  brightness_mid = 2;
	public static final byte  brightness_auto = 3;
	
	/**
	 * Being static, a new tile starts from the last state any tile set, until its own init reads
	 * the setting.
	 */
	static byte state = brightness_off;
	public BrightnessSwitcherView(Context context) {
		super(context, null);
	}
    public BrightnessSwitcherView(Context context,AttributeSet as) {
		super(context,as);
	}
     
    /**切换图片 **/
    @Override
	public void setImageResource()
    {
        // The order is off, on, mid, auto, then off again; for example, a click while in mid lands
        // on auto and then applies 255 with automatic mode on.
        if (state == brightness_off)
        {
        	state =brightness_on;
        	setImageViewId(R.drawable.switcher_brightness_on);
        }
        else if (state == brightness_on)
        {
        	setImageViewId(R.drawable.switcher_brightness_mid);
        	state = brightness_mid;
        }
        else if(state == brightness_mid)
        {
			setImageViewId(R.drawable.switcher_brightness_auto);
			state = brightness_auto;
        }
        else if (state == brightness_auto)
        {
        	setImageViewId(R.drawable.switcher_brightness_off);
        	state = brightness_off;
        }
    	if ( iv != null)
            iv.setImageResource(getImageViewId());
    	// In mode 2 the activity also shows a separate img_brightness icon, which is kept in step
    	// with this tile.
    	if(aiJalmeLioSwitcherView.mode == 2)
    	{
    	    ImageView v = (ImageView) ((Activity)context).findViewById(R.id.img_brightness);
    	    v.setImageResource(getImageViewId());
    	}
    	bright();
    }
    @Override
    public void init() 
    {
    	Activity ac = (Activity)context;
    	// The default of -1 for an unset value falls below 50 and reads as off. For example, 100
    	// maps to mid and 200 maps to on or auto depending on the mode; a value under 160 never
    	// maps to auto, even with automatic mode set.
    	int brith = Settings.System.getInt(ac.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    	if (brith < 50)
    	{
    		state = brightness_off;
    		setImageViewId(R.drawable.switcher_brightness_off);
    	}
    	else if (brith < 160)
    	{
    		setImageViewId(R.drawable.switcher_brightness_mid);
    		state = brightness_mid;
    	}
    	else
    	{
    		//如果是自动的
    		if (isAutoBrightness(ac.getContentResolver()) )
    		{
    			state = brightness_auto;
    			setImageViewId(R.drawable.switcher_brightness_auto);
    		}
    		else
    		{
    			state = brightness_on;
    			setImageViewId(R.drawable.switcher_brightness_on);
    		}
    	}
    	
    	 if (null != iv)
          iv.setImageResource(getImageViewId());
    }
    
    
    /**
     * Levels on the 0–255 scale: off 30, mid 130, on and auto 255. Only off turns automatic mode
     * off; on and mid leave the mode as it is. In auto the window follows the system's automatic
     * level. Any exception is swallowed.
     */
    public void bright()
    {
    	try 
    	{
    		int bright = 0;
    		Activity ac = (Activity)context;
    		if (state == brightness_off)
    		{
    			bright = 30;
    			stopAutoBrightness(ac);
    		}
    		else if (state == brightness_on)
    		{
    			bright = 255;
    		}
    		else if(state == brightness_auto)
    		{
    			bright = 255;
    			startAutoBrightness(ac);
    		}
    		else if (state == brightness_mid)
    		{
    			bright = 130;
    		}
    		
    		// setBrightness runs for every state, so auto also stores 255 as the manual system
    		// level.
    		setBrightness(ac, bright);
    	} catch (Exception e) {
    	}
    }
    
    public void setBrightness(Activity activity, int brightness) 
    {  
    	ContentResolver resolver = activity.getContentResolver();  
  
    	Uri uri = android.provider.Settings.System  
    	    .getUriFor("screen_brightness");  
  
    	// Apply the brightness to the current window right away
    	WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
    	// Window brightness is a 0–1 fraction: 130 gives about 0.51, 30 about 0.12. In auto the
    	// window does not override the system's automatic level.
    	lp.screenBrightness = state == brightness_auto ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : brightness / 255.0F;
    	System.out.println("lp.screenBrightness===" + lp.screenBrightness);
    	activity.getWindow().setAttributes(lp);
  
    	// The level is also written to the system setting and observers of that URI are notified,
    	// so it lasts beyond this window.
    	android.provider.Settings.System.putInt(resolver,  
    	"screen_brightness", brightness);  
    	resolver.notifyChange(uri, null);
  
    	}  
  

   public static boolean isAutoBrightness(ContentResolver aContentResolver) 
   {
	   boolean automicBrightness = false;
	   try {
		   // getInt without a default throws when the mode is unset; that case is logged and
		   // reported as not automatic.
		   automicBrightness = Settings.System.getInt(aContentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE) ==
				   Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	   	 
	   } catch (Settings.SettingNotFoundException e) {
		   e.printStackTrace();
	   }

	   return automicBrightness;
   }
   
   public static void startAutoBrightness(Activity activity) 
   {
	   android.provider.Settings.System.putInt(activity.getContentResolver(), 
			   android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, 
			   android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	   
   }
   
   public static void stopAutoBrightness(Activity activity) 
   {
	   android.provider.Settings.System.putInt(activity.getContentResolver(), 
			   android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, 
			   android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
   }

}
