package unnamed;

/**
 * Menu item that carries a sort order and a display label.
 */
public final class LabelItem extends SubmenuItem
{
    public int order;
    public String label;
    
    public LabelItem(ActionHandler handler, int id, String key, int order, String label)
    {
        super(handler, id, key);
        this.order = order;
        this.label = label;
    }
    
    /**
     * Type tag 4 distinguishes this kind of submenu item.
     */
    public final int getType()
    {
        return 4;
    }
}
