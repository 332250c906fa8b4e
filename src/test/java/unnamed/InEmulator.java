package unnamed;

import static org.junit.Assert.*;

/**
 * Test bodies that Emulator runs inside the MIDlet's class loader. MicroEmulator rewrites the
 * classes it loads with ASM 3, so these use no lambdas.
 */
public final class InEmulator
{
    static void waitUntil(String what, long millis, java.util.concurrent.Callable condition) throws Exception
    {
        long end = System.currentTimeMillis() + millis;
        while (!((Boolean) condition.call()).booleanValue())
        {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            Thread.sleep(50);
        }
    }

    public static void reachesMainMenu() throws Exception
    {
        waitUntil("the main menu", 30000, new java.util.concurrent.Callable() {
            public Object call()
            {
                return Boolean.valueOf(GameMidlet.instance.mainMenuScene.menu != null);
            }
        });
        assertEquals(6, GameMidlet.instance.mainMenuScene.menu.items.size());
    }
}
