package unnamed;

/**
 * Heights of the menu rows that Drawing draws.
 */
public final class MenuLayout
{
   /**
    * One line of large text, or for an option item its label and one small line per choice.
    */
   public static int itemHeight(MenuItem item)
   {
      int height = Config.largeFont.getHeight();
      if (item.getType() == 5)
         height += ((OptionItem) item).choices.length * Config.smallFont.getHeight();
      return height;
   }
}
