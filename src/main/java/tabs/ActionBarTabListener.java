/*
 * Ties one action bar tab to one fragment class and tag. The first selection creates the fragment
 * in the transaction the action bar supplies and adds it to fragment_list under the tag; later
 * selections show it and unselection hides it. The tag is how a fragment restored by the fragment
 * manager is found again, so each tab needs its own tag. The action bar commits the transactions
 * it passes in, so the callbacks only add operations to them.
 */
package tabs;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

import app.search.HistoryFragment;
import com.sylalor.colordict.R;

/**
 * Shows the fragment of one action bar tab in fragment_list. Unselected tabs hide their fragment
 * instead of detaching it, so it keeps its views and state.
 */
public class ActionBarTabListener<T extends Fragment> implements ActionBar.TabListener {
    private final Activity activity;
    private final String tag;
    private final Class<T> cls;
    /**
     * Null until the first selection, unless a restored fragment was found under the tag.
     */
    private Fragment fragment;

    public ActionBarTabListener(Activity activity, String tag, Class<T> cls) {
        this.activity = activity;
        this.tag = tag;
        this.cls = cls;

        // After recreation the fragment manager has restored the fragment, possibly visible. It
        // is hidden until its tab is selected.
        fragment = activity.getFragmentManager().findFragmentByTag(tag);
        if (fragment != null && !fragment.isHidden()) {
            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            ft.hide(fragment);
            // The constructor gets no transaction from the action bar, so it commits its own.
            ft.commit();
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        if (fragment == null) {
            // Fragment.instantiate needs a public no-argument constructor on cls, and throws at
            // run time otherwise.
            fragment = Fragment.instantiate(activity, cls.getName());
            ft.add(R.id.fragment_list, fragment, tag);
        } else {
            ft.show(fragment);
            // Showing runs no onResume, so the history list is requeried here.
            if (fragment instanceof HistoryFragment) {
                ((HistoryFragment) fragment).refreshCursor();
            }
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        if (fragment != null) {
            ft.hide(fragment);
        }
    }

    /**
     * Does nothing, because the fragment is already shown.
     */
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
