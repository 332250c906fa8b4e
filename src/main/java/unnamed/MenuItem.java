package unnamed;

import java.util.Vector;

// basic menu item, that handles just keypress and notifies its owner.

public class MenuItem
{
   public ActionHandler owner;
   public int id;
   private String text;
   public Menu menu;

   public MenuItem()
   {
   }

   /**
    * The base item reports type 0. OptionItem overrides this with 5 and IndexedItem with 2.
    */
   public int getType()
   {
      return 0;
   }

   public MenuItem(ActionHandler owner, int id, String text)
   {
      this.owner = owner;
      // A null text means getText falls back to asking the owner.
      if (text != null && text.length() != 0)
         this.text = text;
      else
         this.text = null;
      this.id = id;
   }

   final public String getText()
   {
      // Use the explicit text if set
      if (text != null)
         return text;

      // Try to get text from owner
      return owner.getLabel(this);
   }

   /**
    * owner must be non-null here, whereas activate and notifyOwner tolerate null.
    */
   final public boolean isActive()
   {
      return owner.isEnabled(this);
   }

   public void activate()
   {
      if (owner != null)
         owner.onActivate(this);
   }

   final public void notifyOwner()
   {
      if (owner != null)
         owner.onHighlight(this);
   }

   public Vector buildActions()
   {
      // One action, command 1, which handleMessage turns into activate().
      Vector list = new Vector(0, 1);
      list.addElement(new SoftKey(1));
      return list;
   }

   public void handleMessage(SoftKey m)
   {
      if (m.command == 1)
         activate();
   }
}
