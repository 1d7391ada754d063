package com.dorlavia.android.util.about;

import java.util.ArrayList;

/**
 * One part of the About screen: a title, which may be empty, over its blocks.
 */
public class PAboutSection
{
    private final String title;
    private final ArrayList<PAboutBlock> blocks;
    
    public PAboutSection(String title, ArrayList<PAboutBlock> blocks)
    {
        this.title = title;
        this.blocks = blocks;
    }
    
    public final String getTitle()
    {
        return title;
    }
    
    public final ArrayList<PAboutBlock> getBlocks()
    {
        return blocks;
    }
}
