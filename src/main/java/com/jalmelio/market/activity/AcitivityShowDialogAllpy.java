/*
 * Displays the market_loading layout and nothing else; the activity has no logic of its own.
 */
package com.jalmelio.market.activity;

import android.app.Activity;
import android.os.Bundle;

import com.android.aimoxiu.R;

/**
 * Shows the loading screen while a home screen is chosen for the theme.
 */
public class AcitivityShowDialogAllpy extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_loading);
	}
}
