/*
 * A centred vertical list inside a scroll view: a title read from AppStrings, then one button per
 * app map from InfosLoader. Each button shows the map's NAME and opens the market page for its
 * PACKAGE. The apps list must not be null. updateLayout sizes the buttons and can be called again
 * when the screen width changes.
 */
package com.dorlavia.android.util.infosapps;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorlavia.android.util.AppStrings;
import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.social.SocialShare;

import java.util.List;
import java.util.Map;

/**
 * Lists the apps under a title read from AppStrings with the given key; touching an app opens
 * its market page.
 */
public class InterstitialView extends ScrollView {

    private final LinearLayout content;

    public InterstitialView(final Activity activity, List apps, String titleKey) {
        super(activity);
        content = Style.newLinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView title = Style.createTitleTextView(activity);
        title.setText(AppStrings.getString(titleKey));
        content.addView(title);

        // Each element is cast to Map, and the name and package values are cast to String, so an
        // element of any other type throws ClassCastException.
        for (Object app : apps) {
            final Map info = (Map) app;
            Button button = Style.createButton(activity);
            button.setText((String) info.get(InfosLoader.NAME));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialShare.openMarket(activity, (String) info.get(InfosLoader.PACKAGE));
                }
            });
            content.addView(button);
        }
        addView(content);
        updateLayout();
    }

    /**
     * The apps' buttons take four fifths of the screen's current width.
     */
    public void updateLayout() {
        // Integer arithmetic: a screen 1080 pixels wide gives 1080 * 4 / 5 = 864 pixels.
        int width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
        // Starts at 1 to skip the title, which is the first child.
        for (int i = 1; i < content.getChildCount(); i++) {
            content.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
