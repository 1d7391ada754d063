package com.dorlavia.android.util.widget.list;

import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.app.PActivity;

/**
 * List screen built as one vertical layout that holds only the list view; subclasses fill listView
 * but cannot replace the layout, since buildContent is final.
 */
public class PListActivity extends PActivity {

	protected ListView listView;
	
	@Override
	public final void buildContent() {
		super.buildContent();
		
		LinearLayout l = Style.newLinearLayout(this);
		l.setOrientation(LinearLayout.VERTICAL);
		l.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		listView = new ListView(this);
		// Height WRAP_CONTENT with weight 1.0 makes the list take all vertical space left in the
		// layout.
		listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		
		l.addView(listView);
		
		this.setContentView(l);
	}
}
