package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the phone maker's device API, which no registry serves. MIDP Graphics has no
 * alpha, so setARGBColor sets the colour's RGB part on the wrapped Graphics.
 */
public class DirectGraphics
{
    private final Graphics graphics;

    DirectGraphics(Graphics g)
    {
        graphics = g;
    }

    public void setARGBColor(int argb)
    {
        graphics.setColor(argb & 0xFFFFFF);
    }
}
