/*
 * Bluetooth tile. init creates, once, a BlueToothHelper registered for the airplane-mode-changed
 * action, fetches the default adapter and sets isOn and the icon from whether the adapter is
 * enabled. A click flips isOn, shows an open or close message, updates the icon and calls
 * blueToothLogic, which asks the adapter to change state on a background thread. The helper's
 * reflush, given true, forces the tile off and turns Bluetooth off too. isOn is written on the UI
 * thread and read by that worker thread.
 */
package com.android.aimoxiu.widget.switcher;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.android.aimoxiu.R;

public class BluetoothSwitcherView extends AbstractSwitcherView
{

	public BluetoothSwitcherView(Context context) {
		super(context);
	}
    public BluetoothSwitcherView(Context context,AttributeSet as) {
		super(context,as);
	}
    
     boolean isOn;
    private BluetoothAdapter ba;
    public void init()
    {
    	
    	// The helper is created only on the first init; later init calls reuse it and do not
    	// register again.
    	if(rhelper == null)
    	{
    	    rhelper = new BlueToothHelper(context);
            rhelper.registerAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
    	}
    	
    	if(ba == null)
    	    ba = BluetoothAdapter.getDefaultAdapter();
    	
    	// A device without Bluetooth has no adapter; its switch stays off.
        if(ba != null && ba.isEnabled())
        {
        	isOn = true;
    		setImageViewId(R.drawable.switcher_bluetooth_state_on);           	  
        }
        else
        {
        	isOn = false;
    		setImageViewId(R.drawable.switcher_bluetooth_state_off); 
        }
     if(null != iv)
     iv.setImageResource(getImageViewId());
       
       
    }
    
    /**切换图片 **/
    @Override
	public void setImageResource()
    {
    	String inforWify = null;
    	if(isOn)
        {
    		isOn = false;
    		setImageViewId(R.drawable.switcher_bluetooth_state_off);  
    		inforWify = getResources().getString(R.string.switcher_close_bulth);
           
        }
        else
        {
        	isOn = true;
        	inforWify = getResources().getString(R.string.switcher_open_bulth);
    		setImageViewId(R.drawable.switcher_bluetooth_state_on); 
        }
        if(inforWify != null)
        showText(inforWify);
      if(iv != null)
        iv.setImageResource(getImageViewId());
      blueToothLogic();
    }
    
    private void blueToothLogic()
    {
    	if(ba == null)
    	    ba = BluetoothAdapter.getDefaultAdapter();
    	// Without an adapter a click only changes the icon and message.
    	if(ba == null)
    	    return;
    	// The adapter call runs off the UI thread, and the worker reads isOn as it stands when the
    	// thread runs.
    	new Thread(new Runnable() 
    	{
			
			@Override
			public void run() {
				// The branch follows the adapter's real state, not isOn; if the adapter already
				// matches isOn, neither loop body runs.
				if(ba.isEnabled())
		        {
		           while (!isOn)
		           {
		        	  
		            // Each loop makes one request: on success it breaks, otherwise it sleeps 300
		            // ms and leaves, and it repeats only if that sleep is interrupted.
		            if (ba.disable())
		                break;
		            try{
		            Thread.sleep(300);
		            return;
		            }catch(Exception e){}
		            
		           }
		        }
		        else
		        {
		            while (isOn)
		            {   
		                if (ba.enable())
		                    break;
		                try{
		                Thread.sleep(300);
		                break;
		                }catch(Exception e){}
		            }
		        }
			}
		}).start();
    }
    public class BlueToothHelper extends BroadCastHelper
    {
        public BlueToothHelper(Context context)
        {
            super(context);
        }
        @Override
        public void reflush(boolean isAirModeOn)
        {

            // Only a switch into airplane mode acts; leaving airplane mode leaves the tile as it
            // is.
            if(isAirModeOn)
            {	

                isOn = false;
                setImageViewId(R.drawable.switcher_bluetooth_state_off);
                if(iv != null)
                iv.setImageResource(getImageViewId());
                // With isOn now false, blueToothLogic disables the adapter if it is still enabled.
                blueToothLogic();
            }
        }
    }

}
