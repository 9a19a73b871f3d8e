/*
 * Registers itself with the given context for one action per registerAction call. Each matching
 * broadcast reads the boolean state extra, false when it is absent, and passes it to reflush,
 * which is empty here, so only a subclass that overrides it reacts.
 */
package com.android.aimoxiu.widget.switcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Listens for a broadcast and hands its boolean "state" extra to reflush.
 */
public class BroadCastHelper extends BroadcastReceiver {
	private Context context;

	public BroadCastHelper(Context context) {
		this.context = context;
	}

	public void registerAction(String action) {
		context.registerReceiver(this, new IntentFilter(action));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		reflush(intent.getBooleanExtra("state", false));
	}

	public void reflush(boolean state) {
	}
}
