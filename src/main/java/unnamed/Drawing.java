package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen furniture shared by the scenes: headers, boxes, frames and menu rows. Menu rows are
 * 180 pixels wide.
 */
public final class Drawing
{
   public static final int ROW_WIDTH = 180;
   /**
    * A soft key button; the game screen's wide boxes leave its width free on both sides.
    */
   public static Image buttonImage = ResourceLoader.loadImage("/button.png");
   /**
    * Four frames; frame 3 marks the bottom right corner of the game screen.
    */
   public static SpriteSheet cursor;

   static
   {
      Image image = ResourceLoader.loadImage("/cursor.png");
      cursor = new SpriteSheet(image, image.getWidth() / 4, image.getHeight());
   }

   /**
    * A full screen page: title at the top, footer at the bottom.
    */
   public static void drawHeader(Graphics g, String title, String footer)
   {
      g.setColor(Config.gradientColors[5]);
      g.fillRect(0, 0, 240, 320);
      drawTitleBox(g, title, 0, 24, 240, 24, Config.gradientColors[0], 0xFFD400, 255);
      if (footer != null)
         Config.smallFont.drawText(g, footer, 120, 320 - 4, Graphics.BOTTOM | Graphics.HCENTER);
   }

   /**
    * A labelled box that stands on y, so that a frame drawn from y hangs below it.
    */
   public static void drawTitleBox(Graphics g, String text, int x, int y, int w, int h, int fill, int edge, int alpha)
   {
      y -= h;
      DrawingCanvas.fillTranslucentRect(g, x, y, w, h, alpha, fill);
      g.setColor(edge);
      g.drawRect(x, y, w - 1, h - 1);
      if (text != null)
         Config.largeFont.drawText(g, text, x + w / 2, y + (h - Config.largeFont.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
   }

   /**
    * A two pixel outline.
    */
   public static void drawFrame(Graphics g, int x, int y, int w, int h, int color, int alpha)
   {
      DrawingCanvas.fillTranslucentRect(g, x, y, w, 2, alpha, color);
      DrawingCanvas.fillTranslucentRect(g, x, y + h - 2, w, 2, alpha, color);
      DrawingCanvas.fillTranslucentRect(g, x, y, 2, h, alpha, color);
      DrawingCanvas.fillTranslucentRect(g, x + w - 2, y, 2, h, alpha, color);
   }

   public static void drawPanel(Graphics g, int x, int y, int w, int h)
   {
      g.setColor(Config.menuColors[3]);
      g.fillRect(x, y, w, h);
      g.setColor(Config.menuColors[4]);
      g.drawRect(x, y, w - 1, h - 1);
   }

   private static void drawRow(Graphics g, String text, int x, int y, boolean selected)
   {
      if (selected)
      {
         g.setColor(Config.gradientColors[Config.frameCounter % Config.gradientColors.length]);
         g.fillRect(x, y, ROW_WIDTH, Config.largeFont.getHeight());
      }
      if (text != null)
         Config.largeFont.drawText(g, text, x + ROW_WIDTH / 2, y, Graphics.TOP | Graphics.HCENTER);
   }

   public static void drawLabelItem(Graphics g, LabelItem item, int x, int y, boolean selected)
   {
      drawRow(g, item.label, x, y, selected);
   }

   /**
    * The label, then one small line per choice.
    */
   public static void drawOption(Graphics g, OptionItem item, int x, int y)
   {
      drawRow(g, item.getText(), x, y, false);
      y += Config.largeFont.getHeight();
      for (int i = 0; i < item.choices.length; i++)
      {
         Config.smallFont.drawText(g, item.choices[i], x + 4, y, Graphics.TOP | Graphics.LEFT);
         y += Config.smallFont.getHeight();
      }
   }

   /**
    * An indexed item shows its current choice beside its text, a text item its field's name
    * before it.
    */
   public static void drawDefault(Graphics g, MenuItem item, int x, int y, boolean selected)
   {
      String text = item.getText();
      if (item.getType() == 2)
         text = text + " < " + ((IndexedItem) item).getLabel() + " >";
      else if (item.getType() == 3)
         text = item.owner.getHint(item) + ": " + text + (((TextItem) item).editing ? "_" : "");
      drawRow(g, text, x, y, selected);
   }
}
