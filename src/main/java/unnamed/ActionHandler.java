/*
 * Callbacks through which a MenuItem gets its label, hint and enabled state and reports activation
 * and highlighting.
 */
package unnamed;

public interface ActionHandler
{
    String getLabel(MenuItem item);
    
    String getHint(MenuItem item);
    
    boolean isEnabled(MenuItem item);
    
    void onActivate(MenuItem item);
    
    void onHighlight(MenuItem item);
}
