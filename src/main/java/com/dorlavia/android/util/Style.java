/*
 * Builds and styles Android widgets from values in a shared properties store, and hands out font
 * typefaces cached per kind. getProperties loads the store from "/style.properties" when it is
 * first needed, and loadStyleFile replaces it with another file. Text styling runs through
 * applyTextStyle, which sets a dp size and a color only when their keys are present and applies
 * the TEXTVIEW typeface in every case. Typefaces are loaded lazily into each enum constant by
 * loadTypeface, which falls back to the DEFAULT font and then to Typeface.DEFAULT, so a loaded
 * constant keeps its face for the rest of the process.
 */
package com.dorlavia.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlavia.android.util.graphics.GraphicsUtil;
import com.dorlavia.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import unnamed.LogUtil;
import unnamed.PropertyStore;

public class Style {

    /**
     * Each constant names a font file under fonts/ in the assets and holds the face loaded from
     * it; the face stays null until loadTypeface fills it.
     */
    public enum TYPE_TYPEFACE {
	DEFAULT("default.ttf"), LOADING("loading.ttf"), BUTTON(
		"button.ttf"), TEXTVIEW("textview.ttf"), CHECKBOX("checkbox.ttf");

	private final String fileTTf;
	private Typeface typeface;

	TYPE_TYPEFACE(String fileTTf) {
	    this.fileTTf = fileTTf;
	    this.typeface = null;
	}
    }

    /**
     * parseColor reads this field directly, so the store must already be loaded by getProperties
     * or loadStyleFile before parseColor is called.
     */
    private static PropertyStore properties;
    private final static String logTag = LogUtil.makeTag("max-u ",
	    Style.class);

    private static int unusedIntA;
    private static int unusedIntB;
    private static int unusedIntC;
    private static int unusedIntD;
    private static int unusedIntE;

    private final static HashMap<Pair<Integer, Integer>, ColorStateList> colorStateCache = new HashMap<Pair<Integer, Integer>, ColorStateList>();
    private final static Pair<Integer, Integer> zeroKey = new Pair<Integer, Integer>(
	    0, 0);

    /**
     * Reads the value as four comma-separated integers in alpha, red, green, blue order, so
     * "255,0,128,0" gives Color.argb(255, 0, 128, 0). A missing or empty value, or any other
     * number of parts, gives opaque black; a part that is not a plain integer, such as one with a
     * space, throws NumberFormatException.
     */
    public static int parseColor(String property) {

	String colorString;
	int[] argb;
	String[] argbS;

	colorString = properties.get(property);

	if (colorString != null && colorString.length() != 0) {
	    argbS = colorString.split(",");
	} else {
	    argbS = new String[0];
	}

	if (argbS != null && argbS.length == 4) {
	    argb = new int[] { Integer.parseInt(argbS[0]),
		    Integer.parseInt(argbS[1]), Integer.parseInt(argbS[2]),
		    Integer.parseInt(argbS[3]) };
	} else {
	    argb = new int[] { 255, 0, 0, 0 };
	}

	return Color.argb(argb[0], argb[1], argb[2], argb[3]);
    }

    /**
     * Loads the face for the requested kind if needed and returns it. CHECKBOX has no case of its
     * own, so it is served from the DEFAULT slot and its own file is not loaded here.
     */
    private static Typeface getTypeface(Context context, TYPE_TYPEFACE typeface) {

	TYPE_TYPEFACE slot = null;

	switch (typeface) {
	case LOADING:
	    loadTypeface(context, TYPE_TYPEFACE.LOADING);
	    slot = TYPE_TYPEFACE.LOADING;
	    break;
	case BUTTON:
	    loadTypeface(context, TYPE_TYPEFACE.BUTTON);
	    slot = TYPE_TYPEFACE.BUTTON;
	    break;
	case TEXTVIEW:
	    loadTypeface(context, TYPE_TYPEFACE.TEXTVIEW);
	    slot = TYPE_TYPEFACE.TEXTVIEW;
	    break;
	default:
	    loadTypeface(context, TYPE_TYPEFACE.DEFAULT);
	    slot = TYPE_TYPEFACE.DEFAULT;
	    break;
	}

	return slot.typeface;
    }

