/*
 * Fills a Drawable slot with no visible content: drawing, alpha and color filter calls do nothing.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A drawable that draws nothing.
 */
public final class PlaceholderDrawable extends Drawable {

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public int getOpacity() {
        // Reported as translucent, so nothing behind it is treated as covered.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

}
