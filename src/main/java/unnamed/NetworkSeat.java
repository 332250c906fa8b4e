/*
 * Represents a seat whose moves come from the game server. parse builds one from tagged player
 * text, and requestMove polls the server until this seat's move arrives, then passes it to the
 * seat's player.
 */
package unnamed;

public final class NetworkSeat extends Seat {
   /**
    * Builds a seat from NAME, ID, AVATAR and HAND tags; an empty ID gives user id -1.
    */
   public static NetworkSeat parse(String speechData) {
      NetworkSeat player = new NetworkSeat(null, 0);
      player.name = LocalizedStrings.extractTag("NAME", speechData);
      String id = LocalizedStrings.extractTag("ID", speechData);
      if (id.length() > 0) {
         player.userId = Integer.parseInt(id);
      } else {
         player.userId = -1;
      }

      // A bad AVATAR leaves avatar unchanged, but a bad HAND sets slot to -1.
      try {
         player.avatar = Integer.parseInt(LocalizedStrings.extractTag("AVATAR", speechData));
      } catch (Exception e) {
      }

      try {
         player.slot = Integer.parseInt(LocalizedStrings.extractTag("HAND", speechData));
      } catch (Exception e) {
         player.slot = -1;
      }

      return player;
   }

   public NetworkSeat(String name, int userId) {
      super(name, userId);
   }

   /**
    * Polls using the seat index of the first entry in playerOrder and this seat's own index; a
    * reply with code 1 and command 1 carries the move value.
    */
   public final void requestMove(int phase) {
      int replyValue = -1;
      do {
         int playerIdx = ((Player)CardGame.instance.playerOrder.elementAt(0)).seatIndex;
         ServerReply r = NetworkClient.getInstance().sendTarget(playerIdx, this.player.seatIndex);
         boolean ok = r.code == 1;
         if(ok && r.getCommand() == 1) {
            replyValue = Integer.parseInt(r.getValue());
            break;
         }

         // Any code other than 1 ends the game with that code; code 1 without command 1 waits
         // about 500 ms and asks again until cancelled.
         if(r.code != 1) {
            CardGame.instance.finishWith(r.code);
            return;
         }
         NetworkClient.pause(500L);
      } while (!NetworkClient.getInstance().cancelled);

      // Cancelling leaves replyValue at -1, so no move is applied.
      if(replyValue == -1) {
         return;
      }

      // The move is applied only if a follow-up player-info request also returns code 1.
      ServerReply r2 = NetworkClient.getInstance().fetchPlayerInfo(((Player)CardGame.instance.playerOrder.elementAt(0)).seatIndex);
      if(r2.code == 1) {
         this.player.onAction(phase, replyValue);
      } else {
         CardGame.instance.finishWith(r2.code);
      }
   }
}
