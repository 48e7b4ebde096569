/*
 * Adds one child layout to a parent so that a finished result section can be attached through the
 * main handler.
 */
package app.search;

import android.widget.LinearLayout;

final class AddViewTask implements Runnable {
	final LinearLayout parent;
	final LinearLayout child;

	AddViewTask(LinearLayout parent, LinearLayout child) {
		this.parent = parent;
		this.child = child;
	}

	@Override
	public final void run() {
		parent.addView(child);
	}
}
