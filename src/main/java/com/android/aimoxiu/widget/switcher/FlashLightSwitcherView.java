/*
 * Flashlight tile with no on or off state: each click opens SwitcherScreenFlashLight, and init
 * does nothing.
 */
package com.android.aimoxiu.widget.switcher;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

public class FlashLightSwitcherView extends AbstractSwitcherView{

	public FlashLightSwitcherView(Context context,AttributeSet att) {
		super(context,att);
	}
	
	public FlashLightSwitcherView(Context context) {
		super(context);
	}
	
	@Override
	public void setImageResource() {		
		// The intent has no new-task flag, so the context needs to be an Activity for
		// startActivity to succeed.
		Intent intent = new Intent();
		intent.setClass(context, SwitcherScreenFlashLight.class);
    	context.startActivity(intent);
	}

	@Override
	public void init()
	{
	}
}
