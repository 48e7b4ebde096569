/*
 * Shows a ColorPicker view in a full-screen, titleless, transparent dialog. Callers configure it
 * after construction through the setters, which forward straight to the picker, and register a
 * listener to hear color changes. A press that no view inside the dialog handles dismisses it.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.sylalor.lib.ui.ColorPicker;

public final class ColorPickerDialog extends Dialog {
    private ColorPicker colorPicker;

    private boolean noDim = true;

    public ColorPickerDialog(Activity context) {
        super(context, context.getResources().getIdentifier("snmlib_theme_dialog_transparent", "style",
                context.getPackageName()));
        Window window = getWindow();
        // Hides the status bar while the dialog is up.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context dialogContext = getContext();
        // Resolves the layout name with the dialog's own themed context.
        setContentView(dialogContext.getResources().getIdentifier(ResourceLookup.RES_PREFIX + "dialog_colorpicker",
                "layout", dialogContext.getPackageName()));
        colorPicker = (ColorPicker) findViewById(ResourceLookup.getIdByName(getContext(), "colorpicker"));
        setCancelable(true);
        // Sets red as the picker's default; callers set their own color through setCurrentColor.
        colorPicker.setDefaultColor(Color.RED);
    }

    public void setColorPath(int[] path) {
        this.colorPicker.setColorPath(path);
    }

    public void setCurrentColor(int currentColor) {
        this.colorPicker.setCurrentColor(currentColor);
    }

    public void setOnColorChangeListener(ColorChangeListener mChangeListener) {
        this.colorPicker.setOnColorChangeListener(mChangeListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!noDim) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.dimAmount = 0.05f;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dialog.onTouchEvent only receives touches that the picker and other views did not
        // consume, so a press outside them closes the dialog and reports the event as handled.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dismiss();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
