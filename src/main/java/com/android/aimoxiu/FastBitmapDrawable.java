/*
 * Wraps a bitmap as a Drawable that stretches it to the current bounds on every draw, with bitmap
 * filtering on. Alpha and color filter changes go to the one Paint used for every draw, and the
 * intrinsic size is the bitmap's own pixel size.
 */
package com.android.aimoxiu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Draws one bitmap into its bounds.
 */
public class FastBitmapDrawable extends Drawable {
    private Bitmap mBitmap;
    /**
     * FILTER_BITMAP_FLAG smooths the bitmap when the bounds differ from its size.
     */
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public FastBitmapDrawable(Bitmap b) {
        mBitmap = b;
    }

    @Override
    public void draw(Canvas canvas) {
        // A null source rect draws the whole bitmap, scaled to fill getBounds().
        canvas.drawBitmap(mBitmap, null, getBounds(), mPaint);
    }

    @Override
    public int getOpacity() {
        // Reports translucent whatever the bitmap holds, so content behind it is still drawn.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap.getHeight();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
