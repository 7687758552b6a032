/*
 * Draws a filled circle into a new square bitmap, then paints the source over it with SRC_IN, so
 * only pixels inside the circle survive.
 */
package com.brivania.platform.widget.vcview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Crops an avatar to a circle.
 */
public class CirCleRoundBitmap {

    /**
     * Returns the centre square of the bitmap cut to a circle, or null for no bitmap.
     */
    public static Bitmap createCirCleRoundBitmap(Bitmap source) {
        if (source == null) {
            return null;
        }
        int size = Math.min(source.getWidth(), source.getHeight());
        // ARGB_8888 keeps an alpha channel, which leaves the corners outside the circle
        // transparent.
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Negative offsets centre the source: a 200x100 bitmap gives size 100 and x = (100 - 200)
        // / 2 = -50, which keeps the middle 100 columns.
        canvas.drawBitmap(source, (size - source.getWidth()) / 2f, (size - source.getHeight()) / 2f, paint);
        return output;
    }
}
