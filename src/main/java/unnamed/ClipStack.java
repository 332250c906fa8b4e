/*
 * Saves a Graphics clip rectangle, colour and font on one static stack shared by all drawing code.
 * push captures the current state, and pop restores the newest entry and then removes it, so each
 * push needs a matching pop. Between the two, peek lets a caller narrow the clip with intersect
 * while the saved state is kept for restoring.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Lightweight saved-graphics state (clip rect, colour, font).
 * Maintains a static stack so rendering code can push/pop clips.
 */
public final class ClipStack
{
   private static Vector stack = new Vector(8);

   private int clipX;
   private int clipY;
   private int clipWidth;
   private int clipHeight;
   private Font font;
   private int color;

   private ClipStack()
   {
   }

   // static methods

   public static void push(Graphics g)
   {
      ClipStack.stack.addElement(ClipStack.capture(g));
   }

   public static void pop(Graphics g)
   {
      // lastElement throws on an empty Vector, so pop without an earlier push fails here.
      ClipStack s = (ClipStack) ClipStack.stack.lastElement();
      s.restore(g);
      ClipStack.stack.removeElementAt(ClipStack.stack.size() - 1);
   }

   public static ClipStack peek()
   {
      return (ClipStack) ClipStack.stack.lastElement();
   }

   // private methods

   private static ClipStack capture(Graphics g)
   {
      ClipStack s = new ClipStack();
      s.clipX = g.getClipX();
      s.clipY = g.getClipY();
      s.clipWidth = g.getClipWidth();
      s.clipHeight = g.getClipHeight();
      s.color = g.getColor();
      s.font = g.getFont();
      return s;
   }

   private void restore(Graphics g)
   {
      g.setClip(clipX, clipY, clipWidth, clipHeight);
      g.setColor(color);
      g.setFont(font);
   }

   // public methods

   public final boolean intersect(Graphics g, int x, int y, int w, int h)
   {
      // Sets the clip to the overlap of the saved clip and the rectangle; e.g. saved (0,0,100,100)
      // and rectangle (-10,20,50,200) give (0,20,40,80). With no overlap it returns false and
      // leaves the clip as it was.
      int ciX = x > clipX ? x : clipX;
      int ciY = y > clipY ? y : clipY;
      int ciW = x + w > clipX + clipWidth ? clipX + clipWidth - x : w;
      int ciH = y + h > clipY + clipHeight ? clipY + clipHeight - y : h;

      if (x < clipX)
         ciW -= clipX - x;
      if (y < clipY)
         ciH -= clipY - y;

      if (ciW > 0 && ciH > 0)
      {
         g.setClip(ciX, ciY, ciW, ciH);
         return true;
      }
      return false;
   }
}