    /**
     * Returns a state list that shows the theme's selectableItemBackground while pressed and the
     * plain color otherwise. StateListDrawable uses the first entry that matches, so the pressed
     * entry has to stay first. Any failure is logged and gives null.
     */
    public static Drawable createPressedDrawable(Context context, int color) {

	TypedArray attributes;
	Drawable selectableBackground = null;
	StateListDrawable drawable = null;

	try {
	    attributes = context
		    .obtainStyledAttributes(new int[] { android.R.attr.selectableItemBackground });
	    selectableBackground = attributes.getDrawable(0);
	    attributes.recycle();

	    drawable = new StateListDrawable();

	    drawable.addState(new int[] { android.R.attr.state_pressed },
		    selectableBackground);

	    drawable.addState(new int[] { 0 }, new ColorDrawable(color));

	    drawable.addState(
		    new int[] { android.R.attr.stateNotNeeded },
		    new ColorDrawable(color));

	    return drawable;
	} catch (Throwable e) {
	    LogUtil.error(logTag, e);
	    return null;
	}
    }

    public static LinearLayout newLinearLayout(Context context) {
	return new LinearLayout(context);
    }

    private static PropertyStore getProperties() {

	if (properties == null) {
	    properties = new PropertyStore();
	    properties.load("/style.properties");
	}
	return properties;

    }

    /**
     * Title and summary each use their own size and color keys; a row that lacks either view only
     * gets a log line from applyTextStyle.
     */
    public static void stylePreference(View view) {

	applyTextStyle(view.findViewById(android.R.id.title),
		"style.preference.title.size", "style.preference.title.color");

	applyTextStyle(view.findViewById(android.R.id.summary),
		"style.preference.summary.size",
		"style.preference.summary.color");

	ImageView iconView = (ImageView) view.findViewById(android.R.id.icon);
	if (iconView != null) {
	    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
		    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	    // Both sides are set to 36 dp converted to pixels, so the icon is square whatever size the
	    // layout asked for.
	    layoutParams.width = layoutParams.height = GraphicsUtil.dpToPx(view.getContext(), 36);
	    iconView.setLayoutParams(layoutParams);
	}

    }

