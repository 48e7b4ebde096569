/*
 * Loads images referenced by a dictionary entry as drawables, trying the dictionary's own data
 * folder first and then a res folder under the top-level directory of its path.
 */
package com.sylalor.colordict.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.sylalor.colordict.data.DictPaths;
import com.sylalor.colordict.data.ImageLoader;

final class DictImageLoader implements ImageLoader {

	String resPath;
	String basePath;

	DictImageLoader(SearchResultView searchresultview, String dictFile) {
		this.basePath = DictPaths.getInstance(searchresultview.activity).getDictDataFile(dictFile) + "/";
        // Example: dictFile "abc/def" gives basePath as the data path of "abc/def" plus "/", and
        // resPath as the data path of "abc" plus "/res/".
        String segments[] = dictFile.split("/");
        this.resPath = DictPaths.getInstance(searchresultview.activity).getDictDataFile(segments[0]) + "/res/";
	}

	@Override
	public final BitmapDrawable loadDrawable(String file) {
        Bitmap bitmap = BitmapFactory.decodeFile(this.basePath + file);
        if (bitmap == null) {
        	bitmap = BitmapFactory.decodeFile(this.resPath + file);
        }
        // Null when neither folder holds a file that decodes.
        if (bitmap == null) {
        	return null;
        }
        BitmapDrawable bitmapdrawable = new BitmapDrawable(bitmap);
        // A new BitmapDrawable has empty bounds, so setting them to the intrinsic size gives it a
        // size to draw at.
        bitmapdrawable.setBounds(0, 0, bitmapdrawable.getIntrinsicWidth(), bitmapdrawable.getIntrinsicHeight());
        return bitmapdrawable;
    }
}
