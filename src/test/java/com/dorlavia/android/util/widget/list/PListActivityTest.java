/*
 * Checks that a PListActivity subclass can fill the list its base class lays out: Colours gives
 * listView a two-item adapter, and the test finds that same listView one container deep in the
 * content view and reads the adapter back.
 */
package com.dorlavia.android.util.widget.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PListActivityTest {

    public static class Colours extends PListActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The adapter goes on only after super.onCreate, because this line uses the listView
            // field and that field must already be set.
            listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[] { "red", "green" }));
        }
    }

    @Test
    public void theListShowsWhatTheSubclassPutsInIt() {
        Colours screen = Robolectric.buildActivity(Colours.class).setup().get();

        assertSame(screen.listView, ((android.view.ViewGroup) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0));
        assertEquals(2, screen.listView.getAdapter().getCount());
        assertEquals("green", screen.listView.getAdapter().getItem(1));
    }
}
