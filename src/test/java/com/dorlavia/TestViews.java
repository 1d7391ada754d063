/*
 * Walks a view tree depth first, to collect views of a type or to find the TextView that shows a
 * given text. find tests each node before its children, so results come in pre-order. withText
 * returns the first match in that order and throws AssertionError when no view matches, which
 * fails the calling test.
 */
package com.dorlavia;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Finds views in a tree, as a user finds them on the screen. */
public final class TestViews {

    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    public static TextView withText(View root, String text) {
        for (TextView view : find(root, TextView.class)) {
            // The comparison is exact, so case and whitespace must match.
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("no view shows " + text);
    }
}
