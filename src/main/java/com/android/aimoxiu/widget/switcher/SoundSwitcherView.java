/*
 * Three-step ringer tile that cycles silent, normal and vibrate. init registers a receiver for
 * ringer-mode changes once, then reads the current ringer mode into state and the icon; the
 * receiver calls init again, so the tile follows changes made elsewhere. A click advances state,
 * updates the icon (and img_sound in the activity when aiJalmeLioSwitcherView.mode is 2) and calls
 * soundLogic to apply the matching ringer mode. The receiver is unregistered when the view leaves
 * its window.
 */
package com.android.aimoxiu.widget.switcher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.aimoxiu.R;

public class SoundSwitcherView extends AbstractSwitcherView
{

    /**
     * A non-null value means the receiver is currently registered; init and onDetachedFromWindow
     * both rely on that.
     */
    AudioReceiver audioReceiver = null;
    public final static byte  sound_off = 0;
    public final static byte  sound_on = 1;
    public final static byte  sound_vibrate = 2;
    /**
     * Per instance, unlike the static brightness state.
     */
    byte state = sound_off;
    public SoundSwitcherView(Context context,AttributeSet as) {
		super(context,as);
	}
    public SoundSwitcherView(Context context) {
		super(context);
	}
   
    private AudioManager audioManager;
    private Vibrator vibrator;
    @Override
    public void setImageResource()
    {
        // The order is off, on, vibrate, then off again; for example, a click in vibrate switches
        // to silent.
        if (state == sound_off)
        {
        	state = sound_on;
        	setImageViewId(R.drawable.switcher_sound_state_on);
        }
        else if (state == sound_on)
        {
        	setImageViewId(R.drawable.switcher_sound_state_vibrate);
        	state = sound_vibrate;
        }
        else if(state == sound_vibrate)
        {
        	 setImageViewId(R.drawable.switcher_sound_state_off);
        	 state = sound_off;
        }
        if ( iv != null)
            iv.setImageResource(getImageViewId());
        
        // In mode 2 the context is cast to an Activity to reach the separate img_sound icon.
        if(aiJalmeLioSwitcherView.mode == 2)
        {
            ImageView v = (ImageView) ((Activity)context).findViewById(R.id.img_sound);
            v.setImageResource(getImageViewId());
        }
        // The ringer-mode change broadcast that this triggers returns through the receiver to
        // init, which reads back the same mode, so state stays as set.
        soundLogic();
    }
    
    @SuppressWarnings("static-access")
	private void soundLogic()
    {
        if (audioManager == null)
    	    audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if (state == sound_on)
        {
    	    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
        else if (state == sound_vibrate)
        {
		   audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		   vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		// 第一个｛｝里面是节奏数组， 第二个参数是重复次数，-1为不重复，0为一直震动 
		   long[] pattern = {400,50};
		   vibrator.vibrate(pattern,-1);        	   
        }
        else if (state == sound_off)
        {
        	audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
    }
    
    @Override
    public void init() 
    {

        if (audioReceiver == null)
        {
            audioReceiver = new AudioReceiver();
            context.registerReceiver(audioReceiver,new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));
        }
    	if (audioManager == null)
    	    audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    	// A ringer mode other than these three leaves state and the icon as they were.
    	if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
    	{
    		state = sound_off;
    		setImageViewId(R.drawable.switcher_sound_state_off);
    	}
    	else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
    	{
    		state = sound_vibrate;
    		setImageViewId(R.drawable.switcher_sound_state_vibrate);
    	}
    	else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
    	{
    		state = sound_on;
    		setImageViewId(R.drawable.switcher_sound_state_on);
    	}
    	if (null != iv)
            iv.setImageResource(getImageViewId());
    }
    
    /**
     * The receiver goes with the view; init registers it again when the popup shows once more.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null check stops a second detach from unregistering a receiver that is already gone,
        // which would throw.
        if (audioReceiver != null) {
            context.unregisterReceiver(audioReceiver);
            audioReceiver = null;
        }
    }

    private class AudioReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            final String action = intent.getAction();
            // The action check keeps init from running for any other intent delivered to this
            // receiver.
            if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action))
            {
                init();
            }
        }

    }
    
    
}
