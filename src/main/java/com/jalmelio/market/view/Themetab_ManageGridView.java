/*
 * A grid view that ignores the height spec its parent passes and measures against a nearly
 * unbounded AT_MOST limit, so its own rows decide its height.
 */
package com.jalmelio.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The manage tab's grid of local themes, inside a row of its expandable list. onMeasure makes it
 * as tall as all its rows, as Themetab_DownloadListView does for the download list.
 */
public class Themetab_ManageGridView extends GridView {

	public Themetab_ManageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by two keeps the size within the 30 bits a MeasureSpec leaves beside its two
		// mode bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
