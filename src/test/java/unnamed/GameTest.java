package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Whole games on the phone, joined as the main menu joins them: TableController.reset seats you
 * through MenuEntrySelection and the computer players through RemoteSeat, and you answer as the
 * menus do when fire is pressed on their first item.
 */
public class GameTest
{
    private Throwable failure;

    /**
     * What playRound gives each team from the hand scores, the standing bid and a double.
     */
    static int[] roundPoints(CardGame game)
    {
        int factor = game.currentBid.kind != 4 && game.currentBid.kind != 6 ? 1 : 2;
        Hand bidders = game.tricksWinner.deck;
        Hand defenders = game.opponentOf(bidders);
        int all = (bidders.handScore + defenders.handScore) / 10 * factor;
        int defended = (defenders.handScore / 10 + (defenders.handScore % 10 >= 5 ? 1 : 0)) * factor;
        int bidderPoints, defenderPoints;
        if (all - defended >= defended && game.playerDeclare == null)
        {
            bidderPoints = all - defended;
            defenderPoints = defended;
        }
        else if (all - defended >= defended)
        {
            bidderPoints = all;
            defenderPoints = 0;
        }
        else
        {
            bidderPoints = 0;
            defenderPoints = all;
        }
        return bidders == game.teams[0] ? new int[] {bidderPoints, defenderPoints} : new int[] {defenderPoints, bidderPoints};
    }

    private void playWholeGame(int gameType) throws Exception
    {
        TableController table = TableController.getInstance();
        table.room = new Room(Room.noRoomId, "test", gameType);
        table.reset();
        CardGame game = CardGame.instance;
        MenuEntrySelection you = table.current;
        assertSame(game.playerOrder.elementAt(0), you.seat);
        assertEquals(gameType == 1, HandSorter.enabled);

        Thread thread = new Thread(game);
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) { failure = e; }
        });
        thread.start();
        int[] added = new int[2];
        boolean roundOver = false;
        long end = System.currentTimeMillis() + 120000;
        while (thread.isAlive() && System.currentTimeMillis() < end)
        {
            if (!you.ready)
            {
                Thread.sleep(1);
                continue;
            }
            if (roundOver)
            {
                // The round before this one is scored, and the next has not been yet.
                added[0] += game.teams[0].lastAdded;
                added[1] += game.teams[1].lastAdded;
                roundOver = false;
            }
            Player2 me = you.seat;
            if (me.phase == 5)
            {
                assertTrue(me.legalPlays.size() > 0);
                roundOver = me.hand.size() == 1;
            }
            you.commit(0);
        }
        thread.join(1000);
        assertNull(failure);
        assertFalse("the game did not end", thread.isAlive());

        int[] last = roundPoints(game);
        assertEquals(last[0], game.teams[0].lastAdded);
        assertEquals(last[1], game.teams[1].lastAdded);
        assertEquals(added[0] + last[0], game.teams[0].totalScore);
        assertEquals(added[1] + last[1], game.teams[1].totalScore);
        assertTrue(Math.max(game.teams[0].totalScore, game.teams[1].totalScore) > 152);
        assertTrue(game.teams[0].totalScore != game.teams[1].totalScore);
    }

    @Test
    public void aGameOfTypeZeroIsPlayedPastTheGoal() throws Exception
    {
        playWholeGame(0);
    }

    @Test
    public void aGameOfTypeOneIsPlayedPastTheGoal() throws Exception
    {
        playWholeGame(1);
    }
}
