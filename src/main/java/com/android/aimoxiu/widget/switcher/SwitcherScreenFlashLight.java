/*
 * Full-screen activity with no title bar that uses the screen as a light by forcing its own window
 * to full brightness.
 */
package com.android.aimoxiu.widget.switcher;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.android.aimoxiu.R;

public class SwitcherScreenFlashLight extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.jalmelio_switcher_screen_for_flash_light);
		
		Window window = getWindow();
	    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,  
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
	    WindowManager.LayoutParams params = window.getAttributes();
	    // 1 is the top of the 0–1 window brightness range, and it overrides the system level only
	    // while this window is showing.
	    params.screenBrightness = 1;
	    window.setAttributes(params);
	}

}
