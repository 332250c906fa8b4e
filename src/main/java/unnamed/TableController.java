package unnamed;

/**
 * Manages the table seat assignments for both online and local play.
 * Also applies game type rules like the target score.
 */
public final class TableController
{
   /**
    * Must be set before syncRoom or loadLocalSeats. applyRoomState does nothing while it is null.
    */
   public Room room;
   public Seat[] seats;          // 4 seats: index 0 = local player
   public HumanSeat current;
   public boolean ready = false;

   private static TableController instance;

   // --- Singleton ---

   public static TableController getInstance()
   {
      if (TableController.instance == null)
         TableController.instance = new TableController();
      return TableController.instance;
   }

   private TableController()
   {
      seats = new Seat[4];
   }

   // --- Local play ---

   /**
    * Set up a fresh local game with all seats manned.
    */
   public final void reset()
   {
      // The game must exist before applyRoomState, because that method writes
      // CardGame.instance.goal.
      CardGame.create();
      applyRoomState();
      // Stays false in local play, so ComputerSeat.requestMove never contacts the server.
      ready = false;

      for (int i = 0; i < 4; i++)
      {
         if (i == 0)
            seats[0] = new HumanSeat(Config.playerNames[0], 1);
         else
            seats[i] = new ComputerSeat(Config.playerNames[i], -1);

         // Seat i is always paired with element i of the game's playerOrder.
         TableController.linkSeat(seats[i], (Player) CardGame.instance.playerOrder.elementAt(i));
      }

      current = (HumanSeat) seats[0];
   }

   private static void linkSeat(Seat entry, Player player)
   {
      // The link goes both ways: the seat knows its player and the player knows its seat.
      entry.player = player;
      player.seat = entry;
   }

   /**
    * Applies hand sorting and target score from the room's game type.
    */
   private void applyRoomState()
   {
      if (room == null)
         return;

      // Only game types 0 and 1 are handled. Any other value leaves the doubling flag and target
      // score as they were.
      switch (room.gameType)
      {
         case 0:
            HandSorter.doublingAllowed = false;
            CardGame.instance.goal = 152;
            break;

         case 1:
            HandSorter.doublingAllowed = true;
            CardGame.instance.goal = 152;
            break;
      }
   }

   // --- Online play ---

   /**
    * Sync seats from a live server room. Local player goes into seat 0.
    */
   public final void syncRoom()
   {
      int mySlot = NetworkClient.getInstance().playerSlot;

      HumanSeat myEntry = null;
      for (int i = 0; i < room.players.size(); i++)
      {
         Seat p;
         if ((p = (Seat) room.players.elementAt(i)).slot == mySlot)
         {
            myEntry = HumanSeat.copyOf(p);
            break;
         }
      }

      // The game is built around the local slot, so playerOrder element 0 is the local player.
      CardGame.createAt(mySlot);
      applyRoomState();

      seats[0] = myEntry;
      TableController.linkSeat(seats[0], (Player) CardGame.instance.playerOrder.elementAt(0));

      for (int seat = 1; seat < 4; seat++)
      {
         Player player = (Player) CardGame.instance.playerOrder.elementAt(seat);
         boolean found = false;

         for (int s = 0; s < room.players.size(); s++)
         {
            Seat p;
            // Matches the server's slot number against the local seat's seatIndex, not against the
            // loop index.
            if ((p = (Seat) room.players.elementAt(s)).slot == player.seatIndex)
            {
               seats[seat] = p;
               found = true;
               break;
            }
         }

         if (found == false)
            seats[seat] = new NetworkSeat(Config.playerNames[seat], -1);

         TableController.linkSeat(seats[seat], player);
      }

      current = (HumanSeat) myEntry;
      // From here on, ComputerSeat.requestMove sends moves to the server.
      ready = true;
   }

   /**
    * Fill empty seats with AI bots for an online table with fewer humans.
    */
   public final void loadLocalSeats()
   {
      CardGame.create();
      applyRoomState();

      // Room player 0 is taken as the local player.
      Seat entry = (Seat) room.players.elementAt(0);
      int botCount = 0;
      seats[0] = HumanSeat.copyOf(entry);
      current = (HumanSeat) seats[0];

      for (int i = 1; i < 4; i++)
      {
         boolean found = false;
         for (int s = 0; s < room.players.size(); s++)
         {
            Seat p;
            // Unlike syncRoom, offsetY is compared directly with the local seat index.
            if ((p = (Seat) room.players.elementAt(s)).slot == i)
            {
               seats[i] = p;
               found = true;
               break;
            }
         }

         if (found == false)
            seats[i] = new ComputerSeat(Config.playerNames[++botCount], -1);
      }

      // Linking waits until every seat is filled.
      for (int i = 0; i < 4; i++)
         TableController.linkSeat(seats[i], (Player) CardGame.instance.playerOrder.elementAt(i));

      ready = true;
   }
}
