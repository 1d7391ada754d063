/*
 * Value holder for one about entry whose TYPE tells PAboutActivity how to lay it out; the
 * constructor stores all six fields as given, with no checks.
 */
package com.dorlavia.android.util.about;

public final class PAboutBlock
{
    private TYPE type;
    private String text;
    
    private int iconResId;
    
    /**
     * Icon size in dip; PAboutActivity converts both values to pixels before scaling the icon
     * resource.
     */
    private int iconWidth;
    private int iconHeight;
    
    private String numberLabel;
    
    /**
     * SIMPLE shows the text alone, NUMBERED puts the number label before it, and ICONIFIED puts a
     * scaled icon before it.
     */
    public enum TYPE
    {
        SIMPLE, NUMBERED, ICONIFIED;
    }
    
    /**
     * numberLabel serves NUMBERED blocks, the icon ICONIFIED ones; the others ignore them.
     */
    public PAboutBlock(TYPE type, String text, String numberLabel, int iconResId, int iconWidth, int iconHeight)
    {
        this.type = type;
        this.text = text;
        this.numberLabel = numberLabel;
        this.iconResId = iconResId;
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
    }
    
    public final String getText()
    {
        return text;
    }
    
    public final String getNumberLabel()
    {
        return numberLabel;
    }
    
    public final int getIconResId()
    {
        return iconResId;
    }
    
    public final TYPE getType()
    {
        return type;
    }
    
    public final int getIconWidth()
    {
        return iconWidth;
    }
    
    public final int getIconHeight()
    {
        return iconHeight;
    }
}
