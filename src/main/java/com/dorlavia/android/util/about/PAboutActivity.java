/*
 * Builds a scrolling about screen from the sections a subclass returns from getSections, each
 * shown as an optional centred title followed by a TableLayout of its blocks. buildContent nests a
 * CenteredLayout, an outer vertical LinearLayout, a ScrollView and an inner vertical LinearLayout
 * that receives every title and table in section order. Each block's PAboutBlock.TYPE picks its
 * row shape: an icon beside the text, a numbered label beside the text, or the text alone. The
 * decoded icon is kept in a field so releaseContent can recycle it after the superclass has
 * released its own content.
 */
package com.dorlavia.android.util.about;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.app.ActivityHelper;
import com.dorlavia.android.util.app.PActivity;
import com.dorlavia.android.util.graphics.GraphicsUtil;
import com.dorlavia.android.util.widget.CenteredLayout;

import java.util.ArrayList;

public abstract class PAboutActivity extends PActivity
{
    /**
     * Holds only the most recently decoded icon, so releaseContent() recycles just that one bitmap
     * when several ICONIFIED blocks exist.
     */
    private Bitmap iconBitmap = null;
    
    /**
     * Paddings are in dip and converted to pixels with dpToPx when applied; subclasses may
     * change them before buildContent runs.
     */
    protected int rowPaddingV = 5;
    protected int rowPaddingH = 5;
    
    protected int iconPadding = 10;
    
    protected int textPaddingV = 10;
    protected int textPaddingH = 5;
    
    protected CenteredLayout contentView = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The window setup and the portrait lock are applied before super.onCreate runs the shared
        // PActivity setup.
        ActivityHelper.setupWindow(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void buildContent()
    {
        // The superclass step runs first, so PActivity's partner setup and ad loading happen
        // before any about view is made.
        super.buildContent();
        
        contentView = new CenteredLayout(this);
        // contentView becomes the root view; the finished tree is attached to it by setCenter only
        // at the end of this method.
        setContentView(contentView);
        
        // Frame
        LinearLayout contentLayout = Style.newLinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);
        
        LinearLayout linearLayout = Style.newLinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        
        ScrollView scrollView = new ScrollView(this);
        
        // A null or empty list adds nothing to the scroll view, so the screen shows only the empty
        // frame.
        ArrayList<PAboutSection> sections = getSections();
        if (sections != null && sections.isEmpty() == false)
        {
            for (PAboutSection pAboutSection : sections)
            {
                // One table per section, created even when the section has no blocks, so an empty
                // table still follows its title.
                TableLayout textLayout = new TableLayout(this);
                
                String title = pAboutSection.getTitle();
                // A null or empty title adds no title view, but the section's table is still added
                // below.
                if (title != null && title.length() > 0)
                {
                    TextView titleTextView = Style.createTitleTextView(this);
                    titleTextView.setGravity(Gravity.CENTER);
                    titleTextView.setText(title);
    
                    // Title padding uses the text paddings, converted from dip to pixels at build
                    // time.
                    titleTextView.setPadding(
                            GraphicsUtil.dpToPx(this, textPaddingH),
                            GraphicsUtil.dpToPx(this, textPaddingV),
                            GraphicsUtil.dpToPx(this, textPaddingH),
                            GraphicsUtil.dpToPx(this, textPaddingV));
                    linearLayout.addView(titleTextView);
                }
                
                ArrayList<PAboutBlock> blocs = pAboutSection.getBlocks();
                if (blocs != null && blocs.isEmpty() == false)
                {
                    for (PAboutBlock bloc : blocs)
                    {
                        // Every block's text goes into a TextView with the row paddings; the
                        // switch only decides what sits beside it in the table row.
                        TextView textView = Style.createTextView(this);
                        textView.setPadding(
                                GraphicsUtil.dpToPx(this, rowPaddingH),
                                GraphicsUtil.dpToPx(this, rowPaddingV),
                                GraphicsUtil.dpToPx(this, rowPaddingH),
                                GraphicsUtil.dpToPx(this, rowPaddingV));
                        textView.setText(bloc.getText());
                    
                        switch (bloc.getType())
                        {
                        case ICONIFIED:
                        {
                            // Column 1 holds the text beside the icon; making it shrinkable lets
                            // long text wrap instead of widening the row. The flag is set on the
                            // section's table, so it applies to all of that table's rows.
                            textLayout.setColumnShrinkable(1, true);
                            ImageView imageView = new ImageView(this);
                            imageView.setPadding(GraphicsUtil.dpToPx(this, iconPadding), 0, GraphicsUtil.dpToPx(this, iconPadding),
                                    0);
                            // Width is passed before height; both are dip values converted to
                            // pixels first.
                            iconBitmap = GraphicsUtil.createScaledBitmap(getResources(), bloc.getIconResId(),
                                    GraphicsUtil.dpToPx(this, bloc.getIconWidth()),
                                    GraphicsUtil.dpToPx(this,bloc.getIconHeight()));
                            
                            imageView.setImageBitmap(iconBitmap);
                            
                            // CENTER_VERTICAL lines the icon up with the middle of a text that
                            // wraps over several lines.
                            TableRow tableRow = new TableRow(this);
                            tableRow.setGravity(Gravity.CENTER_VERTICAL);
                            tableRow.addView(imageView);
                            tableRow.addView(textView);
                            textLayout.addView(tableRow);
                        }
                        break;
    
                        case NUMBERED:
                        {
                            textLayout.setColumnShrinkable(1, true);
                            
                            // For a label "3" the row shows "3) " before the text; a null or empty
                            // label leaves this TextView blank, but it still occupies column 0.
                            TextView labelTextView = Style.createStyledTextView(this, "style.text.size", "style.text.title.color");
                            
                            if (bloc.getNumberLabel() != null && bloc.getNumberLabel().length() > 0)
                            {
                                labelTextView.setText(bloc.getNumberLabel() + ") ");
                            }
                            
                            TableRow tableRow = new TableRow(this);
                            // TOP keeps the label level with the first line of a wrapped text.
                            tableRow.setGravity(Gravity.TOP);
                            tableRow.addView(labelTextView);
                            tableRow.addView(textView);
                            textLayout.addView(tableRow);
                        }
                        break;
    
                        case SIMPLE:
                        {
                            // A SIMPLE row has the text alone in column 0, so that is the column
                            // made shrinkable.
                            textLayout.setColumnShrinkable(0, true);
                            
                            TableRow tableRow = new TableRow(this);
                            tableRow.addView(textView);
                            textLayout.addView(tableRow);
                        }
                        break;
    
                        // A block whose type has no case here adds no row.
                        default:
                            break;
                        }
                    }
                }

                // Each table goes in right after its title, so sections appear in list order,
                // every title directly above its own table.
                linearLayout.addView(textLayout);
            }
        }
        
        // About Text
        scrollView.addView(linearLayout);
        
        // The ScrollView's single child is the inner layout, so long about text scrolls while the
        // outer frame stays centred in contentView.
        contentLayout.addView(scrollView);
        contentView.setCenter(contentLayout);
    }

    @Override
    public final void releaseContent()
    {
        // PActivity's release runs first and destroys the partner ad; the icon field is then
        // cleared, so a second call recycles nothing.
        super.releaseContent();
        
        if (iconBitmap != null)
        {
            iconBitmap.recycle();
            iconBitmap = null;
        }
    }
    
    /**
     * Called on every buildContent; it may return null or an empty list, which leaves the screen
     * blank.
     */
    protected abstract ArrayList<PAboutSection> getSections();
}
