/*
 * A GradientDrawable preset with a solid fill and a solid stroke of the given pixel width; shape
 * and corners keep GradientDrawable's defaults.
 */
package drawables;

import android.graphics.drawable.GradientDrawable;

/**
 * A rectangle filled with one colour and outlined with another, widthPx pixels wide.
 */
public class BorderDrawable extends GradientDrawable {

    public BorderDrawable(int fill, int border, int widthPx) {
        setColor(fill);
        setStroke(widthPx, border);
    }
}
