/*
 * Menu item of type 5 that holds a choice list; it builds no actions and ignores every soft-key
 * message.
 */
package unnamed;

import java.util.Vector;

public final class OptionItem extends MenuItem
{
   public String[] choices;

   public OptionItem(ActionHandler owner, int idx, String lbl, String[] op)
   {
      super(owner, idx, lbl);
      choices = op;
   }

   public final int getType()
   {
      return 5;
   }

   public final Vector buildActions()
   {
      return null;
   }

   public final void handleMessage(SoftKey m)
   {
   }
}
