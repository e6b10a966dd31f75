/*
 * Builds its screen in code. A VideoView with a MediaController anchored to it plays the URL that
 * createIntent stores under EXTRA_VIDEO_URL, starting as soon as the activity is created.
 */
package vn.valrevel.baotoday.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the video whose URL createIntent puts in the intent, full screen in the platform's
 * VideoView with its playback controls.
 */
public class ExoplayerActivity extends AppCompatActivity {
    public static final String EXTRA_VIDEO_URL = "EXTRA_VIDEO_URL";

    public static Intent createIntent(Context context, String videoUrl) {
        Intent intent = new Intent(context, ExoplayerActivity.class);
        intent.putExtra(EXTRA_VIDEO_URL, videoUrl);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        // Uri.parse throws on a null string, so the activity must be started with this extra set,
        // as createIntent does.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(EXTRA_VIDEO_URL)));
        videoView.start();
    }
}
