/*
 * Makes a computer seat's move by scoring the phase. When the table is online, it sends that score
 * to the server, retrying every second on reply code 5 until cancelled. Code 1 proceeds to
 * onAction; any other code ends the game and skips it.
 */
package unnamed;

public final class ComputerSeat extends Seat
{

   public ComputerSeat(String name, int userId)
   {
      super(name, userId);
   }

   public final void requestMove(int phase)
   {
      int score = player.scoreFor(phase);
      if (TableController.getInstance().ready)
      {
         ServerReply r;
         do
         {
            r = NetworkClient.getInstance().sendCommand(player.seatIndex, 1, -1, "" + score);
            if (r.code == 1)
            {
               break;
            } else if (r.code != 5)
            {
               CardGame.instance.finishWith(r.code);
               return;
            }

            // code 5: wait and send again
            NetworkClient.pause(1000);

         } while (!NetworkClient.getInstance().cancelled);
      }

      player.onAction(phase, score);
   }
}
