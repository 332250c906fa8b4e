/*
 * Checks bidding, legal plays, trick winners, melds and hand scoring by calling the same game
 * objects the game thread uses. Each test starts from a fresh CardGame with the dealer at seat 0;
 * the bids helper puts one seat into the bidding phase and encodes the bids it is offered as
 * numbers, and later tests place those bids with placeBid to set up a contract.
 * HandSorter.doublingAllowed is static, so it is switched on before and after every test.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules the games rest on, each through the code that the game thread calls.
 */
public class RulesTest
{
    private static final int SPADES = 0, DIAMONDS = 1, CLUBS = 2, HEARTS = 3;
    private CardGame game;

    /**
     * With the dealer at seat 0, seats 1, 2, 3 and 0 bid in that order, as the tests assume.
     */
    @Before
    public void dealerAtSeatZero()
    {
        CardGame.create();
        game = CardGame.instance;
        game.dealer = game.players[0];
        HandSorter.doublingAllowed = true;
    }

    /**
     * Restores the static flag even when a test fails after switching it off.
     */
    @After
    public void restore()
    {
        HandSorter.doublingAllowed = true;
    }

    private static Card c(int suit, int rank)
    {
        return Card.of(suit, rank);
    }

    private static Vector cards(Card[] list)
    {
        Vector v = new Vector();
        for (int i = 0; i < list.length; i++)
            v.addElement(list[i]);
        return v;
    }

    /**
     * The bids seat offers while bidding pass round, with card face up; kind*10 + suit, escalation
     * 2 as 100 more.
     */
    private String bids(int seat, int round, Card faceUp)
    {
        // The deck holds only the face-up card, and setPhase(2) makes the player compute its
        // legalBidOptions from the game's phase, pass and that card.
        game.phase = 2;
        game.biddingPass = round;
        game.deck = Deck.fromString("" + faceUp.toChar());
        Player p = game.players[seat];
        p.setPhase(2);
        String s = "";
        for (int i = 0; i < p.legalBidOptions.size(); i++)
        {
            Bid b = (Bid) p.legalBidOptions.elementAt(i);
            // Worked encodings: kind 4 with suit -1 gives 40 because the suit is floored at 0, and
            // kind 0 in diamonds doubled gives 100 + 0 + 1 = 101.
            s += (s.length() > 0 ? " " : "") + ((b.escalation == 2 ? 100 : 0) + b.kind * 10 + Math.max(b.suit, 0));
        }
        return s;
    }

    /**
     * Valid only right after bids was called for the same seat, since it reads the options that
     * call computed.
     */
    private Bid offered(int seat, int index)
    {
        return (Bid) game.players[seat].legalBidOptions.elementAt(index);
    }

    @Test
    public void theFirstPassOffersTheFaceUpSuitSunAndAshkilToTheLastTwoSeats()
    {
        // In the first pass every seat gets kind 0 in the face-up suit, diamonds encoded 1, and
        // 40; only seats 3 and 0, the last two, also get 60.
        assertEquals("1 40", bids(1, 0, c(DIAMONDS, 9)));
        assertEquals("1 40", bids(2, 0, c(DIAMONDS, 9)));
        assertEquals("1 40 60", bids(3, 0, c(DIAMONDS, 9)));
        assertEquals("1 40 60", bids(0, 0, c(DIAMONDS, 9)));
        // Not with an ace face up.
        assertEquals("1 40", bids(0, 0, c(DIAMONDS, 14)));
    }

    @Test
    public void theSecondPassOffersTheOtherSuitsAndSun()
    {
        // The second pass offers kind 0 in each other suit, hearts, clubs and spades, but not the
        // face-up diamonds, plus 40.
        assertEquals("2 3 0 40", bids(1, 1, c(DIAMONDS, 9)));
    }

