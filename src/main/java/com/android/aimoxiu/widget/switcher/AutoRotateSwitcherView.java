/*
 * Auto-rotate tile. init reads the accelerometer-rotation setting into isOn and the icon. Each
 * click flips isOn, refreshes the icon, then writes the setting and sends a broadcast that carries
 * the new value.
 */
package com.android.aimoxiu.widget.switcher;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;

import com.android.aimoxiu.R;

public class AutoRotateSwitcherView extends AbstractSwitcherView
{

    public AutoRotateSwitcherView(Context context) {
		super(context);
	}
    public AutoRotateSwitcherView(Context context,AttributeSet as) {
		super(context,as);
	}
    
     /**
      * Holds the state as of the last init or click; changes made elsewhere are picked up only by
      * the next init.
      */
     boolean isOn;
    public void init()
    {
    	if(isAutoRotateOn())
        {
    		isOn = true;
    		setImageViewId(R.drawable.switcher_auto_rotate_state_on);           	  
        }
        else
        {
        	isOn = false;
    		setImageViewId(R.drawable.switcher_auto_rotate_state_off); 
        }
      if(iv != null)
            iv.setImageResource(getImageViewId()); 	
    }
    
    /**切换图片 **/
    @Override
	public void setImageResource()
    {
    	if(isOn)
        {
    		isOn = false;
    		setImageViewId(R.drawable.switcher_auto_rotate_state_off);  
           
        }
        else
        {
        	isOn = true;
    		setImageViewId(R.drawable.switcher_auto_rotate_state_on); 
        }
        
      // Here the icon is updated before the setting is written, which is the reverse of the
      // airplane tile's order.
      if (iv != null)
          iv.setImageResource(getImageViewId());
     setAutoRotateOn(isOn);
    }
    
    public boolean isAutoRotateOn() 
    {
    	// A missing setting counts as 0, so off; any nonzero value reads as on.
    	int  rotateOn = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
    	if(rotateOn == 0)
    	{
    		return false;
    	}
    	
    	return true;
    }
    
    public void setAutoRotateOn( boolean  isboolen)
    {
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION,isboolen ? 1 : 0);
        
        // The action is a plain custom string rather than a platform constant, so only receivers
        // registered for exactly this string get it.
        Intent intent = new Intent("ACTION_ACCELEROMETER_ROTATION_CHANGED");
        intent.putExtra("state", isboolen);
        context.sendBroadcast(intent);
    }

}
