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

    public static void prefsRoundTrip() throws Exception
    {
        reachesMainMenu();
        PrefsStore.language = 1;
        PrefsStore.soundOff = 1;
        PrefsStore.nick = "sam";
        PrefsStore.save();
        PrefsStore.language = 0;
        PrefsStore.soundOff = 0;
        PrefsStore.nick = "";
        PrefsStore.load();
        assertEquals(1, PrefsStore.language);
        assertEquals(1, PrefsStore.soundOff);
        assertEquals("sam", PrefsStore.nick);
        PrefsStore.language = 0;
        PrefsStore.soundOff = 0;
        PrefsStore.save();
    }

    private static String[] gameMenuTexts()
    {
        TableController.getInstance().room = new Room(Room.noRoomId, "test", 0);
        CardGame.GameScreen screen = new CardGame.GameScreen();
        screen.show();
        screen.release();
        return screen.menuTexts;
    }

    public static void chosenLanguageReachesTheGame() throws Exception
    {
        reachesMainMenu();
        LinkedNode menu = GameMidlet.instance.mainMenuScene.menu;
        IndexedItem language = (IndexedItem) menu.items.elementAt(3);
        assertEquals("RESUME", gameMenuTexts()[0]);
        menu.selected = 3;
        menu.handle(new IntState(7));
        try
        {
            assertEquals(1, PrefsStore.language);
            assertEquals("\u0627\u0633\u062a\u0626\u0646\u0627\u0641", gameMenuTexts()[0]);
            assertEquals("\u0627\u0644\u0644\u063a\u0629", GameMidlet.instance.mainMenuScene.getLabel(language));
        }
        finally
        {
            menu.handle(new IntState(8));
            menu.selected = 0;
        }
        assertEquals(0, PrefsStore.language);
    }
}
