/*
 * A TextView with no added behaviour, whose two constructors let it be built in code or inflated
 * from a layout with attributes.
 */
package com.android.aimoxiu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The title under a desktop icon.
 */
public class BubbleTextView extends TextView {
    public BubbleTextView(Context context) {
        super(context);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
