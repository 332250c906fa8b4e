package unnamed;

import java.util.Vector;

// A menu: a list of items, one selected, and the submenu opened from one of its slots.

public class LinkedNode
{
   public Vector items = new Vector(0, 1);
   public int selected = 0;
   /**
    * Set for a menu whose items are all on screen at once, such as the card row.
    */
   public boolean showAll;
   /**
    * The menu this one was opened from, and the submenu open over this one. Slot.activate sets
    * both.
    */
   public LinkedNode linked;
   public LinkedNode linkedNode;

   public final void add(MenuItem2 item)
   {
      item.listener = this;
      items.addElement(item);
   }

   /**
    * Adds a slot that opens sub when it is activated. The slot takes its text from owner.
    */
   public final void addSub(ActionHandler owner, int type, LinkedNode sub)
   {
      Slot slot = new Slot(owner, type, null);
      slot.partner = sub;
      add(slot);
   }

   /**
    * The innermost open submenu, or this menu when none is open.
    */
   public final LinkedNode getActive()
   {
      LinkedNode menu = this;
      while (menu.linkedNode != null)
         menu = menu.linkedNode;
      return menu;
   }

   public final MenuItem2 getSelected()
   {
      if (selected < 0 || selected >= items.size())
         return null;
      return (MenuItem2) items.elementAt(selected);
   }

   /**
    * The selected item's actions, then BACK (2) in a submenu. Each start is a 1-based index into
    * the CID_ soft key texts.
    */
   public final Vector getSoftKeys()
   {
      Vector keys = new Vector(0, 1);
      MenuItem2 item = getSelected();
      Vector actions = item != null ? item.buildActions() : null;
      for (int i = 0; actions != null && i < actions.size(); i++)
         keys.addElement(actions.elementAt(i));
      if (linked != null)
         keys.addElement(new IntState(2));
      return keys;
   }

   /**
    * 2 closes this submenu; every other message goes to the selected item.
    */
   public final void handle(IntState m)
   {
      if (m.start == 2)
      {
         if (linked != null)
         {
            linked.linkedNode = null;
            linked = null;
         }
         return;
      }
      MenuItem2 item = getSelected();
      if (item != null)
         item.handleMessage(m);
   }

   // Selects the next item, wrapping to the first.
   public final void moveUp()
   {
      if (items.size() > 0)
         selected = (selected + 1) % items.size();
   }

   // Selects the previous item, wrapping to the last.
   public final void moveDown()
   {
      if (items.size() > 0)
         selected = (selected + items.size() - 1) % items.size();
   }

   /**
    * The online scene: accounts, the lobby and its rooms.
    */
   public static final class RoomManager implements Renderable
   {
      public void init()
      {
      }

      public void tick(int key)
      {
         GameMidlet.instance.showMainMenu();
      }

      public long getElapsed()
      {
         return CardGame.GameScreen.TIME_UNIT;
      }

      public void show()
      {
      }

      public void hide()
      {
      }

      public void release()
      {
      }

      public void draw(javax.microedition.lcdui.Graphics g)
      {
         Drawing.drawHeader(g, "ONLINE", null);
      }
   }
}
