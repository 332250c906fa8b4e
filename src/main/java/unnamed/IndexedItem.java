/*
 * Keeps a position index that the owner reads through getHint. Commands 7 and 8 step it up or down
 * within 0..count-1, stopping at the ends and notifying the owner only when it changes. Other
 * commands fall through to SubmenuItem.
 */
package unnamed;

// A submenu item that also handles the next/previous keys internally.

public final class IndexedItem extends SubmenuItem
{
   public int index = 0;
   public int count = 0;

   public IndexedItem(ActionHandler owner, int idx, String lbl)
   {
      super(owner, idx, lbl);
   }

   public final int getType()
   {
      return 2;
   }

   /**
    * Stores index as given, with no range check, unlike setIndex.
    */
   public final void setRange(int slots, int index)
   {
      count = slots;
      this.index = index;
   }

   public final void setIndex(int i)
   {
      if (i >= 0 && i < count)
         index = i;
   }

   private boolean next()
   {
      if (index < count - 1)
      {
         index++;
         notifyOwner();
         return true;
      }
      return false;
   }

   private boolean previous()
   {
      if (index > 0)
      {
         index--;
         notifyOwner();
         return true;
      }
      return false;
   }

   public final String getLabel()
   {
      return owner.getHint(this);
   }

   public final void handleMessage(SoftKey m)
   {
      switch (m.command)
      {
         case 7:
            this.next();
            break;
         case 8:
            this.previous();
            break;
         default:
            super.handleMessage(m);
            break;
      }
   }
}
