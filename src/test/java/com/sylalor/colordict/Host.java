/*
 * Drives a Robolectric test process the way the device around the app would: it copies dictionary
 * folders into the app's data folder, starts Main from a launcher intent, runs the index service
 * Main asked for, and reads what the screen shows. Main-looper work advances through idle, or
 * through waitFor, which also sleeps the real thread so background threads get time; runIndexing,
 * settle and launch all build on these. runIndexing expects Main to be launched already, because
 * it drains the service starts that launch queued. It records index-view texts and notification
 * texts without duplicates. The text and "more" collectors walk the decor view depth-first and
 * skip any subtree that is not shown.
 */
package com.sylalor.colordict;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylalor.colordict.activity.Main;
import com.sylalor.colordict.data.DictPaths;
import com.sylalor.colordict.service.IndexService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the device does around the app: files on storage, starts, services, the screen. */
public final class Host {
    /**
     * Static helpers only; the class is never instantiated.
     */
    private Host() {
    }

    /**
     * Files, services and system managers are all resolved through the Robolectric application, so
     * every helper works on the state HostApp resets at each process start.
     */
    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The path comes from the DictPaths singleton, which HostApp clears at each start, so it is
     * resolved anew for each test.
     */
    public static File dictData() {
        return new File(DictPaths.getInstance(context()).getDictDataDir());
    }

    /** Copies a folder's files (and its subfolders' files) into the app's data folder. */
    public static void plant(File from) throws IOException {
        plant(from, dictData());
    }

    /**
     * from must be an existing folder, otherwise listFiles gives null and the loop throws. The
     * target folder is made first so copies into a new subfolder succeed. Files.copy without
     * options throws when a file of that name already exists, so planting the same files twice
     * fails.
     */
    private static void plant(File from, File to) throws IOException {
        to.mkdirs();
        for (File file : from.listFiles()) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                plant(file, target);
            } else {
                Files.copy(file.toPath(), target.toPath());
            }
        }
    }

    /**
     * Builds the intent a home-screen tap sends, aimed explicitly at Main; a non-null query rides
     * along as the "query" extra, and a null one adds nothing.
     */
    public static Intent launcher(String query) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(context(), Main.class);
        if (query != null) {
            intent.putExtra("query", query);
        }
        return intent;
    }

    /**
     * setup() takes the activity through create, start and resume; the idle afterwards runs what
     * those steps posted, so the caller gets the settled first screen.
     */
    public static ActivityController<Main> launch(Intent intent) {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class, intent).setup();
        idle();
        return controller;
    }

    /**
     * Runs the services the app asked for, as the system would: the index service until it stops
     * itself. Returns the index texts and notifications seen meanwhile.
     */
    public static List<String> runIndexing(Activity main) {
        // seen keeps first-seen order across all service runs, so a caller can check the sequence
        // of progress texts.
        List<String> seen = new ArrayList<>();
        Intent intent;
        int runs = 0;
        // Each pass consumes the next recorded service start; starts of other services are removed
        // from the queue and ignored.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                != null) {
            if (!IndexService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            // More than five index starts in one call means the service keeps asking for itself;
            // failing here stops an endless loop.
            if (++runs > 5) {
                throw new AssertionError("indexing starts again and again");
            }
            ServiceController<IndexService> service =
                    Robolectric.buildService(IndexService.class, intent).create().startCommand(0, 1);
            // Polls for up to 30 seconds of real time and notes texts on every round, so
            // short-lived progress texts are caught, until the service has called stopSelf.
            waitFor(() -> {
                note(seen, main);
                return shadowOf(service.get()).isStoppedBySelf();
            }, 30000);
            // A last note catches what the final step left before the service is destroyed; the
            // idle then runs what destruction posted, which may queue another start for the next
            // pass.
            note(seen, main);
            service.destroy();
            idle();
        }
        return seen;
    }

    /**
     * Gathers the index view's text (only while that view is shown and main is non-null) and every
     * posted notification's title and text, then appends the ones not yet seen. A notification
     * still posted on a later round therefore adds nothing, while a changed text is added as a new
     * entry.
     */
    private static void note(List<String> seen, Activity main) {
        List<String> now = new ArrayList<>();
        if (main != null) {
            View indexing = main.findViewById(R.id.indexing);
            if (indexing.isShown()) {
                now.add("index view: " + ((TextView) main.findViewById(R.id.indextext)).getText());
            }
        }
        NotificationManager nm = (NotificationManager) context()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            now.add("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        for (String s : now) {
            if (!seen.contains(s)) {
                seen.add(s);
            }
        }
    }

    /**
     * Runs everything already due on the main looper without advancing its clock.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the app's worker threads and the main looper run (its clock keeping pace) until the
     * condition holds.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        // The deadline is real wall time. Each round advances the looper clock by 20 ms and runs
        // what falls due, checks the condition, then sleeps 20 ms so other threads progress. Even
        // a condition that already holds costs one 20 ms step. The method returns false on
        // timeout, or on interruption with the interrupt flag restored.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Lets background work finish: the main looper idles for the given time. */
    public static void settle(long millis) {
        // A condition that never holds makes waitFor use the whole time, advancing the looper by
        // about 20 ms per 20 ms slept.
        waitFor(() -> false, millis);
    }

    /** The texts the screen shows, in view order. */
    public static List<String> texts(Activity activity) {
        // Parent texts come before their children's texts; blank texts are dropped and the rest
        // are trimmed, so "  box " gives "box".
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * One text per line, in the same order as texts.
     */
    public static String screenText(Activity activity) {
        return String.join("\n", texts(activity));
    }

    /**
     * isShown is false when the view or any ancestor is hidden, and the whole subtree is then
     * skipped.
     */
    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * A decor view not yet laid out has zero size. The drawing then uses 480 by 800 instead,
     * because createBitmap rejects zero sizes.
     */
    public static void screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The folder is created first; PNG is lossless, so the quality argument has no effect.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The links that the meanings' "more" rows open, in screen order. */
    public static List<String> openMoreLinks(Activity activity) {
        // Each row is clicked and the activity it started is read right away, so links pair with
        // rows in screen order.
        List<String> links = new ArrayList<>();
        for (View row : moreRows(activity)) {
            row.performClick();
            links.add(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                    .getDataString());
        }
        return links;
    }

    public static List<View> moreRows(Activity activity) {
        List<View> rows = new ArrayList<>();
        // Matches TextViews whose whole text equals the app's "more" string and keeps their
        // parent, the row, rather than the label.
        collectMore(activity.getWindow().getDecorView(), activity.getString(R.string.more), rows);
        return rows;
    }

    private static void collectMore(View view, String more, List<View> rows) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && more.equals(((TextView) view).getText().toString())) {
            rows.add((View) view.getParent());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectMore(((ViewGroup) view).getChildAt(i), more, rows);
            }
        }
    }

    /** Types a word into the Search tab's box and presses its search button. */
    public static void submit(Activity main, String word) {
        ((TextView) main.findViewById(R.id.edit)).setText(word);
        // The click starts the lookup of the text set just before it.
        main.findViewById(R.id.btn_search).performClick();
    }
}