    @Test
    public void onlyTheBiddersOpponentsMayDoubleAndOnlyInGameTypeOne()
    {
        bids(1, 0, c(DIAMONDS, 9));
        // After seat 1's bid, seat 2, an opponent, is offered the double 101, while seat 3, the
        // bidder's partner, is offered 60 but no double.
        game.placeBid(offered(1, 0), game.players[1]);
        assertEquals("40 101", bids(2, 0, c(DIAMONDS, 9)));
        assertEquals("40 60", bids(3, 0, c(DIAMONDS, 9)));
        HandSorter.doublingAllowed = false;
        // With doubling off, the opponent's 101 disappears.
        assertEquals("40", bids(2, 0, c(DIAMONDS, 9)));
        HandSorter.doublingAllowed = true;
        bids(2, 0, c(DIAMONDS, 9));
        game.placeBid(offered(2, 1), game.players[2]);
        // Once seat 2 has doubled, seat 3 is offered nothing.
        assertEquals("", bids(3, 0, c(DIAMONDS, 9)));
        // The double is offered when the caller enables it, and only then.
        assertEquals(2, Bid.legalBids(offered(1, 0), c(DIAMONDS, 9), 0, 0, true).size());
        assertEquals(1, Bid.legalBids(offered(1, 0), c(DIAMONDS, 9), 0, 0, false).size());
    }

    @Test
    public void biddingEndsWhenTheSeatBeforeTheBidderPassesOrAtADouble()
    {
        // Four passes in a row do not end the bidding.
        game.placeBid(null, game.players[1]);
        game.placeBid(null, game.players[2]);
        game.placeBid(null, game.players[3]);
        game.placeBid(null, game.players[0]);
        assertFalse(game.end);
        bids(2, 0, c(DIAMONDS, 9));
        Bid hokum = offered(2, 0);
        game.placeBid(hokum, game.players[2]);
        game.placeBid(null, game.players[3]);
        game.placeBid(null, game.players[0]);
        assertFalse(game.end);
        // Seat 1 sits just before bidder seat 2, so its pass ends bidding with seat 2's bid
        // standing.
        game.placeBid(null, game.players[1]);
        assertTrue(game.end);
        assertSame(hokum, game.currentBid);
        assertSame(game.players[2], game.bidder);

        game.end = false;
        bids(3, 0, c(DIAMONDS, 9));
        // Option 2 for seat 3 is a double; it ends bidding at once and records seat 3 as doubler
        // while seat 2 stays the bidder.
        game.placeBid(offered(3, 2), game.players[3]);
        assertTrue(game.end);
        assertSame(game.players[3], game.doubler);
        assertSame(game.players[2], game.bidder);
    }

    @Test
    public void theBeloteIsClaimedWithItsSecondCardInEveryRound()
    {
        bids(1, 0, c(SPADES, 9));
        game.currentBid = offered(1, 0);
        // The declared melds and the list of all cards are set up before any card is played.
        game.declaredMelds[0] = new Vector();
        game.declaredMelds[1] = new Vector();
        game.allCards = new Vector();
        Player p = game.players[1];
        for (int round = 0; round < 2; round++)
        {
            p.reset();
            p.receiveCards(cards(new Card[] {c(SPADES, 12), c(SPADES, 13), c(HEARTS, 7), c(HEARTS, 9), c(DIAMONDS, 8),
                    c(DIAMONDS, 10), c(CLUBS, 7), c(CLUBS, 9)}));
            // Every card in hand is allowed, so both plays go through.
            p.legalPlays = p.hand;
            p.onAction(5, Card.indexOf(p.hand, 12, SPADES));
            // The queen alone owns no meld; the king, played second, brings the belote, and
            // p.reset each round shows the claim comes again in the second round.
            assertEquals(0, p.ownedMelds.size());
            p.onAction(5, Card.indexOf(p.hand, 13, SPADES));
            assertEquals(1, p.ownedMelds.size());
        }
    }

    @Test
    public void theComputerPlayersDieRollsFromLoUpToHi()
    {
        boolean[] seen = new boolean[4];
        for (int i = 0; i < 400; i++)
        {
            // randomInt(10, 14) stays in 10 to 13, and 400 draws must hit all four values.
            int z = Util.randomInt(10, 14);
            assertTrue(z >= 10 && z < 14);
            seen[z - 10] = true;
        }
        assertTrue(seen[0] && seen[1] && seen[2] && seen[3]);
    }

