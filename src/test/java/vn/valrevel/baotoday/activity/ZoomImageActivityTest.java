/*
 * Writes a known PNG to a temporary file, passes its file URI to ZoomImageActivity as the URL
 * extra, and taps save twice. The first tap must show the image, copy it into Baotoday on external
 * storage and give the download toast. The second tap, with the file already there, gives the save
 * toast instead.
 */
package vn.valrevel.baotoday.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import vn.valrevel.baotoday.R;

/** The image viewer that a tap on an article image opens: it shows the image and saves it. */
@RunWith(RobolectricTestRunner.class)
public class ZoomImageActivityTest {

    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void showsTheImageAndSavesItIntoTheBaotodayFolder() throws Exception {
        File image = folder.newFile("anh-1.png");
        Files.write(image.toPath(), PNG);
        // Granted before the activity starts, so the save runs with write permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZoomImageActivity.class)
                .putExtra("URL", image.toURI().toString());
        ZoomImageActivity activity = Robolectric.buildActivity(ZoomImageActivity.class, intent).setup().get();

        ImageView photo = activity.findViewById(R.id.imageView);
        // The expected path keeps the source's file name, anh-1.png, under a Baotoday folder.
        File saved = new File(Environment.getExternalStorageDirectory(), "Baotoday/anh-1.png");
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tvSave).performClick();
        // Polls until all three conditions hold, since the image load and the copy finish after
        // the tap rather than inside it.
        AppRun.waitFor("the image shown and saved", () -> photo.getDrawable() != null && saved.isFile()
                && activity.getString(R.string.download_image_successful).equals(ShadowToast.getTextOfLatestToast()));
        // The saved file must be a byte-for-byte copy of the source.
        assertArrayEquals(PNG, Files.readAllBytes(saved.toPath()));

        activity.findViewById(R.id.tvSave).performClick();
        assertEquals(activity.getString(R.string.save_image_successful), ShadowToast.getTextOfLatestToast());
    }
}
