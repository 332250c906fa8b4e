package unnamed;

/**
 * Callbacks a menu uses to label, describe, enable, activate and highlight each item.
 */
public interface ActionHandler
{
    String getLabel(MenuItem2 item);
    
    String getHint(MenuItem2 item);
    
    boolean isEnabled(MenuItem2 item);
    
    void onActivate(MenuItem2 item);
    
    void onHighlight(MenuItem2 item);
}
