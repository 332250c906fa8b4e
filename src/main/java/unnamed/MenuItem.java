package unnamed;

/**
 * Menu entry that carries a sort order and a display label.
 */
public final class MenuItem extends Slot
{
    public int order;
    public String label;
    
    public MenuItem(ActionHandler handler, int id, String key, int order, String label)
    {
        super(handler, id, key);
        this.order = order;
        this.label = label;
    }
    
    /**
     * Type tag 4 distinguishes this kind of slot.
     */
    public final int getType()
    {
        return 4;
    }
}
