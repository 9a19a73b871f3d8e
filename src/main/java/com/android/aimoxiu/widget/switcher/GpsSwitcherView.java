/*
 * GPS tile that does not switch location itself. Each click opens the system location-source
 * settings, falling back to the general settings screen, and init does nothing. isGpsOn fetches
 * the LocationManager once and reports whether the GPS provider is enabled.
 */
package com.android.aimoxiu.widget.switcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.AttributeSet;

public class GpsSwitcherView extends AbstractSwitcherView
{
	LocationManager locationManager;
	 
	
	public GpsSwitcherView(Context context) {
		super(context);
	}
    public GpsSwitcherView(Context context,AttributeSet as) {
		super(context,as);
	}
    
   public void init()
   {

   }
    
    /**切换图片 **/
    @Override
    public void setImageResource()
    {
    	openGps();
    }

    public void openGps() 
    {  
        Intent intent = new Intent();  
        intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");  
        // The new-task flag lets startActivity work even when the view's context is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        try  
        {  
             getContext().startActivity(intent);  
        }  
        catch (ActivityNotFoundException ex)  
        {  
             // Location settings not available: fall back to the general settings
             intent.setAction(Settings.ACTION_SETTINGS);  
             try  
             {  
            	 getContext().startActivity(intent);  
             }  
             catch (Exception e) {}  
         }  
   }  

    public  boolean isGpsOn() 
    {    	
    	// The manager is fetched on the first call and cached in the field for later calls.
    	if(locationManager == null)
           locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE); 
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);  
    }
    
}
