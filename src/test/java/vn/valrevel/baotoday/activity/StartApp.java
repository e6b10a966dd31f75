/*
 * Starts the news-site server on the fixed port that the data's URLs name, or on any free port
 * with AppRun's data moved to it. AppRun.launch runs the splash and returns the screen it opened.
 * If that is the guide, it is tapped through until it starts the next screen, whose intent then
 * builds MainActivity. The run waits for the news rows and the open menu before printing, draws
 * the menu screenshot, closes the menu with btMenu and draws the list screenshot.
 */
package vn.valrevel.baotoday.activity;

import static org.robolectric.Shadows.shadowOf;
import static vn.valrevel.baotoday.activity.AppRun.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubs.NewsSiteServer;
import vn.valrevel.baotoday.model.Article;
import vn.valrevel.baotoday.model.Categories;

/**
 * The start (README, "Start the app"): `mvn -B -q -Pstart test` runs only this class; the normal
 * test run leaves it out. It starts the news-site server on 127.0.0.1:8089 and the app in
 * Robolectric with the Firebase stand-in filled from stubs/data/firebase.json, goes from the splash
 * through the sync (and, on this first start, the guide) to MainActivity on its default source,
 * prints the menu and the rows' first article titles, and draws the screen into
 * target/start-menu.png (the menu, open as the app starts) and target/start.png (the news list).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Draws the decor view at its current size, so the window must already be laid out, because a
     * zero width or height makes createBitmap throw. PNG is lossless, so the quality value 100
     * changes nothing.
     */
    private static void screenshot(Activity activity, String path) throws IOException {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + new File(path).getAbsolutePath());
    }

    @Test
    public void start() throws Exception {
        NewsSiteServer sites;
        try {
            // An IOException from the constructor is taken to mean port 8089 is in use.
            sites = new NewsSiteServer(8089, new File("stubs/sites"));
            // Set only on the fixed port, where the data file is used as it stands, its URLs
            // already naming 8089.
            System.setProperty(FirebaseDatabase.DATA_PROPERTY, new File(AppRun.DATA).getAbsolutePath());
        } catch (IOException busy) {
            // Port 8089 is taken: the same data, its URLs moved to a free port.
            sites = new NewsSiteServer(0, new File("stubs/sites"));
            AppRun.useData(sites);
        }
        System.out.println("News sites on " + sites.url("/") + ", Firebase data " + AppRun.DATA);

        Intent next = AppRun.launch();
        System.out.println("SplashActivity synced and opened " + next.getComponent().getShortClassName());
        // Only a first start, with no stored version, goes to the guide; later starts open
        // MainActivity directly.
        if (next.getComponent().getClassName().equals(GuideActivity.class.getName())) {
            GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
            View button = ((ViewGroup) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
            // Taps the guide's forward control until it starts a screen, so the number of pages
            // need not be known here.
            while ((next = shadowOf(guide).getNextStartedActivity()) == null) {
                button.performClick();
                AppRun.idle();
            }
            System.out.println("GuideActivity went on to " + next.getComponent().getShortClassName());
        }

        // Built from the intent that the splash or the guide started, so MainActivity receives its
        // extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        NewsFragment news = (NewsFragment) main.getSupportFragmentManager()
                .findFragmentById(vn.valrevel.baotoday.R.id.activity_main_content_fragment);
        waitFor("the news rows", () -> {
            // Ready only when loading has stopped and every row holds at least one article; an
            // empty row list counts as not ready.
            if (news.loading || news.categories.isEmpty()) return false;
            for (Categories row : news.categories) if (row.getArticles().isEmpty()) return false;
            return true;
        });
        waitFor("the menu to open", main.slidingLayout::isMenuShown);

        System.out.println("Menu: " + AppRun.menuText(main));
        System.out.println("Shown: " + main.title.getText() + " (" + news.brandType + ")");
        for (Categories row : news.categories) {
            System.out.println("  " + row.getTitle() + ":");
            // At most three titles per row; a row with fewer prints all it has.
            for (int i = 0; i < Math.min(3, row.getArticles().size()); i++) {
                Article article = row.getArticles().get(i);
                System.out.println("    " + article.getTitle() + "  <" + article.getUrl() + ">");
            }
        }
        new File("target").mkdirs();
        screenshot(main, "target/start-menu.png");
        main.btMenu.performClick();
        // btMenu toggles the menu, and the second screenshot waits until the first child of
        // slidingLayout is GONE.
        waitFor("the menu to close", () -> main.slidingLayout.getChildAt(0).getVisibility() == View.GONE);
        screenshot(main, "target/start.png");
        sites.stop();
    }
}