    /**
     * Views that are not a TextView, including a null from findViewById, are only logged. The size
     * is parsed as a float in dp, so a value that is not numeric throws.
     */
    private static void applyTextStyle(View view, String sizeProp,
	    String colorProp) {

	if (view instanceof TextView) {
	    TextView tv = ((TextView) view);

	    if (getProperties().contains(sizeProp)) {
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
			Float.parseFloat(getProperties().get(sizeProp)));
	    }
	    if (getProperties().contains(colorProp)) {
		tv.setTextColor(Style.parseColor(colorProp));
	    }
	    tv.setTypeface(getTypeface(view.getContext(),
		    Style.TYPE_TYPEFACE.TEXTVIEW));
	} else {
	    Log.i(logTag, "Can't be cast to TextView "
		    + ((view == null) ? "null" : view.toString()));
	}

    }

    /**
     * A cache color hint of 0 lets the list's own background show while it scrolls. When a title
     * color is set, the divider becomes a 2 px horizontal gradient from transparent through that
     * color and back to transparent.
     */
    public static void styleListView(ListView listView) {

	listView.setCacheColorHint(0);

	if (getProperties().contains("style.text.title.color")) {
	    GradientDrawable divider = new GradientDrawable(
		    GradientDrawable.Orientation.RIGHT_LEFT, new int[] { 0x00,
			    parseColor("style.text.title.color"), 0x00 });

	    listView.setDivider(divider);
	    listView.setDividerHeight(2);
	}
    }

    public static void setTextSize(TextView tv, float textSize) {
	tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    /**
     * Looks the font up as a class-path resource under /assets/ through the context's class, not
     * through AssetManager. A stream that is found is closed at once, and a failure to close
     * counts as missing.
     */
    private static boolean assetExists(Context context, String fontPath) {
	InputStream stream;
	String file = "/assets/" + fontPath;
	stream = context.getClass().getResourceAsStream(file);
	if (stream == null) {
	    return false;
	}
	try {
	    stream.close();
	    return true;
	} catch (IOException e) {
	    return false;
	}
    }

    public static TextView createTextView(Context context) {

	TextView tv;
	tv = new TextView(context);

	applyTextStyle(tv, "style.text.size", "style.text.color");

	return tv;
    }

    public static TextView createStyledTextView(Context context, String sizeKey, String colorKey) {
	TextView tv = new TextView(context);
	applyTextStyle(tv, sizeKey, colorKey);
	return tv;
    }

    public static TextView createTitleTextView(Context context) {
	return createStyledTextView(context, "style.text.title.size", "style.text.title.color");
    }

    public static Button createButton(Context context) {
	Button button = new Button(context);
	button.setTypeface(getTypeface(context, TYPE_TYPEFACE.BUTTON));
	return button;
    }

    public static EditText createEditText(Context context) {
	EditText editText = new EditText(context);
	editText.setTypeface(getTypeface(context, TYPE_TYPEFACE.TEXTVIEW));
	return editText;
    }

    /**
     * Styles a shown dialog's message like the other texts and its buttons with the BUTTON
     * typeface.
     */
    public static void styleDialog(AlertDialog dialog) {
	View message = dialog.findViewById(android.R.id.message);
	if (message != null) {
	    applyTextStyle(message, "style.text.size", "style.text.color");
	}
	int[] buttons = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL };
	// getButton gives null for buttons the dialog lacks, and those are skipped.
	for (int which : buttons) {
	    Button button = dialog.getButton(which);
	    if (button != null) {
		button.setTypeface(getTypeface(dialog.getContext(), TYPE_TYPEFACE.BUTTON));
	    }
	}
    }

    /**
     * Fills the constant's face once, and later calls do nothing. If the file is missing or fails
     * to load, the DEFAULT font is loaded and shared instead, or Typeface.DEFAULT if that also
     * fails, so afterwards the field is never null.
     */
    private static void loadTypeface(Context context, TYPE_TYPEFACE typefaceType) {

	if (typefaceType.typeface == null) {

	    String fontPath = "fonts/" + typefaceType.fileTTf;
	    try {
		if (assetExists(context, fontPath)) {
		    typefaceType.typeface = Typeface.createFromAsset(
			    context.getAssets(), fontPath);
		}
	    } catch (Throwable e) {
		// handled by the fallback below
	    } finally {
		if (typefaceType.typeface == null) {
		    // This check ends the recursion: DEFAULT never calls itself and falls through to
		    // Typeface.DEFAULT.
		    if (typefaceType != TYPE_TYPEFACE.DEFAULT) {
			loadTypeface(context, TYPE_TYPEFACE.DEFAULT);
		    }

		    if (TYPE_TYPEFACE.DEFAULT.typeface != null) {
			typefaceType.typeface = TYPE_TYPEFACE.DEFAULT.typeface;
		    } else {
			typefaceType.typeface = Typeface.DEFAULT;
		    }
		}
	    }
	}
    }

    public static void stylePreferenceCategory(View v) {

	View vTitle;

	vTitle = v.findViewById(android.R.id.title);

	applyTextStyle(vTitle, "style.preference.category.size",
		"style.preference.category.color");

	if (v != null
		&& getProperties().contains(
			"style.preference.category.backgroundColor")) {
	    v.setBackgroundColor(parseColor("style.preference.category.backgroundColor"));
	}

	if (vTitle instanceof TextView) {
	    if (getProperties().contains("style.preference.category.gravity")) {
		String val = properties.get(
			"style.preference.category.gravity");
		int gravity = Gravity.LEFT;

		// CENTER matches in any letter case, but LEFT and RIGHT only in upper case. Any other
		// value is logged and the title stays left-aligned.
		if (val != null) {
		    if (val.equalsIgnoreCase("CENTER")) {
			gravity = Gravity.CENTER;
		    } else if (val.equals("LEFT")) {
			gravity = Gravity.LEFT;
		    } else if (val.equals("RIGHT")) {
			gravity = Gravity.RIGHT;
		    } else {
			Log.i(logTag, "Gravity not supported : " + val);
		    }
		} else {
		    Log.i(logTag, "Gravity not supported : " + val);
		}

		((TextView) vTitle).setGravity(gravity);
	    }
	}
    }

    /**
     * Later lookups read only the new file, so "dark" loads "/dark.properties". Typefaces that are
     * already loaded are kept.
     */
    public static void loadStyleFile(String name) {
	properties = new PropertyStore();
	properties.load("/" + name + ".properties");
    }
}
