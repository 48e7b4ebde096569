/*
 * Callback for scroll changes; the view is passed along so one listener can serve several views.
 */
package scroll;

import com.sylalor.colordict.view.MyScrollView;

/**
 * Told the new vertical offset each time a MyScrollView scrolls.
 */
public interface OnScrollViewListener {
    void onScrollChanged(MyScrollView view, int scrollY);
}
