/*
 * Groups static drawing helpers used from a Canvas. A constructor records the screen size in
 * shared static fields, which drawClippedImage uses for its cheap off-screen test. Text goes
 * through drawText, and width and height queries accept either a TextRenderer or a Font.
 * drawClippedImage uses ClipStack to show one sub-rectangle of an image. wrapText splits text into
 * lines that fit a width, and fillTranslucentRect fills with alpha through the Nokia
 * DirectGraphics API.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class DrawingCanvas extends Canvas
{
   public static int screenWidth;
   public static int screenHeight;
   private static TextRenderer customFont = null;

   /**
    * Both constructors overwrite the shared static size, so the most recently built canvas sets
    * the bounds for every later drawClippedImage.
    */
   public DrawingCanvas(int width, int height)
   {
      DrawingCanvas.screenWidth = width;
      DrawingCanvas.screenHeight = height;
   }

   public DrawingCanvas()
   {
      DrawingCanvas.screenWidth = getWidth();
      DrawingCanvas.screenHeight = getHeight();
   }

   public static void setScreenSize(int w, int h)
   {
      DrawingCanvas.screenWidth = w;
      DrawingCanvas.screenHeight = h;
   }

   public static void drawImage(Graphics g, Image image, int x, int y, int anchor)
   {
      g.drawImage(image, x, y, anchor);
   }

   public static void drawText(Graphics g, String text, int x, int y, int anchor)
   {
      // With a custom renderer set, drawing goes through it; otherwise the Graphics' own font and
      // colour apply.
      if (DrawingCanvas.customFont == null)
         g.drawString(text, x, y, anchor);
      else
         DrawingCanvas.customFont.drawText(g, text, x, y, anchor);
   }

   /**
    * font must be a TextRenderer or a Font; any other object fails the cast.
    */
   public static int getFontHeight(Object font)
   {
      if (font instanceof TextRenderer)
         return ((TextRenderer) font).getHeight();
      else
         return ((Font) font).getHeight();
   }

   static int measureWidth(Font font, String text)
   {
      return font.stringWidth(text);
   }

   public static int getTextWidth(Object font, String text)
   {
      if (font instanceof TextRenderer)
         return ((TextRenderer) font).getTextWidth(text);
      else
         return DrawingCanvas.measureWidth((Font) font, text);
   }

   public static void setColor(Graphics g, int color)
   {
      g.setColor(color);
   }

   public static void drawClippedImage(Graphics g, Image image, int srcX, int srcY, int width, int height, int destX, int destY)
   {
      // Rejects images wholly off screen before touching the clip stack.
      if (destX + width < 0 || destX > screenWidth || destY + height < 0
            || destY > screenHeight)
         return;

      ClipStack.push(g);

      // The clip is narrowed to the destination rectangle, and the whole image is shifted by -src;
      // e.g. srcX = 32, destX = 10 draws the image at x = -22, so only columns 32 onward show
      // inside the clip.
      if (ClipStack.peek().intersect(g, destX, destY, width, height))
      {
         g.drawImage(image, destX - srcX, destY - srcY, Graphics.LEFT | Graphics.TOP);
      }

      // Restores the clip, colour and font pushed above, even when nothing was drawn.
      ClipStack.pop(g);
   }

   public static void drawPlainText(Graphics g, String text, int x, int y, int anchor)
   {
      DrawingCanvas.drawText(g, text, x, y, anchor);
   }

   public static void drawOutlinedText(Graphics g, int outlineColor, int fillColor, String str, int x, int y, int anchor, int border)
   {
      setColor(g, outlineColor);
      // border 0 draws four 1-pixel outline copies, -1 draws none, and any other value is read as
      // Graphics anchor bits picking one offset copy.
      if (border == 0)
      {
         drawPlainText(g, str, x, y - 1, anchor);
         drawPlainText(g, str, x, y + 1, anchor);
         drawPlainText(g, str, x - 1, y, anchor);
         drawPlainText(g, str, x + 1, y, anchor);
      } else if (border == -1)
      {
      } else
      {
         int xOff = 0;
         int yOff = 0;
         if ((border & Graphics.TOP) > 0)
            yOff = -1;
         // When both opposite bits are set, the later test wins: BOTTOM over TOP, RIGHT over LEFT.
         if ((border & Graphics.BOTTOM) > 0)
            yOff = 1;
         if ((border & Graphics.LEFT) > 0)
            xOff = -1;
         if ((border & Graphics.RIGHT) > 0)
            xOff = 1;

         drawPlainText(g, str, x + xOff, y + yOff, anchor);
      }
      // The fill is drawn last so it covers the middle of the outline copies.
      setColor(g, fillColor);
      drawPlainText(g, str, x, y, anchor);
   }

   /**
    * Appends wrapped lines to lines (a new Vector if null) and returns it; null text adds nothing.
    * A line is measured only at a space, a CR or the last character, and it breaks at the last
    * space seen before that point. Example with each character one unit wide and maxWidth 5: "ab
    * cd ef" becomes "ab cd" and "ef".
    */
   public static Vector wrapText(Vector lines, String text, int maxWidth, Object font)
   {
      int startOffset = 0;
      int length = 0;
      int lastSpace = 0;

      String line;
      if (lines == null)
         lines = new Vector();

      if (text != null)
      {
         char[] AChars = text.toCharArray();
         // Loop thru' all chars up to the length we have left
         while (startOffset + length < AChars.length)
         {
            // Ordinary characters just extend the pending run; spaces and the final character go
            // to the else branch, where widths are checked.
            if (AChars[startOffset + length] != 32 && startOffset + length != AChars.length - 1)
            {
               // Char 13 forces a break; a following char 10 is consumed too, so CR LF counts as
               // one break.
               if (AChars[startOffset + length] == 13)
               {
                  if (length > 0)
                  {
                     line = new String(AChars, startOffset, length);
                     int lineWidth;
                     // Splits at most once at the remembered space; any overflow left after that
                     // split goes out as a single line.
                     if ((lineWidth = DrawingCanvas.getTextWidth(font, line)) > maxWidth && lastSpace > 0)
                     {
                        line = new String(AChars, startOffset, lastSpace);
                        lines.addElement(line);
                        startOffset += lastSpace + 1;
                        length = length - lastSpace - 1;
                     }
                     line = new String(AChars, startOffset, length);
                     lines.addElement(line);
                  } else
                  {
                     // A break with nothing pending still yields a line, stored as a single space.
                     lines.addElement(" ");
                  }
                  if (startOffset + length < AChars.length - 1 && AChars[startOffset + length + 1] == 10)
                  {
                     startOffset += length + 2;
                     length = 0;
                  } else
                  {
                     startOffset += length + 1;
                     length = 0;
                  }
                  lastSpace = 0;
               } else
               {
                  length++;
               }
            } else
            {
               if (length > 0)
               {
                  line = new String(AChars, startOffset, length);
                  int lineWidth;
                  // A word with no space before it on its line stays whole, however wide.
                  if ((lineWidth = DrawingCanvas.getTextWidth(font, line)) > maxWidth && lastSpace > 0)
                  {
                     line = new String(AChars, startOffset, lastSpace);
                     lines.addElement(line);
                     startOffset += lastSpace + 1;
                     length = 0;
                     lastSpace = 0;
                  } else if (startOffset + length == AChars.length - 1)
                  {
                     // The last character is included here, because the loop ends without reaching
                     // it again.
                     line = new String(AChars, startOffset, length + 1);
                     lines.addElement(line);
                     // Moves startOffset + length past the end of the text, which ends the loop.
                     startOffset += length;
                     length++;
                  } else
                  {
                     // Remembers this space as the next break point and keeps it inside the
                     // pending run.
                     lastSpace = length;
                     length++;
                  }
               } else if (startOffset + length < AChars.length - 1 && AChars[startOffset + length] == 32)
               {
                  // A space with nothing pending becomes part of the run, so the next line keeps
                  // it as leading text.
                  length++;
               } else
               {
                  // The final character alone: a space stays an empty line.
                  lines.addElement(new String(AChars, startOffset, 1));
                  startOffset += lastSpace + 1;
                  length = 0;
               }
            }
         }
         // Shrinks the Vector's storage to the lines actually added.
         lines.trimToSize();
      }
      return lines;
   }

   public static void fillTranslucentRect(Graphics g, int x, int y, int w, int h, int argb, int color)
   {
      DirectGraphics directg = DirectUtils.getDirectGraphics(g);
      // argb is the alpha byte shifted into the top 8 bits and ORed with the RGB colour; e.g. argb
      // 128 with 0x000000 gives 0x80000000, a half-transparent black.
      directg.setARGBColor(argb << 24 | color);
      g.fillRect(x, y, w, h);
   }
}
