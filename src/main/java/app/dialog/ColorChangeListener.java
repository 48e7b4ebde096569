/*
 * Defines the callback through which a colour picker reports every colour change as an int.
 */
package app.dialog;

/**
 * Told the picked colour each time it changes while the user drags over a ColorPicker.
 */
public interface ColorChangeListener {
    void onColorChanged(int color);
}
