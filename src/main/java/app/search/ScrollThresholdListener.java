/*
 * Tracks whether a list is scrolled within 50 dp of its top, flipping atTop as the estimated
 * offset crosses that threshold; an offset exactly equal to it changes nothing.
 */
package app.search;

import android.view.View;
import android.widget.AbsListView;

import app.archive.ArchiveUtils;

final class ScrollThresholdListener implements AbsListView.OnScrollListener {
	
	private boolean atTop = true;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		View firstView = view.getChildAt(0);
		if (firstView == null) {
			return;
		}
		// The estimate assumes equal row heights. For example, first position 3, 40 px rows and a
		// top of -10 give 3*40+10 = 130 px.
		int scroll = -firstView.getTop() + view.getFirstVisiblePosition()
				* firstView.getHeight();
		
		int threshold = ArchiveUtils.dpToPx(view.getContext(), 50);
	
		if (scroll > threshold && atTop) {
			atTop = false;
		} else if (scroll < threshold && !atTop){
			atTop = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { }
}
