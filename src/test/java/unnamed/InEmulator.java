/*
 * Drives the running MIDlet from test threads: each public static method is one scenario that
 * waits for the main menu, sets fields of scenes and singletons directly, presses keys through
 * handle, tick or keyPressed, and asserts on what those objects hold afterwards. Replies from the
 * network client and moves of the game thread arrive on other threads, so waitUntil polls Callable
 * conditions instead of blocking. The online helpers build on one another: loggedOut clears the
 * client and reopens the online scene through online, newAccount and logIn fill its form and
 * choose an item, lobbyAs does both, and createRoom and joinRoom work from the resulting lobby.
 * All shared state lives in static singletons such as GameMidlet.instance, NetworkClient,
 * TableController, PrefsStore and CardGame.instance, so a scenario sees whatever an earlier one
 * left, and several put values back in finally blocks or at their end.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Test bodies that Emulator runs inside the MIDlet's class loader. MicroEmulator rewrites the
 * classes it loads with ASM 3, so these use no lambdas.
 */
public final class InEmulator
{
    /**
     * Polls the condition every 50 ms until it yields Boolean.TRUE, and fails the test once more
     * than millis have passed; the condition must return a Boolean or the cast throws. A condition
     * that is already true returns at once without sleeping, and the deadline is checked only
     * after a false result, so even with millis 0 the condition runs at least once.
     */
    static void waitUntil(String what, long millis, Callable condition) throws Exception
    {
        long end = System.currentTimeMillis() + millis;
        while (!((Boolean) condition.call()).booleanValue())
        {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            Thread.sleep(50);
        }
    }