    @Test
    public void aPlayerFollowsSuitMustTrumpWithoutItAndGoesHigherInTrumps()
    {
        Vector hand = cards(new Card[] {c(SPADES, 7), c(SPADES, 11), c(DIAMONDS, 14), c(HEARTS, 7), c(HEARTS, 14)});
        Vector hearts = cards(new Card[] {c(HEARTS, 10)});
        // Hearts led: only the two hearts may be played.
        assertEquals(cards(new Card[] {c(HEARTS, 7), c(HEARTS, 14)}).toString(), HandSorter.choose(hearts, hand, SPADES, 0, false).toString());

        Vector noHearts = cards(new Card[] {c(SPADES, 7), c(SPADES, 11), c(DIAMONDS, 14)});
        // With no hearts, only the trumps 7 and jack of spades may be played.
        assertEquals(cards(new Card[] {c(SPADES, 7), c(SPADES, 11)}).toString(), HandSorter.choose(hearts, noHearts, SPADES, 0, false).toString());
        // Forced, or in Sun, any card goes.
        assertSame(noHearts, HandSorter.choose(hearts, noHearts, SPADES, 0, true));
        assertSame(noHearts, HandSorter.choose(hearts, noHearts, -1, 4, false));

        Vector trumpLed = cards(new Card[] {c(SPADES, 9)});
        // Trumps led with the nine: only the jack goes higher, so the ace of diamonds and the
        // other cards are out.
        assertEquals(cards(new Card[] {c(SPADES, 11)}).toString(), HandSorter.choose(trumpLed, hand, SPADES, 0, false).toString());
        Vector noHigher = cards(new Card[] {c(SPADES, 7), c(SPADES, 14), c(HEARTS, 14)});
        // No trump beats the led jack, so both spades are allowed and the ace of hearts is not.
        assertEquals("[7s, As]", HandSorter.choose(cards(new Card[] {c(SPADES, 11)}), noHigher, SPADES, 0, false).toString());
        // With nothing led, the whole hand object comes back.
        assertSame(hand, HandSorter.choose(new Vector(), hand, SPADES, 0, false));
    }

    @Test
    public void theTrickGoesToTheHighestTrumpElseTheHighestOfTheLedSuit()
    {
        // The 7 of spades at index 2 beats the ace of hearts because spades are trumps; among
        // spades 9, jack, ace the jack at index 1 wins.
        assertEquals(2, HandSorter.bestIndex(cards(new Card[] {c(HEARTS, 14), c(HEARTS, 10), c(SPADES, 7), c(HEARTS, 13)}), SPADES, 0));
        assertEquals(1, HandSorter.bestIndex(cards(new Card[] {c(SPADES, 9), c(SPADES, 11), c(SPADES, 14)}), SPADES, 0));
        // In Sun the ten beats the king, and another suit never wins.
        assertEquals(2, HandSorter.bestIndex(cards(new Card[] {c(HEARTS, 12), c(SPADES, 14), c(HEARTS, 10), c(HEARTS, 13)}), -1, 4));
    }

    private static Vector sorted(Card[] list)
    {
        // A Player serves as the sort order for the cards.
        Player p = new Player(0);
        Vector v = cards(list);
        Util.sort(v, p);
        return v;
    }

    @Test
    public void meldsAreRunsAndFoursWhereOverlappingOnesKeepTheBetter()
    {
        Vector hand = sorted(new Card[] {c(SPADES, 7), c(SPADES, 8), c(SPADES, 9), c(SPADES, 13), c(DIAMONDS, 13), c(CLUBS, 13), c(HEARTS, 13), c(DIAMONDS, 10)});
        // Results come back as the kind 4 meld first, then the kind 1 run.
        Vector melds = Meld.findMelds(hand, 0);
        assertEquals(2, melds.size());
        assertEquals(4, ((Meld) melds.elementAt(0)).kind);
        assertEquals(1, ((Meld) melds.elementAt(1)).kind);

        Vector aces = sorted(new Card[] {c(SPADES, 10), c(SPADES, 11), c(SPADES, 12), c(SPADES, 13), c(SPADES, 14), c(DIAMONDS, 14), c(CLUBS, 14), c(HEARTS, 14)});
        // The ace of spades is in both the run and the four aces, and one meld is kept: kind 5 in
        // game type 4, kind 3 in type 0.
        melds = Meld.findMelds(aces, 4);
        assertEquals(1, melds.size());
        assertEquals(5, ((Meld) melds.elementAt(0)).kind);
        melds = Meld.findMelds(aces, 0);
        assertEquals(1, melds.size());
        assertEquals(3, ((Meld) melds.elementAt(0)).kind);
    }

