/*
 * Describes animation frames cut from one image, each with a source rectangle and a draw offset,
 * kept in parallel arrays indexed by frame. Frames come either from slicing the image into an even
 * grid or from a table of six-short records. Every frame lookup goes through order, an index map,
 * and current is the frame used by next, frameWidth() and frameHeight().
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet
{
    public Image image;
    public int[] srcX;
    public int[] srcY;
    public int[] frameW;
    public int[] frameH;
    public int[] offsetX;
    public int[] offsetY;
    /**
     * Maps a requested frame index to the stored frame; each constructor fills it with 0, 1, 2 and
     * so on.
     */
    public int[] order;
    public int current;
    public int frameCount;
    public int cols;
    public int rows;
    
    public SpriteSheet(Image source, int frameW, int frameH)
    {
        this.current = 0;
        this.cols = 0;
        this.rows = 0;
        final int sw = source.getWidth();
        final int sh = source.getHeight();
        if (source == null)
        {
            throw new NullPointerException();
        }
        if (frameW <= 0 || frameH <= 0)
        {
            throw new IllegalArgumentException();
        }
        // The image size must be an exact multiple of the frame size in both directions.
        if (sw / frameW * frameW != sw)
        {
            throw new IllegalArgumentException();
        }
        if (sh / frameH * frameH != sh)
        {
            throw new IllegalArgumentException();
        }
        this.image = source;
        // Evaluated left to right as (sw / frameW * sh) / frameH, which equals cols * rows given
        // the divisibility checks; a 64x32 image in 16x16 frames gives 4 * 32 / 16 = 8.
        this.frameCount = sw / frameW * sh / frameH;
        this.current = 0;
        this.srcX = new int[this.frameCount];
        this.srcY = new int[this.frameCount];
        this.frameW = new int[this.frameCount];
        this.frameH = new int[this.frameCount];
        this.offsetX = new int[this.frameCount];
        this.offsetY = new int[this.frameCount];
        this.order = new int[this.frameCount];
        this.rows = sh / frameH;
        this.cols = sw / frameW;
        for (int y = 0; y < this.rows; y++)
        {
            for (int x = 0; x < this.cols; x++)
            {
                // Frames are numbered row by row: with 4 columns and 16-pixel frames, frame 5 is
                // row 1, column 1, cut from (16, 16).
                int idx = y * this.cols + x;
                this.srcX[idx] = x * frameW;
                this.srcY[idx] = y * frameH;
                this.frameW[idx] = frameW;
                this.frameH[idx] = frameH;
                this.offsetX[idx] = 0;
                this.offsetY[idx] = 0;
                this.order[idx] = idx;
            }
        }
    }
    
    private static short readShort(byte[] data, int offset)
    {
        // Big-endian and signed: bytes 0xFF, 0xF6 give -10, so offsets may be negative.
        return (short)(((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF));
    }
    
    public SpriteSheet(Image source, byte[] data)
    {
        this.current = 0;
        if (source == null)
        {
            throw new NullPointerException();
        }
        Vector frames = new Vector();
        Object entry;
        // each frame record is six big-endian shorts
        for (int i = 0; i < data.length / 12; frames.addElement(entry), ++i)
        {
            // Records sit at 12-byte steps in the order source x, source y, width, height, offset
            // x, offset y; leftover bytes short of a full record are ignored.
            entry = new FrameEntry();
            ((FrameEntry)entry).srcX = readShort(data, i * 12);
            ((FrameEntry)entry).srcY = readShort(data, i * 12 + 2);
            ((FrameEntry)entry).frameW = readShort(data, i * 12 + 4);
            ((FrameEntry)entry).frameH = readShort(data, i * 12 + 6);
            ((FrameEntry)entry).offsetX = readShort(data, i * 12 + 8);
            ((FrameEntry)entry).offsetY = readShort(data, i * 12 + 10);
        }
        // rows and cols are not set here, so they stay 0 and drawCell draws nothing for a sheet
        // built from a table.
        this.image = source;
        this.current = 0;
        this.frameCount = frames.size();
        this.srcX = new int[this.frameCount];
        this.srcY = new int[this.frameCount];
        this.frameW = new int[this.frameCount];
        this.frameH = new int[this.frameCount];
        this.offsetX = new int[this.frameCount];
        this.offsetY = new int[this.frameCount];
        this.order = new int[this.frameCount];
        for (int j = 0; j < frames.size(); j++)
        {
            FrameEntry entry2 = (FrameEntry)frames.elementAt(j);
            this.srcX[j] = entry2.srcX;
            this.srcY[j] = entry2.srcY;
            this.frameW[j] = entry2.frameW;
            this.frameH[j] = entry2.frameH;
            this.offsetX[j] = entry2.offsetX;
            this.offsetY[j] = entry2.offsetY;
            this.order[j] = j;
        }
    }
    
    public final void next()
    {
        ++this.current;
        // Wraps to 0 after the last frame, cycling through all of order.
        if (this.current >= this.order.length)
        {
            this.current = 0;
        }
    }
    
    public final void drawFrame(Graphics g, int x, int y, int index)
    {
        int i = this.order[index];
        // Unlike drawFrameAt, this shifts the frame by its stored offset.
        DrawingCanvas.drawClippedImage(g, this.image, this.srcX[i], this.srcY[i], this.frameW[i], this.frameH[i], x + this.offsetX[i], y + this.offsetY[i]);
    }
    
    public final void drawCell(Graphics g, int x, int y, int row, int col)
    {
        // Only upper bounds are checked; a cell outside the grid is silently not drawn.
        if (row >= this.rows || col >= this.cols)
        {
            return;
        }
        this.drawFrameAt(g, x, y, row * this.cols + col);
    }
    
    public final void drawFrameAt(Graphics g, int x, int y, int index)
    {
        int i = this.order[index];
        DrawingCanvas.drawClippedImage(g, this.image, this.srcX[i], this.srcY[i], this.frameW[i], this.frameH[i], x, y);
    }
    
    public final int frameWidth()
    {
        return this.frameW[this.order[this.current]];
    }
    
    public final int frameHeight()
    {
        return this.frameH[this.order[this.current]];
    }
    
    public final int frameWidth(int index)
    {
        return this.frameW[this.order[index]];
    }
    
    public final int frameHeight(int index)
    {
        return this.frameH[this.order[index]];
    }
    
    static final class FrameEntry
    {
        public int srcX;
        public int srcY;
        public int frameW;
        public int frameH;
        public int offsetX;
        public int offsetY;
        
        FrameEntry()
        {
            this.srcX = 0;
            this.srcY = 0;
            this.frameW = 0;
            this.frameH = 0;
            this.offsetX = 0;
            this.offsetY = 0;
        }
    }
}
