/*
 * Starts TuViWebActivity with an empty bundle and checks the HTML it has loaded into webTuvi by
 * the end of setup. The HTML is read from the last loadDataWithBaseURL call, with no idling in
 * between.
 */
package vn.valrevel.tuvi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vn.valrevel.baotoday.R;

@RunWith(RobolectricTestRunner.class)
public class TuViWebActivityTest {

    @Test
    public void showsItsHoroscopePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TuViWebActivity.class)
                .putExtra("key_bundle", new Bundle());
        TuViWebActivity activity = Robolectric.buildActivity(TuViWebActivity.class, intent).setup().get();
        String page = shadowOf((WebView) activity.findViewById(R.id.webTuvi)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("XEM TỬ VI TUỔI CANH DẦN NĂM 2020 NỮ MẠNG 1950"));
    }
}
