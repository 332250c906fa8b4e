/*
 * Holds menus as lists of MenuItems with one selected index, and nests them: a submenu item opens
 * another Menu linked by parent and submenu, and getActive follows that chain to the innermost
 * one, which takes keys and supplies soft keys. RoomManager builds the online scene from such
 * menus and sends requests through NetworkClient with itself as the Callback. It takes the replies
 * in hide on the run loop's thread, where they rebuild the lobby, launch a game or show an error.
 * While a request is out, busy blocks input, and an accepted reply may issue a follow-up request
 * that keeps it set.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A menu: a list of items, one selected, and the submenu opened from one of its submenu items.

public class Menu
{
   public Vector items = new Vector(0, 1);
   public int selected = 0;
   /**
    * Set for a menu whose items are all on screen at once, such as the card row.
    */
   public boolean showAll;
   /**
    * The menu this one was opened from, and the submenu open over this one. SubmenuItem.activate
    * sets both.
    */
   public Menu parent;
   public Menu submenu;

   public final void add(MenuItem item)
   {
      // Items learn their menu here, so adding through this method rather than to items directly
      // keeps that link.
      item.menu = this;
      items.addElement(item);
   }

   /**
    * Adds a submenu item that opens sub when it is activated. It takes its text from owner.
    */
   public final void addSub(ActionHandler owner, int id, Menu sub)
   {
      SubmenuItem item = new SubmenuItem(owner, id, null);
      item.submenu = sub;
      add(item);
   }

   /**
    * The innermost open submenu, or this menu when none is open.
    */
   public final Menu getActive()
   {
      Menu menu = this;
      // Walks down the chain of open submenus; with none open the loop does not run and this menu
      // itself is returned.
      while (menu.submenu != null)
         menu = menu.submenu;
      return menu;
   }

   public final MenuItem getSelected()
   {
      // An empty menu or an out-of-range index yields null, which getSoftKeys and handle both
      // check.
      if (selected < 0 || selected >= items.size())
         return null;
      return (MenuItem) items.elementAt(selected);
   }

   /**
    * The selected item's actions, then BACK (2) in a submenu. Each command is a 1-based index into
    * the CID_ soft key texts.
    */
   public final Vector getSoftKeys()
   {
      Vector keys = new Vector(0, 1);
      MenuItem item = getSelected();
      Vector actions = item != null ? item.buildActions() : null;
      for (int i = 0; actions != null && i < actions.size(); i++)
         keys.addElement(actions.elementAt(i));
      // BACK is appended after the item's actions, so in a submenu it is always the last soft key.
      if (parent != null)
         keys.addElement(new SoftKey(2));
      return keys;
   }

   /**
    * 2 closes this submenu; every other message goes to the selected item.
    */
   public final void handle(SoftKey m)
   {
      if (m.command == 2)
      {
         if (parent != null)
         {
            // Closing unlinks both sides, so getActive on the parent stops there again; in a menu
            // with no parent, BACK does nothing.
            parent.submenu = null;
            parent = null;
         }
         return;
      }
      MenuItem item = getSelected();
      if (item != null)
         item.handleMessage(m);
   }

   // Selects the next item, wrapping to the first.
   public final void moveUp()
   {
      // With five items, index 4 goes to 0.
      if (items.size() > 0)
         selected = (selected + 1) % items.size();
   }

   // Selects the previous item, wrapping to the last.
   public final void moveDown()
   {
      // Adding the size before the modulus keeps the value non-negative: with six items, 0 goes to
      // 5.
      if (items.size() > 0)
         selected = (selected + items.size() - 1) % items.size();
   }

   /**
    * The online scene: log in or create an account, then the lobby: the rooms, creating, joining
    * and leaving a room, starting its game, the match history and the profile. Replies are taken
    * in hide, on the run loop's thread.
    */
   public static final class RoomManager implements Renderable, ActionHandler, Callback
   {
      // Item types, which are also the indexes of their texts.
      private static final int USER = 0, PASSWORD = 1, LOGIN = 2, REGISTER = 3, FULLNAME = 4, PHONE = 5, EMAIL = 6,
            CREATE_ACCOUNT = 7, REFRESH = 8, CREATE_ROOM = 9, MY_ROOM = 10, HISTORY = 11, PROFILE = 12, MAIN_MENU = 13,
            ROOM_NAME = 14, MOVE_TIME = 15, GAME_TYPE = 16, CREATE = 17, START = 18, LEAVE = 19, SAVE = 20, ONLINE = 21,
            LOBBY = 22, ACCOUNT_CREATED = 23, PLAY_1 = 24, ROOM = 26;
      /**
       * Indexes 24 and 25 hold the two game type names, reached as PLAY_1 plus a game type of 0 or
       * 1; ROOM is 26, past the end, and room rows carry their own labels.
       */
      private String[] keys = {"ID_USERNAME", "ID_PASSWORD", "IDM_LOGIN", "IDM_REGISTER", "ID_FULLNAME", "ID_PHONE", "ID_EMAIL",
            "IDM_CREATE_ACCOUNT", "IDM_REFRESH", "IDM_CREATE_ROOM", "IDM_MY_ROOM", "IDM_HISTORY", "IDM_PROFILE", "IDM_MAINMENU",
            "ID_ROOM_NAME", "ID_MOVE_TIME", "ID_GAME_TYPE", "IDM_CREATE", "IDM_START", "IDM_LEAVE", "IDM_SAVE", "ID_ONLINE",
            "ID_LOBBY", "ID_ACCOUNT_CREATED", "IDM_PLAY_1", "IDM_PLAY_2"};
      private String[] texts = new String[keys.length];
      // The order of GameScreen's error and soft key texts.
      private String[] errorKeys = {"ERR_ERR", "ERR_NOACCOUNT", "ERR_REGISTRATION", "ERR_CONNECT", "ERR_ROOM_CREATE",
            "ERR_USERNAME_USED", "ERR_JOIN", "ERR_BAD_ROOM", "ERR_NO_USER", "ERR_BAD_PASSWORD"};
      private String[] errorTexts = new String[errorKeys.length];
      /**
       * A soft key's 1-based command indexes this list, so command n shows buttonKeys[n - 1]; for
       * example, 2 is back and 9 is clear.
       */
      private String[] buttonKeys = {"CID_SELECT", "CID_BACK", "CID_EXIT", "CID_EDIT", "CID_SAVE", "CID_CANCEL", "CID_NEXT",
            "CID_PREV", "CID_CLEAR"};
      private String[] buttonTexts = new String[buttonKeys.length];
      public Menu menu;
      public Vector rooms = new Vector();
      public String message;
      private Image background;
      private TextItem user, password, newUser, newPassword, fullName, phone, email, roomName, moveTime, newFullName,
            newPhone, profilePassword;
      private IndexedItem gameType;
      /**
       * These two pages outlive lobby rebuilds; replies only replace their choices.
       */
      private OptionItem details = new OptionItem(this, MY_ROOM, null, new String[0]);
      private OptionItem history = new OptionItem(this, HISTORY, null, new String[0]);
      /**
       * replied is written by onResult on the network thread and read in hide, while requests
       * counts every request issued so that hide can tell whether handling a reply sent another.
       */
      public volatile boolean busy;
      private volatile int replied;
      private int requests;
      private boolean starting;
      /**
       * Set while the table poll is out; a key pressed then is kept and taken after its reply.
       */
      private boolean polling;
      /**
       * Zero means no key is held, and only the latest key pressed during a poll is kept.
       */
      private volatile int pendingKey;

      public void init()
      {
      }

      public long getElapsed()
      {
         return CardGame.GameScreen.TIME_UNIT;
      }

      public void show()
      {
         String language = Config.languages[PrefsStore.language];
         for (int i = 0; i < keys.length; i++)
            texts[i] = LocalizedStrings.localize(keys[i], language).toUpperCase();
         for (int i = 0; i < errorKeys.length; i++)
            errorTexts[i] = LocalizedStrings.localize(errorKeys[i], language).toUpperCase();
         for (int i = 0; i < buttonKeys.length; i++)
            buttonTexts[i] = LocalizedStrings.localize(buttonKeys[i], language).toUpperCase();
         LocalizedStrings.reset();
         background = ResourceLoader.loadImage("/game_bg.png");
         message = null;
         // A user id of -1 means no login yet, so the account form comes first.
         if (NetworkClient.getInstance().userId == -1)
            showAccount();
         else
            showLobby();
      }

      private TextItem field(Menu form, int type, int inputMode, String value)
      {
         // Every field holds at most 20 characters; input mode 0 types letters and 1 types digits.
         TextItem item = new TextItem(this, type, inputMode, 20, value);
         form.add(item);
         return item;
      }

      private void showAccount()
      {
         menu = new Menu();
         // The login name starts as the nick saved after the last accepted login.
         user = field(menu, USER, 0, PrefsStore.nick);
         password = field(menu, PASSWORD, 0, "");
         menu.add(new MenuItem(this, LOGIN, null));
         Menu form = new Menu();
         newUser = field(form, USER, 0, "");
         newPassword = field(form, PASSWORD, 0, "");
         fullName = field(form, FULLNAME, 0, "");
         phone = field(form, PHONE, 1, "");
         email = field(form, EMAIL, 0, "");
         form.add(new MenuItem(this, CREATE_ACCOUNT, null));
         // Registration is a submenu, so its BACK returns to the login form.
         menu.addSub(this, REGISTER, form);
         menu.add(new MenuItem(this, MAIN_MENU, null));
      }

      /**
       * The rooms as the last table reply listed them, and your room's page while you hold a seat.
       */
      private void showLobby()
      {
         NetworkClient client = NetworkClient.getInstance();
         // A poll keeps the highlight where it was.
         int selected = polling ? menu.selected : 0;
         // During a poll's reply polling is still true here, because hide clears it only after
         // accepted returns.
         menu = new Menu();
         menu.add(new MenuItem(this, REFRESH, null));
         for (int i = 0; i < rooms.size(); i++)
         {
            Room room = (Room) rooms.elementAt(i);
            // order records the room's index in rooms, which onActivate uses to find the room
            // again.
            menu.add(new LabelItem(this, ROOM, null, i, room.name + " (" + room.players.size() + "/4)"));
         }
         Menu form = new Menu();
         roomName = field(form, ROOM_NAME, 0, "");
         moveTime = field(form, MOVE_TIME, 1, "30");
         gameType = new IndexedItem(this, GAME_TYPE, null);
         gameType.setRange(2, 0);
         form.add(gameType);
         form.add(new MenuItem(this, CREATE, null));
         menu.addSub(this, CREATE_ROOM, form);
         Room mine = myRoom();
         if (mine != null)
         {
            String[] lines = new String[mine.players.size() + 1];
            // With game type 1, PLAY_1 + 1 is index 25, the second game name.
            lines[0] = mine.name + " - " + texts[PLAY_1 + mine.gameType];
            for (int i = 0; i < mine.players.size(); i++)
            {
               Seat player = (Seat) mine.players.elementAt(i);
               // Evaluated left to right, slot + 1 is added as numbers before the text is joined:
               // slot 2 gives "3. " and the name.
               lines[i + 1] = player.slot + 1 + ". " + player.name;
            }
            details.choices = lines;
            Menu page = new Menu();
            page.add(details);
            // Only the host, in slot 0, gets the start item.
            if (client.playerSlot == 0)
               page.add(new MenuItem(this, START, null));
            page.add(new MenuItem(this, LEAVE, null));
            menu.addSub(this, MY_ROOM, page);
         }
         Menu records = new Menu();
         records.add(history);
         menu.addSub(this, HISTORY, records);
         Menu profile = new Menu();
         profilePassword = field(profile, PASSWORD, 0, "");
         newFullName = field(profile, FULLNAME, 0, "");
         newPhone = field(profile, PHONE, 1, "");
         profile.add(new MenuItem(this, SAVE, null));
         menu.addSub(this, PROFILE, profile);
         menu.add(new MenuItem(this, MAIN_MENU, null));
         // Clamps the kept highlight: if it was on item 9 and the rebuilt menu has 7 items, it
         // moves to item 6.
         menu.selected = Math.min(selected, menu.items.size() - 1);
      }

      /**
       * The listed room you hold a seat in, or null.
       */
      private Room myRoom()
      {
         NetworkClient client = NetworkClient.getInstance();
         // Without a room, or with slot -1, the loop does not run and null is returned; rooms are
         // matched by id, not by object.
         for (int i = 0; client.room != null && client.playerSlot != -1 && i < rooms.size(); i++)
         {
            if (((Room) rooms.elementAt(i)).id == client.room.id)
               return (Room) rooms.elementAt(i);
         }
         return null;
      }

      private Vector softKeys()
      {
         return menu.getActive().getSoftKeys();
      }

      /**
       * While a text item is edited, digits type. Fire and the left soft key take the first soft
       * key, the right soft key the third, or else the last; clear clears.
       */
      public void tick(int key)
      {
         // While a request is out, keys are dropped, except during a table poll, when the key is
         // kept for hide to replay.
         if (busy)
         {
            if (polling)
               pendingKey = key;
            return;
         }
         // Any key clears the previous error or notice.
         message = null;
         Menu active = menu.getActive();
         MenuItem item = active.getSelected();
         // An edited text field sees the key first; only keys it does not consume reach the menu.
         if (item instanceof TextItem && ((TextItem) item).editing && ((TextItem) item).input.onKeyPressed(key))
            return;
         Vector keys = softKeys();
         switch (KeyMapper.toSoftKey(key))
         {
            case -1:
               active.moveDown();
               break;
            case -2:
               active.moveUp();
               break;
            case -3:
               active.handle(new SoftKey(8));
               break;
            case -4:
               active.handle(new SoftKey(7));
               break;
            case -5:
            case -6:
               if (keys.size() > 0)
                  active.handle((SoftKey) keys.elementAt(0));
               break;
            case -7:
               // With three or more keys the right soft key takes the third, otherwise the second,
               // the same choice draw labels.
               if (keys.size() > 1)
                  active.handle((SoftKey) keys.elementAt(keys.size() > 2 ? 2 : 1));
               break;
            case -8:
               active.handle(new SoftKey(9));
               break;
         }
      }

      public void onResult(int command)
      {
         // Runs on the network thread and only records the command; hide handles it on the run
         // loop's thread.
         replied = command;
      }

      private void request()
      {
         // Clearing replied here means hide waits for the reply to this request, not an earlier
         // one.
         requests++;
         busy = true;
         replied = 0;
      }

      /**
       * Shows the error text for a refused request.
       */
      private void refused(int command, int code)
      {
         int error = 0;
         // Codes -2 and -3 give ERR_CONNECT, and code 6 gives ERR_NO_USER for command 2 and
         // ERR_NOACCOUNT otherwise. Unlisted codes fall back on the command: any other refusal of
         // command 21 shows ERR_ROOM_CREATE, and anything still unmatched shows ERR_ERR.
         if (code == -2 || code == -3)
            error = 3;
         else if (code == 3)
            error = 7;
         else if (code == 4)
            error = 9;
         else if (code == 7)
            error = 5;
         else if (code == 6)
            error = command == 2 ? 8 : 1;
         else if (command == 1)
            error = 2;
         else if (command == 21)
            error = 4;
         else if (command == 22 || command == 23)
            error = 6;
         message = errorTexts[error];
      }

      /**
       * Takes a reply, polls the table while you wait in a room, and steps the soft key cursor.
       */
      public void hide()
      {
         // Advances the 16-bit frame counter once per call; the table poll below fires when it is
         // a multiple of 40.
         Config.frameCounter = Config.frameCounter + 1 & 0xffff;
         NetworkClient client = NetworkClient.getInstance();
         if (busy && replied != 0)
         {
            int command = replied;
            // sent is the count before handling, so a follow-up request made by accepted, such as
            // the table fetch after command 2, raises requests and keeps busy set until its own
            // reply.
            int sent = requests;
            replied = 0;
            ServerReply reply = client.lastResult;
            if (reply.code != 1)
               refused(command, reply.code);
            else
               accepted(command, reply);
            // Busy until the reply of a request that this one led to.
            if (requests == sent)
               busy = false;
            // Cleared only after accepted, so that showLobby still saw polling as true and kept
            // the highlight.
            polling = false;
         }
         else if (!busy && pendingKey != 0)
         {
            // A key held during a poll is replayed once the poll is answered and no request is
            // out.
            int key = pendingKey;
            pendingKey = 0;
            tick(key);
         }
         else if (!busy && client.room != null && client.playerSlot > 0 && menu.getActive() == menu
               && Config.frameCounter % 40 == 0)
         {
            // Only a seated guest, slot above 0, with no submenu open polls, once every 40 frames,
            // so that a room reaching state 1 launches its game in accepted.
            request();
            polling = true;
            client.fetchTable(this);
         }
      }

      private void accepted(int command, ServerReply reply)
      {
         NetworkClient client = NetworkClient.getInstance();
         switch (command)
         {
            case 1:
               // After command 1 the new name and password fill the login form, and BACK closes
               // the registration form.
               user.value = newUser.value;
               password.value = newPassword.value;
               menu.getActive().handle(new SoftKey(2));
               message = texts[ACCOUNT_CREATED];
               break;
            case 2:
               // The UID field becomes the user id, so show opens the lobby from now on; the table
               // fetch that follows builds it.
               client.userId = Integer.parseInt(reply.getField("UID"));
               PrefsStore.nick = user.value;
               PrefsStore.save();
               refresh();
               break;
            case 3:
               // Command 3 only closes the open submenu.
               menu.getActive().handle(new SoftKey(2));
               break;
            case 11:
               // A table reply: the host launches once command 24 has set starting, and a guest
               // launches when its room reports state 1; returning skips rebuilding the lobby.
               rooms = Room.parseRooms(reply.raw);
               Room mine = myRoom();
               if (mine != null && (starting || mine.state == 1 && client.playerSlot > 0))
               {
                  play(mine);
                  return;
               }
               showLobby();
               break;
            case 21:
               // The new room takes its name and game type from the form and its id from RID; the
               // creator then claims seat 0, a second request that keeps busy set.
               client.room = new Room(Room.noRoomId, roomName.value, gameType.index);
               client.setRoomId(Integer.parseInt(reply.getField("RID")));
               request();
               client.claimSeat(0, this);
               break;
            case 23:
               // PID is the slot the server gave this user.
               client.playerSlot = Integer.parseInt(reply.getField("PID"));
               refresh();
               break;
            case 22:
               refresh();
               break;
            case 24:
               starting = true;
               refresh();
               break;
            case 30:
               // Leaving forgets the seat and the room before the rooms are fetched again.
               client.playerSlot = -1;
               client.room = null;
               refresh();
               break;
            case 41:
               // Each REC record becomes one line, its ROOM then its SCORE.
               Vector records = LocalizedStrings.extractAllTags("REC", reply.raw);
               String[] lines = new String[records.size()];
               for (int i = 0; i < lines.length; i++)
               {
                  String record = (String) records.elementAt(i);
                  lines[i] = LocalizedStrings.extractTag("ROOM", record) + ": " + LocalizedStrings.extractTag("SCORE", record);
               }
               history.choices = lines;
               break;
         }
      }

      private void refresh()
      {
         request();
         NetworkClient.getInstance().fetchTable(this);
      }

      /**
       * The room's game starts: the host seats the computer players, the others seat themselves
       * around their own seat.
       */
      private void play(Room room)
      {
         NetworkClient client = NetworkClient.getInstance();
         TableController table = TableController.getInstance();
         // starting and any held key are cleared so that neither carries into the next visit.
         starting = false;
         pendingKey = 0;
         client.room = room;
         table.room = room;
         if (client.playerSlot == 0)
            table.loadLocalSeats();
         else
            table.syncRoom();
         GameMidlet.instance.startPlaying();
      }

      public void release()
      {
         background = null;
      }

      public String getLabel(MenuItem item)
      {
         // Text fields show their value; every other item shows its id's text.
         if (item.getType() == 3)
            return ((TextItem) item).value;
         return texts[item.id];
      }

      /**
       * The game type item shows the name of its current choice.
       */
      public String getHint(MenuItem item)
      {
         if (item == gameType)
            return texts[PLAY_1 + gameType.index];
         // For a text field, drawDefault puts this before the value as the field's name.
         return texts[item.id];
      }

      public boolean isEnabled(MenuItem item)
      {
         return true;
      }

      public void onHighlight(MenuItem item)
      {
      }

      public void onActivate(MenuItem item)
      {
         NetworkClient client = NetworkClient.getInstance();
         switch (item.id)
         {
            case LOGIN:
               request();
               client.login(user.value, password.value, this);
               break;
            case CREATE_ACCOUNT:
               request();
               client.register(newUser.value, newPassword.value, fullName.value, phone.value, email.value, this);
               break;
            case REFRESH:
               refresh();
               break;
            case ROOM:
               // order is the room's index in rooms as of the last rebuild.
               Room room = (Room) rooms.elementAt(((LabelItem) item).order);
               client.room = room;
               request();
               // A user already listed in the room takes back their own slot; otherwise claimSeat
               // is called with -1, where a room's creator passes 0.
               for (int i = 0; i < room.players.size(); i++)
               {
                  Seat player = (Seat) room.players.elementAt(i);
                  if (player.userId == client.userId)
                  {
                     client.playerSlot = player.slot;
                     client.takeSeat(this);
                     return;
                  }
               }
               client.claimSeat(-1, this);
               break;
            case CREATE:
               request();
               // The leading "0" turns an empty field into 0 and leaves a number's value
               // unchanged: "30" becomes "030", which parses as 30.
               client.createRoom(roomName.value, Integer.parseInt("0" + moveTime.value), gameType.index, this);
               break;
            case START:
               request();
               client.startRound(this);
               break;
            case LEAVE:
               request();
               client.leaveSeat(this);
               break;
            case HISTORY:
               request();
               client.fetchHistory(this);
               break;
            case SAVE:
               request();
               client.updateProfile(profilePassword.value, newFullName.value, newPhone.value, this);
               break;
            case MAIN_MENU:
               GameMidlet.instance.showMainMenu();
               break;
         }
      }

      public void draw(Graphics g)
      {
         g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
         Menu active = menu.getActive();
         // Before login the title is the online text and after it the lobby text; inside a submenu
         // it is the text of the item that opened it.
         String title = texts[NetworkClient.getInstance().userId == -1 ? ONLINE : LOBBY];
         if (active.parent != null)
            title = active.parent.getSelected().getText();
         Drawing.drawTitleBox(g, title, 0, 24, 240, 24, 9636874, 14394115, 255);
         int y = 40;
         for (int i = 0; i < active.items.size(); i++)
         {
            MenuItem item = (MenuItem) active.items.elementAt(i);
            boolean selected = i == active.selected;
            // Type 4 rows draw their own label, type 5 pages are never highlighted, and all others
            // go through drawDefault.
            if (item.getType() == 4)
               Drawing.drawLabelItem(g, (LabelItem) item, 30, y, selected);
            else if (item.getType() == 5)
               Drawing.drawOption(g, (OptionItem) item, 30, y);
            else
               Drawing.drawDefault(g, item, 30, y, selected);
            y = y + MenuLayout.itemHeight(item) + 4;
         }
         // drawTitleBox stands the box on y, so the message fills 276 to 300, above the soft key
         // line.
         if (message != null)
            Drawing.drawTitleBox(g, message, 0, 300, 240, 24, 9636874, 14394115, 255);
         else if (busy)
            Config.smallFont.drawText(g, "...", 120, 300, Graphics.BOTTOM | Graphics.HCENTER);
         Vector keys = softKeys();
         // Left shows the first soft key, centre the second when there are three or more, and
         // right the third, or the second when there are only two, as tick maps them.
         if (keys.size() > 0)
            Config.smallFont.drawText(g, buttonTexts[((SoftKey) keys.elementAt(0)).command - 1], 0, 320, Graphics.BOTTOM | Graphics.LEFT);
         if (keys.size() > 2)
            Config.smallFont.drawText(g, buttonTexts[((SoftKey) keys.elementAt(1)).command - 1], 120, 320, Graphics.BOTTOM | Graphics.HCENTER);
         if (keys.size() > 1)
            Config.smallFont.drawText(g, buttonTexts[((SoftKey) keys.elementAt(keys.size() > 2 ? 2 : 1)).command - 1], 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
      }
   }
}
