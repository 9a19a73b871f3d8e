/*
 * Looks up the thumbnail and title views under one inflated cell root on first request and keeps
 * them, so each findViewById search runs once per holder.
 */
package com.jalmelio.market.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.aimoxiu.R;

/**
 * Holds the thumbnail and title views of one grid cell (market_maintab_new_girditem).
 */
public class ViewCache {
	private View baseView;
	private ImageView imageView;
	private TextView textView;

	public ViewCache(View baseView) {
		this.baseView = baseView;
	}
	public ImageView getImageView() {
		// The lookup result is kept only when it is not null, so a missing view is searched for
		// again on the next call.
		if (imageView == null) {
			imageView = (ImageView) baseView.findViewById(R.id.imgTheme);
		}
		return imageView;
	}
	public TextView getTextView() {
		if (textView == null) {
			textView = (TextView) baseView.findViewById(R.id.theme_shop_item_title);
		}
		return textView;
	}
}
