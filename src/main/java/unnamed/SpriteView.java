package unnamed;

/**
 * One view of a Sprite: its PNG and BIN names, the sheet built from them, its frames and
 * actions. Every field stays null until assigned.
 */
public final class SpriteView
{
   public String imageName;
   public String sheetName;
   public SpriteSheet sheet;
   public SpriteFrame[] frames;
   public SpriteAction[] actions;
}
