/*
 * Abstract LinearLayout base for widget views that adds only the two standard view constructors.
 */
package com.android.aimoxiu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class aJalmeLioWidgetView extends LinearLayout {

	public aJalmeLioWidgetView(Context context) {
		super(context);
		
	}

	public aJalmeLioWidgetView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
