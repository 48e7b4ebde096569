/*
 * Contract for loading a BitmapDrawable from a file name.
 */
package com.sylalor.colordict.data;

import android.graphics.drawable.BitmapDrawable;

public interface ImageLoader {
    BitmapDrawable loadDrawable(String file);
}
