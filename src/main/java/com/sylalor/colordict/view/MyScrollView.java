package com.sylalor.colordict.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import scroll.OnScrollViewListener;

/**
 * A ScrollView that passes each scroll change's new vertical offset to a listener.
 */
public class MyScrollView extends ScrollView {

    private OnScrollViewListener scrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet set) {
        super(context, set);
    }

    public MyScrollView(Context context, AttributeSet set, int style) {
        super(context, set, style);
    }

    public void setOnScrollViewListener(OnScrollViewListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Called with no null check, so the listener must be set before the view first scrolls.
        this.scrollListener.onScrollChanged(this, t);
    }

}
