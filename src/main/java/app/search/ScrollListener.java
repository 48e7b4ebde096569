/*
 * Tracks whether a header counts as visible from the scroll position, flipping the flag when
 * scrolling crosses 50 dp.
 */
package app.search;

import app.archive.ArchiveUtils;
import com.sylalor.colordict.view.MyScrollView;
import scroll.OnScrollViewListener;

final class ScrollListener implements OnScrollViewListener {
	private boolean mIsHeaderVisible = true;

	@Override
	public final void onScrollChanged(MyScrollView scrollView, int scrollY) {

		int distance = ArchiveUtils.dpToPx(scrollView.getContext(), 50);

		// Example: if 50 dp came to 100 px, scrollY 120 clears the flag and scrollY 80 sets it
		// again, while exactly 100 leaves it unchanged.
		if (scrollY > distance && mIsHeaderVisible) {
			mIsHeaderVisible = false;
		} else if (scrollY < distance && !mIsHeaderVisible) {
			mIsHeaderVisible = true;
		}
	}

}