    /**
     * Waits up to 30 seconds for the main menu scene to build its menu, then requires exactly six
     * items; chosenLanguageReachesTheGame reads item 3 of this menu as the language choice. Nearly
     * every scenario starts here, directly or through online, so this wait also covers the
     * MIDlet's start-up.
     */
    public static void reachesMainMenu() throws Exception
    {
        waitUntil("the main menu", 30000, new Callable() {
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
        // Nonzero values are saved and then overwritten in memory before load, so the asserts pass
        // only if load reads back what save wrote rather than leaving the fields as they were.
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
        // Language and sound go back to 0 and are saved so later scenarios start from language 0;
        // nick stays "sam" as loaded.
        PrefsStore.language = 0;
        PrefsStore.soundOff = 0;
        PrefsStore.save();
    }

    /**
     * Reads the language-dependent menu texts by building, showing and releasing a game screen on
     * a room with Room.noRoomId; callers compare entry 0 before and after a language change.
     */
    private static String[] gameMenuTexts()
    {
        TableController.getInstance().room = new Room(Room.noRoomId, "test", 0);
        CardGame.GameScreen screen = new CardGame.GameScreen();
        screen.show();
        screen.release();
        return screen.menuTexts;
    }

    /**
     * Steps the language item from 0 to 1 and checks that the change reaches both a newly built
     * game screen and the main menu's own label for that item.
     */
    public static void chosenLanguageReachesTheGame() throws Exception
    {
        reachesMainMenu();
        Menu menu = GameMidlet.instance.mainMenuScene.menu;
        IndexedItem language = (IndexedItem) menu.items.elementAt(3);
        // Entry 0 reads "RESUME" while the language is 0, which also shows gameMenuTexts follows
        // the current language before anything changes.
        assertEquals("RESUME", gameMenuTexts()[0]);
        // Item 3 is the language IndexedItem; SoftKey(7) steps such an item forward, as MenuTest
        // shows, moving PrefsStore.language from 0 to 1.
        menu.selected = 3;
        menu.handle(new SoftKey(7));
        try
        {
            assertEquals(1, PrefsStore.language);
            // Both expected strings are the language-1 texts: the game menu's first entry and the
            // language item's label.
            assertEquals("\u0627\u0633\u062a\u0626\u0646\u0627\u0641", gameMenuTexts()[0]);
            assertEquals("\u0627\u0644\u0644\u063a\u0629", GameMidlet.instance.mainMenuScene.getLabel(language));
        }
        finally
        {
            // SoftKey(8) steps the item back, so the language returns to 0 and the highlight to
            // item 0 for the next scenario even when an assert above fails.
            menu.handle(new SoftKey(8));
            menu.selected = 0;
        }
        assertEquals(0, PrefsStore.language);
    }

    // The online scene's item types.
    static final int LOGIN = 2, REGISTER = 3, CREATE_ACCOUNT = 7, CREATE_ROOM = 9, MY_ROOM = 10, HISTORY = 11,
            PROFILE = 12, MAIN_MENU = 13, CREATE = 17, START = 18, LEAVE = 19, SAVE = 20, ROOM = 26;

    /**
     * Opens the online scene afresh: it leaves for the main menu, pauses 300 ms, drops the scene's
     * menu, shows the room manager again and waits up to 10 s for the rebuilt menu. Callers get
     * the scene with its top menu complete.
     */
    static Menu.RoomManager online() throws Exception
    {
        reachesMainMenu();
        final Menu.RoomManager scene = GameMidlet.instance.roomManagerScene;
        GameMidlet.instance.showMainMenu();
        Thread.sleep(300);
        // Without clearing the menu, the wait below could succeed at once on the menu left from an
        // earlier visit, and callers would work on stale items.
        scene.menu = null;
        GameMidlet.instance.showRoomManager();
        waitUntil("the online scene", 10000, new Callable() {
            public Object call()
            {
                // show() builds the menu item by item; Main Menu is its last.
                return Boolean.valueOf(scene.menu != null && scene.menu.items.size() > 0
                        && ((MenuItem) scene.menu.items.lastElement()).id == MAIN_MENU);
            }
        });
        return scene;
    }

    /**
     * Waits up to 10 s for the scene's busy flag to drop; it returns at once if busy is already
     * false, so it waits only for a request that set busy before this call.
     */
    static void awaitReply(final Menu.RoomManager scene) throws Exception
    {
        waitUntil("the reply", 10000, new Callable() {
            public Object call()
            {
                return Boolean.valueOf(!scene.busy);
            }
        });
    }

    /**
     * Activates the first item of this type in the open menu, as fire does, and waits for the reply.
     */
    static void choose(Menu.RoomManager scene, int type) throws Exception
    {
        // Searches the active menu, which is the open submenu when there is one, so a form opened
        // by an earlier choose is the one searched.
        Menu menu = scene.menu.getActive();
        for (int i = 0; i < menu.items.size(); i++)
        {
            if (((MenuItem) menu.items.elementAt(i)).id == type)
            {
                menu.selected = i;
                // SoftKey(1) is the activation that MenuTest shows reaching onActivate.
                menu.handle(new SoftKey(1));
                awaitReply(scene);
                return;
            }
        }
        // The message gives the raw id, for example "no item 9" when CREATE_ROOM is missing from
        // the active menu.
        fail("no item " + type);
    }

    /**
     * The index counts every item of the active menu, not only text fields; the cast throws
     * ClassCastException if that item is not a TextItem.
     */
    static TextItem field(Menu.RoomManager scene, int index)
    {
        return (TextItem) scene.menu.getActive().items.elementAt(index);
    }

    /**
     * Types digits into the field with the keypad: fire edits, the digits, fire saves.
     */
    static void typeDigits(Menu.RoomManager scene, int index, String digits)
    {
        // Each digit reaches tick as its char code, so "555" sends 53 three times between the two
        // -5 presses.
        scene.menu.getActive().selected = index;
        scene.tick(-5);
        for (int i = 0; i < digits.length(); i++)
            scene.tick(digits.charAt(i));
        scene.tick(-5);
    }

    static Menu.RoomManager loggedOut() throws Exception
    {
        // -1 stands for no user and no slot, so the online scene is rebuilt as for a client that
        // is not logged in, with name and password as its first two fields.
        NetworkClient.getInstance().userId = -1;
        NetworkClient.getInstance().room = null;
        NetworkClient.getInstance().playerSlot = -1;
        return online();
    }

    static Menu.RoomManager logIn(String name, String password) throws Exception
    {
        Menu.RoomManager scene = loggedOut();
        // Name and password go straight into the fields' values rather than through the keypad;
        // the returned scene's message tells the outcome, null on success.
        field(scene, 0).value = name;
        field(scene, 1).value = password;
        choose(scene, LOGIN);
        return scene;
    }

    static Menu.RoomManager newAccount(String name) throws Exception
    {
        Menu.RoomManager scene = loggedOut();
        // Registers with password "pw" and the digits 555 typed into field 3, leaving field 2 as
        // the form has it; the result message is left for the caller.
        choose(scene, REGISTER);
        field(scene, 0).value = name;
        field(scene, 1).value = "pw";
        typeDigits(scene, 3, "555");
        choose(scene, CREATE_ACCOUNT);
        return scene;
    }

    static Menu.RoomManager lobbyAs(String name) throws Exception
    {
        // The registration's outcome is ignored, so a name already registered with "pw" still
        // reaches the lobby; the null message is what proves the login worked.
        newAccount(name);
        Menu.RoomManager scene = logIn(name, "pw");
        assertNull(scene.message);
        return scene;
    }

    public static void createsAnAccount() throws Exception
    {
        // Relies on "ann" not existing yet. After success the scene is back on its top menu with
        // name and password carried into the login fields, and a second registration of the same
        // name is refused.
        Menu.RoomManager scene = newAccount("ann");
        assertEquals("ACCOUNT CREATED", scene.message);
        assertSame(scene.menu, scene.menu.getActive());
        assertEquals("ann", field(scene, 0).value);
        assertEquals("pw", field(scene, 1).value);
        scene = newAccount("ann");
        assertEquals("USER NAME TAKEN", scene.message);
    }

    public static void logsInWithTheRightPasswordOnly() throws Exception
    {
        newAccount("bob");
        // A wrong password leaves userId at -1; the right one gives a positive id, stores the nick
        // in PrefsStore and rebuilds the top menu, whose first item then has id 8, a type no
        // constant here names.
        Menu.RoomManager scene = logIn("bob", "bad");
        assertEquals("WRONG PASSWORD", scene.message);
        assertEquals(-1, NetworkClient.getInstance().userId);
        scene = logIn("nobody", "pw");
        assertEquals("NO SUCH USER", scene.message);
        scene = logIn("bob", "pw");
        assertNull(scene.message);
        assertTrue(NetworkClient.getInstance().userId > 0);
        assertEquals("bob", PrefsStore.nick);
        assertEquals(8, ((MenuItem) scene.menu.items.elementAt(0)).id);
    }

    public static void updatesTheProfile() throws Exception
    {
        // Changes the password to "new" along with full name and phone, then checks the server by
        // logging in with the new password directly through NetworkClient and reading FULLNAME and
        // PHONE from that reply.
        Menu.RoomManager scene = lobbyAs("cid");
        choose(scene, PROFILE);
        field(scene, 0).value = "new";
        field(scene, 1).value = "Cid C";
        typeDigits(scene, 2, "123");
        choose(scene, SAVE);
        assertNull(scene.message);
        assertSame(scene.menu, scene.menu.getActive());
        // A one-element array lets the anonymous Callback set a flag the method can read, because
        // a local used by the inner class must be final.
        final boolean[] replied = {false};
        NetworkClient.getInstance().login("cid", "new", new Callback() {
            public void onResult(int command)
            {
                replied[0] = true;
            }
        });
        waitUntil("the login", 10000, new Callable() {
            public Object call()
            {
                return Boolean.valueOf(replied[0]);
            }
        });
        // lastResult is read only after the flag is set, so it holds this login's reply; code 1 is
        // what successful requests give elsewhere, as with submitScore.
        ServerReply reply = NetworkClient.getInstance().lastResult;
        assertEquals(1, reply.code);
        assertEquals("Cid C", reply.getField("FULLNAME"));
        assertEquals("123", reply.getField("PHONE"));
    }

    static Room createRoom(Menu.RoomManager scene, String name) throws Exception
    {
        // Fills the form with the name and a move time of 20, sends key -4 to item 2 and creates
        // the room; createsARoomAndIsSeatedInIt expects game type 1 afterwards.
        choose(scene, CREATE_ROOM);
        field(scene, 0).value = name;
        field(scene, 1).value = "20";
        scene.menu.getActive().selected = 2;
        scene.tick(-4);
        choose(scene, CREATE);
        assertNull(scene.message);
        // The room is looked up by the id NetworkClient now holds, so it must also appear in the
        // scene's refreshed room list.
        return listed(scene, NetworkClient.getInstance().room.id);
    }

    /**
     * Linear search of the scene's rooms by id; the return after fail is never reached because
     * fail throws, and only satisfies the compiler.
     */
    static Room listed(Menu.RoomManager scene, int id)
    {
        for (int i = 0; i < scene.rooms.size(); i++)
        {
            if (((Room) scene.rooms.elementAt(i)).id == id)
                return (Room) scene.rooms.elementAt(i);
        }
        fail("room " + id + " is not listed");
        return null;
    }

    public static void createsARoomAndIsSeatedInIt() throws Exception
    {
        // The creator is seated at once: slot 0, and the room lists exactly that one player with
        // the account's own user id.
        Menu.RoomManager scene = lobbyAs("dan");
        Room room = createRoom(scene, "table");
        assertEquals(0, NetworkClient.getInstance().playerSlot);
        assertEquals("table", room.name);
        assertEquals(20, room.moveTime);
        assertEquals(1, room.gameType);
        assertEquals(1, room.players.size());
        NetworkSeat me = (NetworkSeat) room.players.elementAt(0);
        assertEquals("dan", me.name);
        assertEquals(NetworkClient.getInstance().userId, me.userId);
        assertEquals(0, me.slot);
    }

    public static void leavesARoomAndJoinsItAgain() throws Exception
    {
        Menu.RoomManager scene = lobbyAs("eve");
        int id = createRoom(scene, "den").id;
        choose(scene, MY_ROOM);
        // Leaving drops the slot to -1 while the empty room stays listed.
        choose(scene, LEAVE);
        assertEquals(-1, NetworkClient.getInstance().playerSlot);
        assertEquals(0, listed(scene, id).players.size());
        // The second join happens while already seated and still gives slot 0 and one player, so a
        // repeated join adds no second seat.
        for (int twice = 0; twice < 2; twice++)
        {
            joinRoom(scene, id);
            assertNull(scene.message);
            assertEquals(0, NetworkClient.getInstance().playerSlot);
            assertEquals(1, listed(scene, id).players.size());
        }
    }

    static void joinRoom(Menu.RoomManager scene, int id) throws Exception
    {
        // Scans the top menu, not the active one; each ROOM item is a LabelItem whose order
        // indexes scene.rooms, which is how an item is matched to the wanted room id.
        for (int i = 0; i < scene.menu.items.size(); i++)
        {
            MenuItem item = (MenuItem) scene.menu.items.elementAt(i);
            if (item.id == ROOM && ((Room) scene.rooms.elementAt(((LabelItem) item).order)).id == id)
            {
                scene.menu.selected = i;
                scene.menu.handle(new SoftKey(1));
                awaitReply(scene);
                return;
            }
        }
        fail("room " + id + " is not in the menu");
    }

    /**
     * A player seated at another's table polls it from the lobby, and the poll leaves his highlight.
     */
    public static void theTablePollKeepsTheHighlight() throws Exception
    {
        // "hal" creates the room and stays seated at slot 0; "ida" then logs in on the same
        // client, so the NetworkClient singleton now holds ida, who joins in slot 1.
        int id = createRoom(lobbyAs("hal"), "nook").id;
        final Menu.RoomManager scene = lobbyAs("ida");
        joinRoom(scene, id);
        assertEquals(1, NetworkClient.getInstance().playerSlot);
        final Menu menu = scene.menu;
        // In this lobby menu the HISTORY item sits third from the end, which the next assert
        // checks before the test relies on it.
        menu.selected = menu.items.size() - 3;
        assertEquals(HISTORY, menu.getSelected().id);
        // A poll replaces scene.menu with a new object; the wait ends once that has happened and
        // no request is pending, and the new menu must still highlight HISTORY.
        waitUntil("a poll", 10000, new Callable() {
            public Object call()
            {
                return Boolean.valueOf(scene.menu != menu && !scene.busy);
            }
        });
        assertEquals(HISTORY, scene.menu.getSelected().id);
        choose(scene, MY_ROOM);
        choose(scene, LEAVE);
    }

    public static void showsTheHistory() throws Exception
    {
        // "fay" is new, so the history holds just the score submitted here: submitScore(10)
        // records 10 against "hall", listed as "hall: 10" in the first item's choices.
        Menu.RoomManager scene = lobbyAs("fay");
        createRoom(scene, "hall");
        assertEquals(1, NetworkClient.getInstance().submitScore(10).code);
        choose(scene, HISTORY);
        OptionItem records = (OptionItem) scene.menu.getActive().items.elementAt(0);
        assertEquals(1, records.choices.length);
        assertEquals("hall: 10", records.choices[0]);
    }

    public static void twoRequestsAtOnceReachTheirOwnHandlers() throws Exception
    {
        reachesMainMenu();
        // Both requests go out before either reply, so each Callback must receive its own command,
        // 2 for the login and 11 for the table fetch; 0 in the array means no reply yet.
        final int[] got = {0, 0};
        NetworkClient.getInstance().login("nobody", "pw", new Callback() {
            public void onResult(int command)
            {
                got[0] = command;
            }
        });
        NetworkClient.getInstance().fetchTable(new Callback() {
            public void onResult(int command)
            {
                got[1] = command;
            }
        });
        waitUntil("both replies", 10000, new Callable() {
            public Object call()
            {
                return Boolean.valueOf(got[0] != 0 && got[1] != 0);
            }
        });
        assertEquals(2, got[0]);
        assertEquals(11, got[1]);
    }

    public static void aMissingReplyIsCodeMinusTwoOrMinusThreeWhenCancelled()
    {
        // A ServerReply built from null has code -2, or -3 once the client is cancelled; cancelled
        // is cleared afterwards because the singleton client carries it into later scenarios.
        assertEquals(-2, new ServerReply(null).code);
        NetworkClient.getInstance().cancel();
        assertEquals(-3, new ServerReply(null).code);
        NetworkClient.getInstance().cancelled = false;
    }

    /**
     * The room's first player starts its game from the lobby and plays it on the game screen with
     * fire, through the stand-in, to its score screen and back to the main menu.
     */
    public static void hostPlaysAnOnlineGameWithComputerPlayersToItsEnd() throws Exception
    {
        // Shortened timings make the computer players move quickly; these are static fields and
        // stay set for later scenarios in the same emulator.
        CardGame.GameScreen.TIME_UNIT = 10;
        CardGame.GameScreen.BID_DELAY = 50;
        CardGame.GameScreen.PLAY_DELAY = 50;
        Menu.RoomManager scene = lobbyAs("gus");
        createRoom(scene, "game");
        // The game's end is detected when the main menu scene holds a new menu object instead of
        // this one.
        final Menu mainMenu = GameMidlet.instance.mainMenuScene.menu;
        choose(scene, MY_ROOM);
        choose(scene, START);
        assertTrue(TableController.getInstance().ready);
        CardGame game = CardGame.instance;
        assertTrue(TableController.getInstance().seats[1] instanceof ComputerSeat);
        // Presses fire every 20 ms for up to 600000 ms, ten minutes, confirming each prompt until
        // the game leaves for the main menu.
        long end = System.currentTimeMillis() + 600000;
        while (GameMidlet.instance.mainMenuScene.menu == mainMenu && System.currentTimeMillis() < end)
        {
            RunLoop.getInstance().keyPressed(-5);
            Thread.sleep(20);
        }
        assertTrue("the game did not end", GameMidlet.instance.mainMenuScene.menu != mainMenu);
        // A total above 152 on either side shows the game ran to its end rather than stopping
        // early.
        assertTrue(Math.max(game.teams[0].totalScore, game.teams[1].totalScore) > 152);
        // The expected history entry is 10 when team 0 finishes ahead and 0 otherwise; totals of
        // 160 to 140 give "game: 10".
        int result = game.teams[0].totalScore > game.teams[1].totalScore ? 10 : 0;
        choose(online(), HISTORY);
        OptionItem records = (OptionItem) GameMidlet.instance.roomManagerScene.menu.getActive().items.elementAt(0);
        assertEquals("game: " + result, records.choices[0]);
    }

    /**
     * Quitting ends the game thread while it waits for the server: the host's before the first
     * deal, and a joiner's, listed first in its room, while it waits for the dealt deck.
     */
    public static void aGameQuitWhileItWaitsForTheServerEnds() throws Exception
    {
        Menu.RoomManager scene = lobbyAs("joy");
        Room room = createRoom(scene, "wait");
        // Away from the lobby, whose table poll would start the room's game itself.
        GameMidlet.instance.showMainMenu();
        Thread.sleep(300);
        TableController table = TableController.getInstance();
        NetworkClient client = NetworkClient.getInstance();
        try
        {
            // The host's table is set up by hand, so the game thread started in quitEnds runs this
            // room without the lobby.
            table.room = room;
            table.loadLocalSeats();
            // For the host the condition only sleeps 500 ms, giving the thread time to reach its
            // wait for the server before it is cancelled.
            quitEnds(new Callable() {
                public Object call() throws Exception
                {
                    Thread.sleep(500);
                    return Boolean.TRUE;
                }
            });
            final boolean[] started = {false};
            // The server's round is started directly so the joiner's case below has a game on the
            // server to wait for.
            client.startRound(new Callback() {
                public void onResult(int command)
                {
                    started[0] = true;
                }
            });
            waitUntil("the server's game", 10000, new Callable() {
                public Object call()
                {
                    return Boolean.valueOf(started[0]);
                }
            });
            // The client now plays a joiner in slot 1, and the room is replaced by one parsed from
            // a server-style reply listing joy with HAND 1; syncRoom must then make joy the
            // current seat and first in play order.
            client.playerSlot = 1;
            table.room = (Room) Room.parseRooms("<ERR>1</ERR><TABLE><NAME>wait</NAME><ID>" + room.id
                    + "</ID><STATE>1</STATE><MOVETIME>30</MOVETIME><GAMETYPE>1</GAMETYPE><PLAYER><NAME>joy</NAME><ID>"
                    + client.userId + "</ID><AVATAR>0</AVATAR><HAND>1</HAND></PLAYER></TABLE>").elementAt(0);
            table.syncRoom();
            assertEquals("joy", table.current.name);
            assertSame(CardGame.instance.playerOrder.elementAt(0), table.current.player);
            quitEnds(new Callable() {
                public Object call()
                {
                    return Boolean.valueOf(CardGame.instance.phase == 1);
                }
            });
        }
        finally
        {
            // Cleared even when an assert fails, so a later scenario does not find the table
            // marked ready.
            table.ready = false;
        }
    }

    static void quitEnds(Callable waiting) throws Exception
    {
        // Runs CardGame.instance on a new thread, waits for the given condition, then cancels. The
        // bounded join keeps a thread that never ends from hanging the test, which then fails on
        // isAlive instead.
        CardGame game = CardGame.instance;
        Thread thread = new Thread(game);
        thread.start();
        waitUntil("the wait", 10000, waiting);
        game.cancelRound();
        thread.join(5000);
        assertFalse("the game thread goes on", thread.isAlive());
    }

    /**
     * Fire on the intro, pressed while the game thread is held at the door of its wait for it,
     * still lets the game go on to the deal.
     */
    public static void aFireBeforeTheGameWaitsStillConfirms() throws Exception
    {
        reachesMainMenu();
        // A local room and a reset table give the screen and the game thread a fresh round to run.
        TableController.getInstance().room = new Room(Room.noRoomId, "test", 0);
        TableController.getInstance().reset();
        final CardGame game = CardGame.instance;
        final CardGame.GameScreen screen = new CardGame.GameScreen();
        screen.show();
        game.screen = screen;
        final Thread thread = new Thread(game);
        // The thread is seen BLOCKED while this block holds the game's monitor, and fire is
        // pressed on the screen before the block ends.
        synchronized (game)
        {
            thread.start();
            waitUntil("the game thread at its wait", 5000, new Callable() {
                public Object call()
                {
                    return Boolean.valueOf(thread.getState() == Thread.State.BLOCKED);
                }
            });
            screen.tick(-5);
        }
        try
        {
            // Fire is pressed again on every poll until the deal creates the deck, so the game
            // must go on within 5 s.
            waitUntil("the deal", 5000, new Callable() {
                public Object call()
                {
                    screen.tick(-5);
                    return Boolean.valueOf(game.deck != null);
                }
            });
        }
        finally
        {
            // Cancels the round and releases the screen whatever the outcome, so the game thread
            // does not run on into later scenarios.
            game.cancelRound();
            screen.release();
        }
    }

    public static void aResumeKeepsTheRunningScenes() throws Exception
    {
        reachesMainMenu();
        MainMenu scene = GameMidlet.instance.mainMenuScene;
        // Calling startApp again, as a MIDlet sees on resume, must keep the same main menu scene
        // object.
        GameMidlet.instance.startApp();
        assertSame(scene, GameMidlet.instance.mainMenuScene);
    }

    public static void theLastTrickShowsBeforeTheFirstRound() throws Exception
    {
        reachesMainMenu();
        TableController.getInstance().room = new Room(Room.noRoomId, "test", 0);
        TableController.getInstance().reset();
        CardGame.GameScreen screen = new CardGame.GameScreen();
        screen.show();
        try
        {
            // Starts a round and sends -7, three -2 and a -5 before drawing onto a 240 by 320
            // off-screen image; the scenario passes as long as none of this throws.
            screen.beginRound();
            screen.tick(-7);
            for (int i = 0; i < 3; i++)
                screen.tick(-2);
            screen.tick(-5);
            screen.draw(Image.createImage(240, 320).getGraphics());
        }
        finally
        {
            screen.release();
        }
    }

    public static void textWrapsAtSpacesAndKeepsEveryCharacter() throws Exception
    {
        reachesMainMenu();
        TextRenderer font = Config.smallFont;
        // The width fits "klm", so "A" stays one line and "abcdefghij", wider than that, is kept
        // whole on its own line rather than split.
        int width = DrawingCanvas.getTextWidth(font, "klm");
        assertEquals("[A]", DrawingCanvas.wrapText(null, "A", width, font).toString());
        assertEquals("[abcdefghij, klm]", DrawingCanvas.wrapText(null, "abcdefghij klm", width, font).toString());
        // A width fitting only the wider of "ab" and "mn" again gives the long middle word a line
        // of its own, with every character kept.
        width = Math.max(DrawingCanvas.getTextWidth(font, "ab"), DrawingCanvas.getTextWidth(font, "mn"));
        assertEquals("[ab, cdefghijkl, mn]", DrawingCanvas.wrapText(null, "ab cdefghijkl mn", width, font).toString());
    }

    /**
     * views.mdl: view 0 has no image, view 1 draws with m1's.
     */
    public static void aModelViewLoadsBesideOneWithoutAnImage() throws Exception
    {
        reachesMainMenu();
        Sprite model = new Sprite("/views.mdl");
        model.loadView(1);
        // The true result from selectView confirms view 1 was loaded.
        assertTrue(model.selectView(1));
    }
}
