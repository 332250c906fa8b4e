package unnamed;

public final class Player3 extends MenuEntry {
   /**
    * Builds an entry from NAME, ID, AVATAR and HAND tags; an empty ID gives value -1.
    */
   public static Player3 parse(String speechData) {
      Player3 player = new Player3((String)null, 0);
      player.label = LocalizedStrings.extractTag("NAME", speechData);
      String id = LocalizedStrings.extractTag("ID", speechData);
      if (id.length() > 0) {
         player.value = Integer.parseInt(id);
      } else {
         player.value = -1;
      }

      // A bad AVATAR leaves offsetX unchanged, but a bad HAND sets offsetY to -1.
      try {
         player.offsetX = Integer.parseInt(LocalizedStrings.extractTag("AVATAR", speechData));
      } catch (Exception e) {
      }

      try {
         player.offsetY = Integer.parseInt(LocalizedStrings.extractTag("HAND", speechData));
      } catch (Exception e) {
         player.offsetY = -1;
      }

      return player;
   }

   public Player3(String lbl, int val) {
      super(lbl, val);
   }

   /**
    * Polls every 500 ms until a reply has code 1 and command 1, or until cancelled; any other code
    * ends the game.
    */
   public final void setLevel(int val) {
      int replyValue = -1;
      do {
         int playerIdx = ((Player)CardGame.instance.playerOrder.elementAt(0)).seatIndex;
         ServerReply r = NetworkClient.getInstance().sendTarget(playerIdx, this.seat.seatIndex);
         boolean ok = r.code == 1;
         if(ok && r.getCommand() == 1) {
            replyValue = Integer.parseInt(r.getValue());
            break;
         }

         if(r.code != 1) {
            CardGame.instance.finishWith(r.code);
            return;
         }
         NetworkClient.pause(500L);
      } while (!NetworkClient.getInstance().cancelled);

      if(replyValue == -1) {
         return;
      }

      ServerReply r2 = NetworkClient.getInstance().fetchPlayerInfo(((Player)CardGame.instance.playerOrder.elementAt(0)).seatIndex);
      if(r2.code == 1) {
         this.seat.onAction(val, replyValue);
      } else {
         CardGame.instance.finishWith(r2.code);
      }
   }
}
