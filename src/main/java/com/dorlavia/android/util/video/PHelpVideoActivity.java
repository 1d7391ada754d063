/*
 * Plays a help video from a raw resource, with a "show help on startup" checkbox below it, and
 * then hands over to the next activity. The intent extras supply the border drawable, the maximum
 * video size, the raw resource id, and the caller and next activity classes. An overlay is shown
 * while the video loads and is hidden once the player is prepared. The video ending, Back, the
 * first touch or toggling the checkbox each call finishHelp, which releases the player, starts the
 * next activity when it differs from the caller, and finishes.
 */
package com.dorlavia.android.util.video;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorlavia.android.util.AppStrings;
import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.app.ActivityHelper;
import com.dorlavia.android.util.app.PActivity;
import com.dorlavia.android.util.widget.HelpOverlay;
import com.dorlavia.android.util.widget.ViewWrapper;

import unnamed.LogUtil;

public class PHelpVideoActivity extends PActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    private final static String TAG = LogUtil.getTag(PHelpVideoActivity.class);

    private HelpOverlay helpOverlay;

    private HelpVideoView videoView;

    /**
     * Intent extras, read once in buildContent and used again by resumeContent and finishHelp.
     */
    private Bundle extras;

    /**
     * Ensures that only the first touch-down calls finishHelp.
     */
    private boolean helpShown;

    @Override
    public final void buildContent() {
        super.buildContent();
        extras = getIntent().getExtras();
        
        videoView = new HelpVideoView(this);

        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);

        helpOverlay = new HelpOverlay(this);

        CheckBox showHelpOnStartBox = new CheckBox(this);
        // Defaults to checked when the preference has never been stored.
        showHelpOnStartBox.setChecked(prefs.getBoolean("show.help.on.startup", true));
        showHelpOnStartBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        		// commit writes synchronously, so the choice is saved before finishHelp finishes
        		// the activity.
        		prefs.edit().putBoolean("show.help.on.startup", isChecked).commit();
        		finishHelp();
            }
        });
        showHelpOnStartBox.setText(AppStrings.getString("show.help.on.startup"));

        FrameLayout main = new FrameLayout(this);

        LinearLayout mainLayout = Style.newLinearLayout(this);
        mainLayout.setGravity(Gravity.CENTER);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout videoLayout = Style.newLinearLayout(this);
        videoLayout.setBackgroundResource(extras.getInt("VIDEO_BORDER"));
        videoLayout.addView(videoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Weight 1 lets the video area take the spare height, leaving the checkbox at its natural
        // size below.
        mainLayout.addView(ViewWrapper.wrap(videoLayout), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mainLayout.addView(showHelpOnStartBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        main.addView(mainLayout);
        main.addView(helpOverlay);

        setContentView(main);

        // Stays visible until onPrepared hides it once the video is ready.
        helpOverlay.show();

        // Caps the video at the size given in the extras; a missing key gives 0, because getInt
        // defaults to 0.
        videoView.setMaxSize(new Point(extras.getInt("VIDEO_WIDTH_MAX"), extras.getInt("VIDEO_HEIGHT_MAX")));
    }

    @Override
    public final void releaseContent() {
        super.releaseContent();
        videoView.release();
    }

    protected final void finishHelp() {

        helpOverlay.show();
        videoView.release();

        // Both extras must hold Class values; when caller and next are the same class, no new
        // activity is started and this one just finishes.
        Class callerClass = (Class) extras.get("ACTIVITY_CALLER");
        Class nextClass = (Class) extras.get("ACTIVITY_TO_START_CLASS");

        if (!callerClass.equals(nextClass)) {
            Log.d(TAG, "startActivity" + nextClass);
            Intent intent = new Intent(this, nextClass);
            startActivity(intent);
        }

        finish();

    }

    @Override
    public final void pauseContent() {
        super.pauseContent();
        videoView.pause();
    }

    @Override
    public final void resumeContent() {
        super.resumeContent();
        videoView.start();

        if (!videoView.isPlaying()) {
            videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/raw/" + extras.getInt("RESOURCE_ID")));
        }
    }

    public void onCompletion(MediaPlayer mp) {
        finishHelp();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        helpOverlay.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        ActivityHelper.setupWindow(this);

        super.onCreate(savedInstanceState);

        // From API 9 on, let the sensor choose between both variants of the requested orientation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // Any other requested orientation, unspecified included, is left unchanged.
            switch (getRequestedOrientation()) {
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finishHelp, so it also starts the next activity rather than only
        // closing this one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishHelp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onPrepared(MediaPlayer mp) {
        helpOverlay.hide();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!helpShown) {
                helpShown = true;
                finishHelp();
            }
        }
        // After the check, the event still goes to the base handler.
        return super.onTouchEvent(event);
    }
}
