package com.dorlavia.android.util.widget;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.dorlavia.android.util.app.PActivity;

/**
 * The activity's menu as a popup under an anchor; a touched item goes to onOptionsItemSelected.
 */
public final class PopupMenuHelper {

    private PopupMenuHelper() {
    }

    public static void show(final PActivity activity, View anchor) {
        PopupMenu popup = new PopupMenu(activity, anchor);
        activity.createMenu(popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return activity.onOptionsItemSelected(item);
            }
        });
        popup.show();
    }
}
