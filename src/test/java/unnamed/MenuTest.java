/*
 * Checks Menu navigation, submenus and indexed items outside the emulator, using a handler that
 * labels each item "item <id>" and records every item it is asked to activate. menuOf builds menus
 * whose item ids run from 0 to count - 1.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class MenuTest
{
    /**
     * JUnit creates a new instance for each test, so this list starts empty every time.
     */
    private final Vector activated = new Vector();
    private final ActionHandler handler = new ActionHandler() {
        public String getLabel(MenuItem item) { return "item " + item.id; }
        public String getHint(MenuItem item) { return ""; }
        public boolean isEnabled(MenuItem item) { return true; }
        public void onActivate(MenuItem item) { activated.addElement(item); }
        public void onHighlight(MenuItem item) { }
    };

    private Menu menuOf(int count)
    {
        Menu menu = new Menu();
        for (int i = 0; i < count; i++)
            menu.add(new MenuItem(handler, i, null));
        return menu;
    }

    /**
     * Returns the command number of soft key i in the vector.
     */
    private static int start(Vector keys, int i)
    {
        return ((SoftKey) keys.elementAt(i)).command;
    }

    @Test
    public void nextAndPreviousWrapAroundTheItems()
    {
        // From selection 0, moveUp goes 0 to 1 to 2 and a third wraps to 0; moveDown from 0 then
        // wraps to 2.
        Menu menu = menuOf(3);
        menu.moveUp();
        menu.moveUp();
        assertEquals(2, menu.selected);
        menu.moveUp();
        assertEquals(0, menu.selected);
        menu.moveDown();
        assertEquals(2, menu.selected);
        menu.handle(new SoftKey(1));
        assertSame(menu.items.elementAt(2), activated.elementAt(0));
    }

    @Test
    public void aSubmenuOpensFromItsSlotAndBackClosesIt()
    {
        Menu menu = menuOf(1);
        Menu sub = menuOf(0);
        // The submenu item lands at index 1, after item 0, and takes its text from the handler;
        // the top menu's first soft key carries command 1.
        menu.addSub(handler, 7, sub);
        menu.moveUp();
        assertEquals("item 7", ((MenuItem) menu.items.elementAt(1)).getText());
        assertEquals(1, start(menu.getSoftKeys(), 0));

        menu.handle(new SoftKey(1));
        assertSame(sub, menu.getActive());
        Vector keys = sub.getSoftKeys();
        // An empty submenu offers only one soft key, command 2, which closes it and clears its
        // parent.
        assertEquals(1, keys.size());
        assertEquals(2, start(keys, 0));

        sub.handle(new SoftKey(2));
        assertSame(menu, menu.getActive());
        assertNull(sub.parent);
        // Back in the top menu does nothing.
        menu.handle(new SoftKey(2));
        assertSame(menu, menu.getActive());
    }

    @Test
    public void anIndexedItemStepsWithNextAndPrevious()
    {
        Menu menu = new Menu();
        IndexedItem item = new IndexedItem(handler, 0, null);
        // With setRange(2, 0), two forward steps leave the index at 1, so stepping stops at the
        // end instead of wrapping; neither step activates the item.
        item.setRange(2, 0);
        menu.add(item);
        menu.handle(new SoftKey(7));
        menu.handle(new SoftKey(7));
        assertEquals(1, item.index);
        menu.handle(new SoftKey(8));
        assertEquals(0, item.index);
        assertEquals(0, activated.size());
    }
}
