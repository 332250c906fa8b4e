package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class LinkedNodeTest
{
    private final Vector activated = new Vector();
    private final ActionHandler handler = new ActionHandler() {
        public String getLabel(MenuItem2 item) { return "item " + item.type; }
        public String getHint(MenuItem2 item) { return ""; }
        public boolean isEnabled(MenuItem2 item) { return true; }
        public void onActivate(MenuItem2 item) { activated.addElement(item); }
        public void onHighlight(MenuItem2 item) { }
    };

    private LinkedNode menuOf(int count)
    {
        LinkedNode menu = new LinkedNode();
        for (int i = 0; i < count; i++)
            menu.add(new MenuItem2(handler, i, null));
        return menu;
    }

    private static int start(Vector keys, int i)
    {
        return ((IntState) keys.elementAt(i)).start;
    }

    @Test
    public void nextAndPreviousWrapAroundTheItems()
    {
        LinkedNode menu = menuOf(3);
        menu.moveUp();
        menu.moveUp();
        assertEquals(2, menu.selected);
        menu.moveUp();
        assertEquals(0, menu.selected);
        menu.moveDown();
        assertEquals(2, menu.selected);
        menu.handle(new IntState(1));
        assertSame(menu.items.elementAt(2), activated.elementAt(0));
    }

    @Test
    public void aSubmenuOpensFromItsSlotAndBackClosesIt()
    {
        LinkedNode menu = menuOf(1);
        LinkedNode sub = menuOf(0);
        menu.addSub(handler, 7, sub);
        menu.moveUp();
        assertEquals("item 7", ((MenuItem2) menu.items.elementAt(1)).getText());
        assertEquals(1, start(menu.getSoftKeys(), 0));

        menu.handle(new IntState(1));
        assertSame(sub, menu.getActive());
        Vector keys = sub.getSoftKeys();
        assertEquals(1, keys.size());
        assertEquals(2, start(keys, 0));

        sub.handle(new IntState(2));
        assertSame(menu, menu.getActive());
        assertNull(sub.linked);
        // Back in the top menu does nothing.
        menu.handle(new IntState(2));
        assertSame(menu, menu.getActive());
    }

    @Test
    public void anIndexedItemStepsWithNextAndPrevious()
    {
        LinkedNode menu = new LinkedNode();
        IndexedItem item = new IndexedItem(handler, 0, null);
        item.setRange(2, 0);
        menu.add(item);
        menu.handle(new IntState(7));
        menu.handle(new IntState(7));
        assertEquals(1, item.index);
        menu.handle(new IntState(8));
        assertEquals(0, item.index);
        assertEquals(0, activated.size());
    }
}
