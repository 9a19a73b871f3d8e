/*
 * Airplane-mode tile. init reads the system airplane setting into isOn and picks the matching
 * icon. Each click flips isOn, writes the new value back to the setting, sends the change
 * broadcast and refreshes the icon.
 */
package com.android.aimoxiu.widget.switcher;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;

import com.android.aimoxiu.R;

public class AirmodeSwitcherView extends AbstractSwitcherView
{

    public AirmodeSwitcherView(Context context) {
		super(context);
	}
    public AirmodeSwitcherView(Context context,AttributeSet as) {
		super(context,as);
	}
    
     /**
      * isOn mirrors the setting only as of the last init or click; changes made elsewhere show up
      * only after init runs again.
      */
     boolean isOn ;
     
    public void init()
    {
    	if(getAirModeOn())
        {
    		isOn = true;
    		setImageViewId(R.drawable.switcher_air_mode_state_on);           	  
        }
        else
        {
        	isOn = false;
    		setImageViewId(R.drawable.switcher_air_mode_state_off); 
        }
    	
     if (null != iv)
     iv.setImageResource(getImageViewId());
       
        
    
    }
    
    /**切换图片 **/
    @Override
	public void setImageResource()
    {
    	if(isOn)
        {
    		isOn = false;
    		setImageViewId(R.drawable.switcher_air_mode_state_off);  
           
        }
        else
        {
        	isOn = true;
    		setImageViewId(R.drawable.switcher_air_mode_state_on); 
        }
    	// The setting is stored before the icon is refreshed, and a broadcast refused by the
    	// system does not undo the stored value.
    	setAirModeOn(isOn);
    	if (null != iv)
    	    iv.setImageResource(getImageViewId());
    }
    
    public boolean getAirModeOn()
    {
        // A missing setting reads as 0, so off; only the value 1 counts as on, and any other value
        // also reads as off.
        int isAirOn = Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0);
        if (isAirOn == 1)
        {
        	return true;
        	
        }
        else
        {
        	return false;
        }
    }
    
    public void setAirModeOn(boolean turnOn)
    {
        Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON,turnOn ? 1 : 0);
        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        // Receivers get the new value in the boolean extra named state.
        intent.putExtra("state", turnOn);
        // Only the system may send this broadcast on newer platforms; there the click still
        // stores the setting and shows its icon instead of crashing.
        try {
            context.sendBroadcast(intent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

}
