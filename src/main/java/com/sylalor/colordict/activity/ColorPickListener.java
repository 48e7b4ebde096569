/*
 * Takes a picked color, stores it on the Dicts screen as selectedColor and repaints the button's
 * shape drawable in that color so the choice shows at once.
 */
package com.sylalor.colordict.activity;

import android.graphics.drawable.GradientDrawable;
import android.widget.ImageButton;

import app.dialog.ColorChangeListener;

final class ColorPickListener implements ColorChangeListener {
    final Dicts dicts;
    final ImageButton button;

    ColorPickListener(Dicts dicts, ImageButton button) {
        this.dicts = dicts;
        this.button = button;
    }

    @Override
    public final void onColorChanged(int color) {
        dicts.selectedColor = color;

        // The cast requires the button's drawable to be a GradientDrawable; invalidate forces a
        // redraw with the new fill.
        GradientDrawable shape = (GradientDrawable)button.getDrawable();
        shape.setColor(color);
        button.setImageDrawable(shape);
        button.invalidate();        
    }
}
