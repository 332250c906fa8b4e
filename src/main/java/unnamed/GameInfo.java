package unnamed;

/**
 * Plain data holder. Every field stays null until assigned.
 */
public final class GameInfo
{
   public String name;
   public String description;
   public SpriteSheet header;
   public Lookup[] items;
   public IntArrayPair[] slots;
}
