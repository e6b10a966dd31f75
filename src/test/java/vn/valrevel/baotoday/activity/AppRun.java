/*
 * Static helpers that the activity tests share. useData and useJson write a JSON data file and
 * point FirebaseDatabase.DATA_PROPERTY at it. launch starts the splash and waits for the screen it
 * opens, and snapshot and rows read back what the app stored in Firebase or SQLite. Work on the
 * paused main looper runs only through idle and waitFor, and menuText and tapMenu read and drive
 * MainActivity's sliding menu.
 */
package vn.valrevel.baotoday.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.news.database.NewsDatabaseHelper;
import stubs.NewsSiteServer;
import vn.valrevel.baotoday.model.ItemMenu;
import vn.valrevel.baotoday.model.MenuCatalog;

/**
 * Runs the app as it starts: the Firebase stand-in filled from stubs/data/firebase.json (the start's
 * data) with its feed URLs on this JVM's news-site server, the splash, and the screens it opens.
 */
public final class AppRun {
    /**
     * A relative path, resolved against the directory the tests run in.
     */
    public static final String DATA = "stubs/data/firebase.json";

    private AppRun() {
    }

    /** Names a copy of the data file for the stand-in, with each pair of texts in it replaced. */
    public static void useData(NewsSiteServer sites, String... replacements) throws Exception {
        // The data file's feed links name one fixed server address. Swapping it for this server's
        // root makes every feed URL load from the local server, whatever port it got.
        String json = new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8)
                .replace("http://127.0.0.1:8089", sites.url(""));
        // Pairs are applied in order, each to the text the previous one produced, so a later pair
        // can match what an earlier one wrote. An odd count makes replacements[i + 1] run past the
        // end.
        for (int i = 0; i < replacements.length; i += 2) {
            json = json.replace(replacements[i], replacements[i + 1]);
        }
        useJson(json);
    }

    /** Names a data file holding the given JSON for the stand-in database and Remote Config. */
    public static void useJson(String json) throws Exception {
        // A new temp file on every call, deleted when the JVM exits, so one test never overwrites
        // another's data.
        File file = File.createTempFile("firebase", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // Only the path is published; a later call replaces the property.
        System.setProperty(FirebaseDatabase.DATA_PROPERTY, file.getPath());
    }

    /** What the stand-in database holds under the path, as a listener of the app receives it. */
    public static DataSnapshot snapshot(String path) {
        DataSnapshot[] value = new DataSnapshot[1];
        // The listener only records the snapshot; no value is returned until the looper delivers
        // it.
        FirebaseDatabase.getInstance().getReference().child(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Lets the main looper run the listener's callback; if none arrives, the result is null.
        idle();
        return value[0];
    }

    /** The rows the app's SQLite database gives for the query, each as "column|column". */
    public static List<String> rows(Context context, String query) {
        List<String> rows = new ArrayList<>();
        NewsDatabaseHelper db = new NewsDatabaseHelper(context);
        // try-with-resources closes the cursor before the finally block closes the helper.
        try (Cursor cursor = db.rawQuery(query)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Columns are joined with | in query order, and a SQL NULL is appended as the
                    // text null.
                    row.append(i > 0 ? "|" : "").append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        } finally {
            db.close();
        }
        return rows;
    }

    /** Runs what the main looper has due, letting its clock move on (animations, debounce delays). */
    public static void idle() {
        // Moves the paused main looper's clock on by 200 ms and runs what falls due, so delays up
        // to that length fire within one call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Idles until the condition holds, giving background loads (Rx, AsyncTask, HTTP) up to 20 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline uses the wall clock because background threads run in real time, while the
        // looper's clock moves only through idle.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            // The condition is checked after each idle, so results that background work posts back
            // to the main thread are counted.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // A short real pause lets background threads make progress between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The sliding menu as it lists itself: "GROUP[child, child] GROUP[...]". */
    public static String menuText(MainActivity main) {
        // Reads the menu through its adapter, so the text shows what the list would display.
        ExpandableListAdapter adapter = main.expandListMenu.getExpandableListAdapter();
        StringBuilder text = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            text.append(g > 0 ? " " : "").append(((MenuCatalog) adapter.getGroup(g)).getName()).append("[");
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                text.append(c > 0 ? ", " : "").append(((ItemMenu) adapter.getChild(g, c)).getTitleMenu());
            }
            text.append("]");
        }
        return text.toString();
    }

    /** Taps a row of the sliding menu. */
    public static void tapMenu(MainActivity main, int group, int child) {
        ExpandableListView menu = main.expandListMenu;
        // Turns (group, child) into the list's row index, where group headers and the children of
        // expanded groups share one count. For example, if group 0 is expanded with two children,
        // child 0 of an expanded group 1 is flat position 4.
        int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // Builds the row's view and fires the click a tap would fire, passing the flat position as
        // both position and id.
        menu.performItemClick(menu.getAdapter().getView(flat, null, menu), flat, flat);
        idle();
    }

    /**
     * Robolectric keeps AnimationUtils' last reported animation time on the main thread from one
     * test to the next, while each test's clock starts again low: a later test would see animations
     * (the sliding menu's Scroller) start in its future. Each test class here clears it afterwards.
     */
    public static void resetAnimationClock() {
        // Reads this thread's AnimationUtils state, which under Robolectric belongs to the main
        // thread, so its last reported time can be zeroed.
        Object state = ((ThreadLocal<?>) ReflectionHelpers.getStaticField(AnimationUtils.class, "sAnimationState")).get();
        ReflectionHelpers.setField(state, "lastReportedTimeMillis", 0L);
    }

    /** Starts the splash and returns the intent of the screen it goes on to. */
    public static Intent launch() {
        // setup() runs create, start and resume, so the splash begins its start-up work at once.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] next = new Intent[1];
        waitFor("the splash to open the next screen",
                () -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
        return next[0];
    }
}
