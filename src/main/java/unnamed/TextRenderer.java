/*
 * Measures and draws text either through a system font or from a single-row bitmap strip of glyphs
 * grouped into character ranges. getTextWidth and getHeight follow the same path that drawText
 * takes, so the anchor shifts in drawText match what is drawn. The bitmap path needs glyphs and
 * glyphImage assigned after construction, since the constructor leaves them null.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Uses the system font when font is set, drawn in color with an outline in outlineColor and
 * the given border. Otherwise it draws from glyphImage through the GlyphRange entries in glyphs.
 */
public final class TextRenderer
{
    /**
     * Selects one of five glyph drawing variants, 0 to 4; any other value draws nothing but still
     * advances the pen.
     */
    public int style;
    /**
     * Extra pixels added after every character, whether or not it has a glyph.
     */
    public int spacing;
    public GlyphRange[] glyphs;
    public Image glyphImage;
    public Font font;
    public int border;
    public int color;
    public int outlineColor;
    
    public TextRenderer(Font font, int color, int border)
    {
        this.style = 0;
        this.spacing = 0;
        this.font = null;
        this.border = 0;
        this.color = 16777215;
        this.outlineColor = 0;
        this.font = font;
        this.color = color;
        this.border = border;
    }
    
    private int glyphIndex(char c)
    {
        // Linear search in which the first range containing c wins when ranges overlap.
        for (int i = 0; i < this.glyphs.length; i++)
        {
            if (c >= this.glyphs[i].first && c <= this.glyphs[i].last)
            {
                return i;
            }
        }
        return -1;
    }
    
    private int glyphWidth(char c)
    {
        int index = -1;
        if ((index = this.glyphIndex(c)) == -1)
        {
            return 0;
        }
        // Widths are indexed by position within the range: for a range starting at 'A', 'C' reads
        // widths[2].
        return this.glyphs[index].widths[c - this.glyphs[index].first];
    }
    
    public final int getTextWidth(String text)
    {
        if (this.font != null)
        {
            return DrawingCanvas.measureWidth(this.font, text);
        }
        int w = 0;
        for (int i = 0; i < text.length(); i++)
        {
            w += this.glyphWidth(text.charAt(i));
        }
        if (this.spacing != 0)
        {
            // Spacing counts for every character, with or without a glyph: "ab" with widths 5 and
            // 6 and spacing 1 measures 13.
            w += text.length() * this.spacing;
        }
        return w;
    }
    
    public final int getHeight()
    {
        if (this.font != null)
        {
            return DrawingCanvas.getFontHeight(this.font);
        }
        if (this.glyphImage != null)
        {
            // Each glyph spans the full height of the strip and is read from source y 0.
            return this.glyphImage.getHeight();
        }
        return 0;
    }
    
    public final void drawText(Graphics g, String text, int x, int y, int anchor)
    {
        if (this.font != null)
        {
            g.setFont(this.font);
            DrawingCanvas.drawOutlinedText(g, this.outlineColor, this.color, text, x, y, anchor, this.border);
            return;
        }
        int xo = x;
        int yo = y;
        // The bits are the Graphics anchor constants HCENTER, RIGHT, VCENTER and BOTTOM, while
        // LEFT and TOP need no shift; centering a 40-pixel string at x 100 starts it at 80.
        if ((anchor & 0x1) != 0x0)
        {
            xo -= this.getTextWidth(text) / 2;
        }
        else if ((anchor & 0x8) != 0x0)
        {
            xo -= this.getTextWidth(text);
        }
        if ((anchor & 0x2) != 0x0)
        {
            yo -= this.getHeight() / 2;
        }
        else if ((anchor & 0x20) != 0x0)
        {
            yo -= this.getHeight();
        }
        for (int i = 0; i < text.length(); i++)
        {
            int gi = this.glyphIndex(text.charAt(i));
            if (gi == -1)
            {
                // Characters without a glyph are skipped, advancing by the spacing alone as
                // getTextWidth counts them.
                xo += this.spacing;
                continue;
            }
            GlyphRange set = this.glyphs[gi];
            if (this.style == 0)
            {
                DrawingCanvas.drawClippedImage(g, this.glyphImage, set.sourceX[text.charAt(i) - set.first], 0, set.widths[text.charAt(i) - set.first], this.getHeight(), xo, yo);
            }
            else if (this.style == 1)
            {
                DrawingCanvas.drawClippedImage(g, this.glyphImage, set.sourceX[text.charAt(i) - set.first], 0, set.widths[text.charAt(i) - set.first], this.getHeight(), xo, yo);
                // Style 1 draws the glyph twice, one pixel apart horizontally, thickening each
                // stroke.
                DrawingCanvas.drawClippedImage(g, this.glyphImage, set.sourceX[text.charAt(i) - set.first], 0, set.widths[text.charAt(i) - set.first], this.getHeight(), xo + 1, yo);
            }
            else if (this.style == 2)
            {
                // Style 2 draws the top half one pixel right of the bottom half.
                DrawingCanvas.drawClippedImage(g, this.glyphImage, set.sourceX[text.charAt(i) - set.first], 0, set.widths[text.charAt(i) - set.first], this.getHeight() / 2, xo + 1, yo);
                DrawingCanvas.drawClippedImage(g, this.glyphImage, set.sourceX[text.charAt(i) - set.first], this.getHeight() / 2, set.widths[text.charAt(i) - set.first], this.getHeight() / 2, xo, yo + this.getHeight() / 2);
            }
            else if (this.style == 3)
            {
                // Style 3 draws the full glyph one pixel right, then overlays its bottom half at
                // the pen position.
                DrawingCanvas.drawClippedImage(g, this.glyphImage, set.sourceX[text.charAt(i) - set.first], 0, set.widths[text.charAt(i) - set.first], this.getHeight(), xo + 1, yo);
                DrawingCanvas.drawClippedImage(g, this.glyphImage, set.sourceX[text.charAt(i) - set.first], this.getHeight() / 2, set.widths[text.charAt(i) - set.first], this.getHeight() / 2, xo, yo + this.getHeight() / 2);
            }
            else if (this.style == 4)
            {
                // Style 4 draws the full glyph at the pen position and its bottom half one pixel
                // to the right.
                DrawingCanvas.drawClippedImage(g, this.glyphImage, set.sourceX[text.charAt(i) - set.first], 0, set.widths[text.charAt(i) - set.first], this.getHeight(), xo, yo);
                DrawingCanvas.drawClippedImage(g, this.glyphImage, set.sourceX[text.charAt(i) - set.first], this.getHeight() / 2, set.widths[text.charAt(i) - set.first], this.getHeight() / 2, xo + 1, yo + this.getHeight() / 2);
            }
            // The advance matches getTextWidth: glyph width plus spacing.
            xo += set.widths[text.charAt(i) - set.first] + this.spacing;
        }
    }
}
