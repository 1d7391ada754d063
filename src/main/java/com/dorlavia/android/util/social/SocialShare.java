/*
 * Static helpers that start platform intents. share sends a plain-text message ending in the app's
 * store link, openMarket views a market URI for a package, and openFacebook views the URL read
 * from AppConfig.
 */
package com.dorlavia.android.util.social;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dorlavia.android.util.AppStrings;
import com.dorlavia.util.AppConfig;

/**
 * Sharing the app and opening the market and the maker's page, through the platform's intents.
 */
public final class SocialShare {

    private SocialShare() {
    }

    public static void share(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, AppStrings.getString("share.text") + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // The chooser is titled with the menu.share string, and the user picks the target app each
        // time.
        activity.startActivity(Intent.createChooser(intent, AppStrings.getString("menu.share")));
    }

    public static void openMarket(Activity activity, String packageName) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    public static void openFacebook(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.getInstance().getString("facebook.url"))));
    }
}
