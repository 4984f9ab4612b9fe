/*
 * Builds its layout in code: a black frame with a VideoView centred in it, wired to a
 * MediaController, then starts playing the url from the intent. attachBaseContext switches the
 * activity's resources to Persian before any of this runs.
 */
package android.padidar.madarsho.UserInterface.Activities;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.padidar.madarsho.CustomComponents.MyContextWrapper;
import android.padidar.madarsho.Utility.CultureHelper;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video whose url comes in the "video" extra, full screen with the media controls.
 */
public class ContentVideoActivity extends AppCompatActivity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        // WRAP_CONTENT height with centre gravity keeps the video vertically centred on the black
        // background.
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        MediaController controller = new MediaController(this);
        // Anchoring to the VideoView places the controls over the video.
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("video")));
        videoView.start();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrap has to happen here, as the base context is attached, for the activity's
        // resources to use the locale.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, "fa"));
        // Then runs CultureHelper.ChangeCulture with the same language on the activity itself.
        CultureHelper.ChangeCulture(this, "fa");
    }
}
