/*
 * Turns the activity's menu into a centred vertical column of text buttons. refresh asks the
 * activity to fill a fresh Menu and builds one button per item, so it must run again whenever the
 * items change. The size and colour keys are read only while the buttons are built, so set them
 * before refresh. A click hands the item to the activity's onOptionsItemSelected, so the buttons
 * and the options menu share one handler.
 */
package com.dorlavia.android.util.app;

import android.graphics.Color;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.graphics.GraphicsUtil;

/**
 * The activity's menu items as a column of buttons, their text styled by the size and colour
 * keys; a button does what its item does.
 */
public class MenuButtons {

    private final MenuActivity activity;
    private final LinearLayout view;
    private String textSizeKey;
    private String textColorKey;

    public MenuButtons(MenuActivity activity) {
        this.activity = activity;
        view = Style.newLinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
    }

    public View getView() {
        return view;
    }

    public void setTextSizeKey(String textSizeKey) {
        this.textSizeKey = textSizeKey;
    }

    public void setTextColorKey(String textColorKey) {
        this.textColorKey = textColorKey;
    }

    /**
     * Builds the buttons again from the activity's menu as it is now.
     */
    public void refresh() {
        view.removeAllViews();
        // The PopupMenu is never shown; it only supplies a real Menu instance for populateMenu to
        // fill.
        Menu menu = new PopupMenu(activity, view).getMenu();
        activity.populateMenu(menu);
        int padding = GraphicsUtil.dpToPx(activity, 10);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            TextView button = Style.createStyledTextView(activity, textSizeKey, textColorKey);
            button.setText(item.getTitle());
            button.setGravity(Gravity.CENTER);
            button.setPadding(padding, padding, padding, padding);
            button.setBackground(Style.createPressedDrawable(activity, Color.TRANSPARENT));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is captured separately on each pass of the loop, so each button
                    // reports its own item.
                    activity.onOptionsItemSelected(item);
                }
            });
            view.addView(button);
        }
    }
}
