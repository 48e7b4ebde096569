/*
 * A custom View for picking a colour along a gradient bar. setColorPath and setCurrentColor or
 * setDefaultColor set the stops and the selection, and findPosition places the marker;
 * onSizeChanged lays out barRect and rebuilds the shader; touches turn x back into a position and
 * then a colour through colorAt. The drawn gradient and colorAt both space the stops evenly, which
 * keeps the reported colour in line with the bar. Until the path has at least two stops and the
 * bar has width, nothing is drawn and touches are refused.
 */
package com.sylalor.lib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.dialog.ColorChangeListener;

/**
 * A horizontal bar shaded through the colour path stops, evenly spaced, with a round marker at the
 * current colour. Touching or dragging along the bar picks the colour under the finger and reports
 * it to the listener.
 */
public class ColorPicker extends View {
    /**
     * The gradient stops from left to right. The array is kept by reference, not copied, and fewer
     * than two stops disables drawing and touch.
     */
    private int[] colorPath;
    private int defaultColor;
    /**
     * May hold a colour that is not on the path; the marker then fills with that exact colour at
     * the nearest point.
     */
    private int currentColor;
    /**
     * Marker position along the bar, 0 (left end) to 1 (right end).
     */
    private float position;
    private ColorChangeListener listener;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    /**
     * Pixels per dp; it scales the outline width and the size requested in onMeasure.
     */
    private final float density;

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        outlinePaint.setStyle(Paint.Style.STROKE);
        // The outline is 2 dp wide, for example 4 px at density 2; the bar and the marker both use
        // it.
        outlinePaint.setStrokeWidth(2 * density);
        outlinePaint.setColor(0xFF404040);
    }

    /**
     * The colour shown until setCurrentColor is called.
     */
    public void setDefaultColor(int color) {
        defaultColor = color;
        // Also selects the colour, replacing anything picked so far, and the listener is not told.
        setCurrentColor(defaultColor);
    }

    public void setColorPath(int[] path) {
        colorPath = path;
        // Before the first layout barRect is empty and updateShader clears the shader;
        // onSizeChanged builds it once the size is known.
        updateShader();
        // The new stops move where colours lie, so the marker is placed again for the colour
        // already selected; currentColor itself does not change.
        position = findPosition(currentColor);
        invalidate();
    }

    /**
     * Moves the marker to the point of the path nearest to color.
     */
    public void setCurrentColor(int color) {
        currentColor = color;
        // With no path yet this gives 0, and setColorPath recomputes it later, so the two setters
        // can be called in either order.
        position = findPosition(color);
        invalidate();
    }

    public void setOnColorChangeListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Requests 280 by 48 dp plus padding, and resolveSize lets an exact or smaller parent
        // limit win.
        int width = resolveSize((int) (280 * density) + getPaddingLeft() + getPaddingRight(),
                widthMeasureSpec);
        int height = resolveSize((int) (48 * density) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float top = getPaddingTop();
        float bottom = h - getPaddingBottom();
        // Example with h 48 px, no padding and w 300: radius 24, so the bar spans y 12 to 36 and x
        // 24 to 276.
        float radius = (bottom - top) / 2;
        // The bar is half the marker's height and stops a marker radius short of each side, so
        // the marker stays whole at both ends.
        barRect.set(getPaddingLeft() + radius, top + radius / 2,
                w - getPaddingRight() - radius, bottom - radius / 2);
        updateShader();
    }

    private void updateShader() {
        if (colorPath == null || colorPath.length < 2 || barRect.width() <= 0) {
            barPaint.setShader(null);
            return;
        }
        // A null positions array spaces the stops evenly across exactly the bar's width, and
        // colorAt relies on that spacing.
        barPaint.setShader(new LinearGradient(barRect.left, 0, barRect.right, 0, colorPath, null,
                Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colorPath == null || colorPath.length < 2) {
            return;
        }
        // A corner radius of half the bar's height gives fully rounded ends.
        float corner = barRect.height() / 2;
        canvas.drawRoundRect(barRect, corner, corner, barPaint);
        canvas.drawRoundRect(barRect, corner, corner, outlinePaint);

        // Position 0.5 on a bar from x 24 to 276 puts the marker's centre at 150.
        float x = barRect.left + position * barRect.width();
        float y = barRect.centerY();
        // The marker radius is the bar's full height less the stroke width: 24 - 2 = 22 at density
        // 1, so the outlined marker stays within the view's height.
        float radius = barRect.height() - outlinePaint.getStrokeWidth();
        markerPaint.setColor(currentColor);
        canvas.drawCircle(x, y, radius, markerPaint);
        canvas.drawCircle(x, y, radius, outlinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (colorPath == null || colorPath.length < 2 || barRect.width() <= 0) {
            return false;
        }
        // Returning true on DOWN is what brings the later MOVE and UP; UP also picks, so a tap
        // without movement still selects a colour.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float p = (event.getX() - barRect.left) / barRect.width();
                // Clamping pins touches beyond the ends to 0 or 1: x 10 on a bar starting at 24
                // gives a negative p, which becomes 0.
                position = Math.max(0f, Math.min(1f, p));
                currentColor = colorAt(position);
                invalidate();
                if (listener != null) {
                    // The listener hears every DOWN, MOVE and UP, even when the colour did not
                    // change, and is never called from setCurrentColor.
                    listener.onColorChanged(currentColor);
                }
                return true;
            // CANCEL and other actions are consumed and change nothing.
            default:
                return true;
        }
    }

    /**
     * The colour at p (0 to 1), blended per ARGB channel between the two nearest stops, as the
     * gradient draws it.
     */
    private int colorAt(float p) {
        // Example with three stops: 2 segments, so p 0.75 gives t 1.5, i 1 and f 0.5, halfway
        // between stops 1 and 2.
        int segments = colorPath.length - 1;
        float t = p * segments;
        // At p = 1, t equals segments; the min keeps i on the last segment with f = 1 instead of
        // indexing past the array.
        int i = Math.min((int) t, segments - 1);
        float f = t - i;
        int c0 = colorPath[i];
        int c1 = colorPath[i + 1];
        return Color.argb(
                blend(Color.alpha(c0), Color.alpha(c1), f),
                blend(Color.red(c0), Color.red(c1), f),
                blend(Color.green(c0), Color.green(c1), f),
                blend(Color.blue(c0), Color.blue(c1), f));
    }

    private static int blend(int a, int b, float f) {
        // Rounds half up: 0 to 255 at f 0.5 is 127.5, which becomes 128.
        return Math.round(a + (b - a) * f);
    }

    /**
     * Samples the path and returns the position whose colour is nearest to color in RGB; 0 with
     * no path.
     */
    private float findPosition(int color) {
        if (colorPath == null || colorPath.length < 2) {
            return 0f;
        }
        // Samples 64 evenly spaced points per segment plus the right end, for example 129 samples
        // for three stops.
        int steps = (colorPath.length - 1) * 64;
        float best = 0f;
        long bestDistance = Long.MAX_VALUE;
        for (int s = 0; s <= steps; s++) {
            float p = (float) s / steps;
            int c = colorAt(p);
            // Alpha is left out, so colours that differ only in transparency map to the same
            // place.
            long dr = Color.red(c) - Color.red(color);
            long dg = Color.green(c) - Color.green(color);
            long db = Color.blue(c) - Color.blue(color);
            long distance = dr * dr + dg * dg + db * db;
            // Strict less-than keeps the leftmost of equally near samples, so an exact match of
            // stop 0 gives 0.
            if (distance < bestDistance) {
                bestDistance = distance;
                best = p;
            }
        }
        return best;
    }
}
