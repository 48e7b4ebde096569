/*
 * Runs on every global layout pass and measures the anchor view in dp. From the second pass on, it
 * updates Main's tallLayout flag, hides the search fragment's first screen on short heights, and
 * hides the ad container when the layout is not tall. The first pass only records the height.
 */
package com.sylalor.colordict.activity;

import android.app.FragmentManager;
import android.view.View;
import android.view.ViewTreeObserver;

import app.search.SearchFragment;

final class LayoutHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final Main activity;
    final View anchorView;

    LayoutHeightListener(Main activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
    }

    /**
     * Height in dp from the last pass. It is zero until the first pass, and a zero here makes the
     * next pass only record its height.
     */
    private int previousHeight;

    @Override
    public final void onGlobalLayout() {
        int height = anchorView.getHeight();

        // height of the view in dp
        int heightDp = (int) (height / activity.getResources().getDisplayMetrics().density);
        if (previousHeight != 0) {
            if (heightDp < 380) {
                activity.tallLayout = false;
            } else {
                activity.tallLayout = true;
            }
            if (heightDp < 420) {
                FragmentManager fmr = activity.getFragmentManager();
                if (fmr != null) {
                    // The cast assumes that any fragment holding the "search" tag is a
                    // SearchFragment.
                    SearchFragment sr = (SearchFragment) fmr.findFragmentByTag("search");
                    if (sr != null) {
                        sr.hideFirstScreen();
                    }
                }
            }
            // This listener only ever hides the container; it never makes it visible again.
            if (!activity.tallLayout) {
                View adContainer = activity.adContainer;
                if (adContainer != null) {
                    adContainer.setVisibility(View.GONE);
                }
            }
        }

        previousHeight = heightDp;
    }
}
