package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/**
 * Whole games on the phone, joined as the main menu joins them: TableController.reset seats you
 * through HumanSeat and the computer players through ComputerSeat, and you answer as the
 * menus do when fire is pressed on their first item.
 */
public class GameTest
{
    private Throwable failure;

    /**
     * What playRound gives each team from their hand scores, the standing bid, the bidders and
     * whether the bid was doubled.
     */
    static int[] roundPoints(Bid bid, Team bidders, boolean doubled, Team[] teams, int[] handScores)
    {
        int factor = bid.kind != 4 && bid.kind != 6 ? 1 : 2;
        int b = bidders == teams[0] ? 0 : 1;
        int all = (handScores[0] + handScores[1]) / 10 * factor;
        int defended = (handScores[1 - b] / 10 + (handScores[1 - b] % 10 >= 5 ? 1 : 0)) * factor;
        int[] points = new int[2];
        if (all - defended < defended)
            points[1 - b] = all;
        else if (doubled)
            points[b] = all;
        else
        {
            points[b] = all - defended;
            points[1 - b] = defended;
        }
        return points;
    }

    private void playWholeGame(int gameType) throws Exception
    {
        TableController table = TableController.getInstance();
        table.room = new Room(Room.noRoomId, "test", gameType);
        table.reset();
        CardGame game = CardGame.instance;
        HumanSeat you = table.current;
        assertSame(game.playerOrder.elementAt(0), you.player);
        assertEquals(gameType == 1, HandSorter.doublingAllowed);

        Thread thread = new Thread(game);
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) { failure = e; }
        });
        thread.start();
        int[] added = new int[2];
        boolean roundOver = false;
        // Taken at your last card, before the next round clears them.
        Bid bid = null;
        Team bidders = null;
        boolean doubled = false;
        int[] extra = new int[2];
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
                // The round before this one is scored, and the next has not been yet: its hand
                // scores are the cards, melds and belote still counted, and the last trick.
                int[] handScores = new int[2];
                for (int t = 0; t < 2; t++)
                {
                    Team team = game.teams[t];
                    handScores[t] = team.basePoints + team.bonusPoints + team.trumpPoints + extra[t];
                }
                int[] points = roundPoints(bid, bidders, doubled, game.teams, handScores);
                assertEquals(points[0], game.teams[0].lastAdded);
                assertEquals(points[1], game.teams[1].lastAdded);
                added[0] += points[0];
                added[1] += points[1];
                roundOver = false;
            }
            Player me = you.player;
            if (me.phase == 5)
            {
                assertTrue(me.legalPlays.size() > 0);
                roundOver = me.hand.size() == 1;
            }
            if (roundOver)
            {
                bid = game.currentBid;
                bidders = game.bidder.team;
                doubled = game.doubler != null;
                // Every seat holds one card: the last trick is known before it is played.
                Vector trick = (Vector) game.pendingCards.clone();
                Vector players = (Vector) game.pendingPlayers.clone();
                for (Player p = me; trick.size() < 4; p = game.nextSeat(p))
                {
                    trick.addElement(p.hand.elementAt(0));
                    players.addElement(p);
                }
                Team winners = ((Player) players.elementAt(HandSorter.bestIndex(trick, game.getRoundTrump(), game.getRoundType()))).team;
                Team losers = game.opponentOf(winners);
                boolean all = losers.firstSide.wonCards.size() + losers.secondSide.wonCards.size() == 0;
                extra[0] = extra[1] = 0;
                extra[winners == game.teams[0] ? 0 : 1] = (all ? 100 : 10) * bid.escalation;
            }
            you.commit(0);
        }
        thread.join(1000);
        assertNull(failure);
        assertFalse("the game did not end", thread.isAlive());

        int[] last = roundPoints(game.currentBid, game.bidder.team, game.doubler != null, game.teams,
                new int[] {game.teams[0].handScore, game.teams[1].handScore});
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

    @Test
    public void aFireBeforeTheGameWaitsStillConfirms() throws Throwable
    {
        Emulator.run("aFireBeforeTheGameWaitsStillConfirms");
    }
}
