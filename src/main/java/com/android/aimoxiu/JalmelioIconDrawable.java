/*
 * Composes a square theme icon bitmap. The builder collects background, icon, mask and two sizes,
 * and create draws them in that order onto an outSize by outSize ARGB bitmap, returned as a
 * FastBitmapDrawable. The icon must be set before create, and outSize must be positive or
 * Bitmap.createBitmap throws, while background and mask may be left null. Each setter returns the
 * builder so calls can be chained.
 */
package com.android.aimoxiu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A theme icon: the app's icon on the theme's background, cut to the theme's mask.
 */
public class JalmelioIconDrawable {

    public static class Builder {
        private Drawable background;
        private Bitmap mask;
        private Drawable icon;
        private int iconSize;
        private int outSize;

        public Builder setBackgroundDrawable(Drawable d) {
            background = d;
            return this;
        }

        public Builder setMaskBitmap(Bitmap b) {
            mask = b;
            return this;
        }

        public Builder setIconDrawable(Drawable d) {
            icon = d;
            return this;
        }

        public Builder setIconSize(int size) {
            iconSize = size;
            return this;
        }

        public Builder setOutSize(int size) {
            outSize = size;
            return this;
        }

        public Drawable create() {
            Bitmap out = Bitmap.createBitmap(outSize, outSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            if (background != null) {
                background.setBounds(0, 0, outSize, outSize);
                background.draw(canvas);
            }
            // Centres the icon: with outSize 72 and iconSize 48, left is 12, so the icon covers 12
            // to 60 on both axes; an odd difference rounds down, so 72 and 49 give 11.
            int left = (outSize - iconSize) / 2;
            icon.setBounds(left, left, left + iconSize, left + iconSize);
            icon.draw(canvas);
            if (mask != null) {
                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                // DST_IN keeps the pixels already drawn only where the mask is opaque, scaled by
                // the mask's alpha, so the mask's shape cuts background and icon alike.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                canvas.drawBitmap(mask, null, new Rect(0, 0, outSize, outSize), paint);
            }
            return new FastBitmapDrawable(out);
        }
    }
}
