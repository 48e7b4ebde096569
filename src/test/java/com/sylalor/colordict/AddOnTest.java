/*
 * Robolectric tests of dictionary add-ons. A WordListAddOn that answers from a one-entry map is
 * registered as another app's service for the add-on find action; then Main is launched and
 * indexing is run. The tests cover: the add-on listed as a dictionary, its meaning for a known
 * word, a hidden section for an unknown word, unbinding on stop and binding again on restart, and
 * answers through a plain Binder. Each test calls start first, because the package manager and the
 * bind result must be ready before Main starts.
 */
package com.sylalor.colordict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;

import addon.WordListAddOn;

import com.sylalor.colordict.activity.Dicts;
import com.sylalor.colordict.activity.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class AddOnTest {
    /**
     * The add-on's dictionary name, which the tests look for among collected texts.
     */
    static final String NAME = "Word List Test";
    final WordListAddOn wordList =
            new WordListAddOn(NAME, Collections.singletonMap("kitten", "a small young cat"));
    /**
     * Set by start, which every test calls before it touches Main.
     */
    ActivityController<Main> main;

    @Test
    public void startRecordsTheAddOnAsADictionary() throws Exception {
        start(wordList);
        shadowOf(main.get()).clickMenuItem(R.id.dicts);
        // Robolectric records the started intent instead of running it, so Dicts is built by hand
        // from that intent.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        Activity dicts = Robolectric.buildActivity(Dicts.class, intent).setup().get();
        // The message prints all collected texts when the assertion fails.
        assertTrue(Host.texts(dicts).toString(), Host.texts(dicts).contains(NAME));
    }

    @Test
    public void lookupShowsTheAddOnMeaning() throws Exception {
        start(wordList);
        Host.submit(main.get(), "kitten");
        assertTrue(shows("a small young cat"));
        assertTrue(Host.texts(main.get()).contains(NAME));
    }

    @Test
    public void wordTheAddOnLacksShowsNoAddOnHit() throws Exception {
        start(wordList);
        // zebra is missing from the add-on's one-entry map.
        Host.submit(main.get(), "zebra");
        // The add-on's section is the first (its dictionary is recorded before Wikipedia's).
        assertTrue(Host.waitFor(() -> {
            ViewGroup meanings = main.get().findViewById(R.id.meaningLayout);
            // Requiring at least one child keeps the wait from passing before any section exists.
            return meanings != null && meanings.getChildCount() > 0
                    && meanings.getChildAt(0).getVisibility() == View.GONE;
        }, 10000));
        assertFalse(Host.texts(main.get()).contains(NAME));
    }

    @Test
    public void stopUnbindsAndTheNextStartBindsTheRecordedAddOn() throws Exception {
        start(wordList);
        ShadowApplication app = shadowOf((Application) Host.context());
        // Copied so the comparison after stop uses the connections as they were before it.
        List<ServiceConnection> bound = new ArrayList<>(app.getBoundServiceConnections());
        assertEquals(1, bound.size());
        main.pause().stop();
        // List equality checks that stop unbinds exactly the connections bound at start, in the
        // same order.
        assertEquals(bound, app.getUnboundServiceConnections());
        assertTrue(app.getBoundServiceConnections().isEmpty());
        main.restart().resume();
        // The bind count is checked only after Host.idle.
        Host.idle();
        assertEquals(1, app.getBoundServiceConnections().size());
        Host.submit(main.get(), "kitten");
        assertTrue(shows("a small young cat"));
        shadowOf(main.get()).clickMenuItem(R.id.dicts);
        Activity dicts = Robolectric.buildActivity(Dicts.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        // A frequency of 1 shows the restart did not record the add-on as a second dictionary.
        assertEquals(1, Collections.frequency(Host.texts(dicts), NAME));
    }

    @Test
    public void addOnInAnotherProcessAnswersThroughTheProxy() throws Exception {
        // A binder without a local interface, as another process's service arrives.
        start(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                    throws RemoteException {
                // Each call is forwarded as a raw transaction to wordList, so requests and replies
                // go through parcels both ways.
                return wordList.transact(code, data, reply, flags);
            }
        });
        Host.submit(main.get(), "kitten");
        assertTrue(shows("a small young cat"));
    }

    /** Installs the add-on service (the host's part), then starts Main and lets indexing run. */
    void start(IBinder addOn) throws Exception {
        // Another app's service, whose binder is the stand-in.
        ComponentName service = new ComponentName("addon", "addon.WordListService");
        // The find action's intent filter lets a query for that action find the service, and
        // binding to its component yields addOn.
        ShadowPackageManager pm = shadowOf(Host.context().getPackageManager());
        pm.addServiceIfNotPresent(service);
        pm.addIntentFilterForService(service, new IntentFilter("colordict.action.ADDON_FIND"));
        shadowOf((Application) Host.context()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(service), service, addOn);
        // A null query launches Main without a search word.
        main = Host.launch(Host.launcher(null));
        // Indexing runs before any word is submitted, so the add-on is already recorded as a
        // dictionary.
        Host.runIndexing(main.get());
    }

    boolean shows(String text) {
        // Polls the screen text for up to 10000 ms and returns false on timeout, so the caller's
        // assertion fails.
        return Host.waitFor(() -> Host.screenText(main.get()).contains(text), 10000);
    }
}