    @Test
    public void meldsCompareByPointsThenTopCardThenLength()
    {
        Meld kingRun = (Meld) Meld.findMelds(sorted(new Card[] {c(HEARTS, 11), c(HEARTS, 12), c(HEARTS, 13)}), 0).elementAt(0);
        Meld queenRun = (Meld) Meld.findMelds(sorted(new Card[] {c(SPADES, 10), c(SPADES, 11), c(SPADES, 12)}), 0).elementAt(0);
        Meld five = (Meld) Meld.findMelds(sorted(new Card[] {c(SPADES, 7), c(SPADES, 8), c(SPADES, 9), c(SPADES, 10), c(SPADES, 11)}), 0).elementAt(0);
        Meld four = (Meld) Meld.findMelds(sorted(new Card[] {c(SPADES, 10), c(DIAMONDS, 10), c(CLUBS, 10), c(HEARTS, 10)}), 0).elementAt(0);
        // Equal-length runs compare by top card, so jack-queen-king beats ten-jack-queen; the
        // five-card run beats that run and the four tens, and any meld beats null.
        assertEquals(1, Meld.compareMelds(kingRun, queenRun));
        assertEquals(-1, Meld.compareMelds(queenRun, five));
        assertEquals(-1, Meld.compareMelds(four, five));
        assertEquals(1, Meld.compareMelds(four, null));
        assertSame(five, Meld.bestMeld(vectorOf(four, five)));
    }

    private static Vector vectorOf(Object a, Object b)
    {
        Vector v = new Vector();
        v.addElement(a);
        v.addElement(b);
        return v;
    }

    @Test
    public void beloteIsTheQueenAndKingOfTrumpsButNotInSun()
    {
        Vector hand = sorted(new Card[] {c(SPADES, 12), c(SPADES, 13), c(HEARTS, 7)});
        // Queen and king of spades give a kind 0 belote only with spades as trumps and not in game
        // type 4; in type 5 they count even with hearts given as the suit.
        assertEquals(0, Meld.findBelote(hand, SPADES, 0).kind);
        assertNull(Meld.findBelote(hand, HEARTS, 0));
        assertNull(Meld.findBelote(hand, SPADES, 4));
        assertNotNull(Meld.findBelote(hand, HEARTS, 5));
    }

    private Team teamWith(Bid bid, Vector taken)
    {
        // Resets team 0 and gives its first side the taken cards under the given bid.
        game.currentBid = bid;
        Team team = game.teams[0];
        team.reset();
        team.firstSide.takeCards(taken);
        return team;
    }

    @Test
    public void aHandScoresItsCardsTheLastTrickAndMeldsTimesTheEscalation()
    {
        bids(1, 0, c(SPADES, 9));
        // Seat 1's option 0 is kind 0 in spades; seat 2's option 1 after it is the double,
        // escalation 2.
        Bid hokum = offered(1, 0);
        game.placeBid(hokum, game.players[1]);
        bids(2, 0, c(SPADES, 9));
        Bid doubled = offered(2, 1);
        assertEquals(2, doubled.escalation);

        Vector taken = cards(new Card[] {c(SPADES, 11), c(SPADES, 9), c(SPADES, 14), c(HEARTS, 10)});
        Team team = teamWith(hokum, taken);
        team.computeScore();
        // The four taken cards count 55 under spades; declare adds the 10 for the last trick,
        // giving 65.
        assertEquals(55, team.handScore);
        team.declare();
        team.computeScore();
        assertEquals(65, team.handScore);

        team = teamWith(doubled, taken);
        team.declare();
        team.firstSide.ownedMelds.addElement(Meld.findMelds(sorted(new Card[] {c(HEARTS, 7), c(HEARTS, 8), c(HEARTS, 9)}), 0).elementAt(0));
        team.secondSide.ownedMelds.addElement(Meld.findBelote(sorted(new Card[] {c(SPADES, 12), c(SPADES, 13)}), SPADES, 0));
        team.computeScore();
        // Cards, melds and the last trick doubled; the belote is not.
        assertEquals(55 * 2 + 20 * 2 + 10 * 2 + 20, team.handScore);

        // Clearing the standing bid lets seat 1 be offered the first-pass bids again, option 1
        // being 40.
        game.currentBid = null;
        bids(1, 0, c(SPADES, 9));
        // All 32 cards to one side under the 40 bid score 120 + 10 + 90, 220 in all.
        Deck all = Deck.fromCode(32);
        team = teamWith(offered(1, 1), all.drawMany(32));
        team.declare();
        team.computeScore();
        assertEquals(120 + 10 + 90, team.handScore);
    }
}
