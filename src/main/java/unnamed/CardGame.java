/*
 * Runs one four-seat trick-taking card game on its own thread and drives a screen that animates
 * it. CardGame.run plays hands through dealCards, collectBids, declareMelds and playTricks,
 * scoring each in playRound, until a team passes goal; in networked play it first agrees on the
 * dealer and each deck through NetworkClient. At each step it calls a GameScreen callback, and
 * when that returns true the game thread blocks in waitForScreen. GameScreen queues Path
 * animations and hide advances them every frame. Once all non-looping paths have ended, draw calls
 * wake so the game goes on; the fire key and the move clock do the same for confirmation screens.
 * placeBid, setMeld and addPlayedCard are the synchronized entry points that change round state
 * from outside the game thread, and cancelRound sets running to stop the game thread's loops.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds one game's table: the four players, the two teams and the round state, which the screen
 * reads directly through the public fields.
 */
public final class CardGame implements Runnable {
    /**
     * Set by create or createAt; GameScreen.beginRound and the pause and error handlers reach the
     * game through it.
     */
    public static CardGame instance = null;
    /**
     * True only for the instance built by create; dealCards lets only this side shuffle.
     */
    private boolean hostMode = true;
    // global round state
    public int phase;           // 1..5
    /**
     * Replaced by a fresh 32-slot Vector in playRound; addPlayedCard appends each card, and the
     * pause menu's last-trick page reads the last complete group of four from it.
     */
    public Vector allCards;     // cards played this round
    public Player dealer;
    /**
     * Moved along with nextSeat by every phase loop and passed to the screen callbacks.
     */
    public Player currentPlayer; // current actor
    /**
     * Rotated in the constructor so element 0 is the local seat; nextSeat and previousSeat walk it
     * cyclically, and the network calls send element 0's seatIndex.
     */
    public Vector playerOrder;  // seats in table order
    public Player[] players; // indexed by seat number
    /**
     * pendingCards and pendingPlayers are appended together in addPlayedCard, so index i of one
     * matches index i of the other; HandSorter.bestIndex's result indexes both. Both are emptied
     * after each trick.
     */
    public Vector pendingCards;
    public Vector pendingPlayers;
    public Team[] teams; // teams[0]=seats 0 and 2, teams[1]=seats 1 and 3
    public Team localTeam;
    /**
     * Replaced per hand; setMeld files each declared meld under its owner's team, and resolveMelds
     * compares the two lists.
     */
    public Vector[] declaredMelds; // per team
    /**
     * run keeps playing hands while both totals are at most this value, or while the totals are
     * equal.
     */
    public int goal = 152;
    /**
     * The standing bid. Still null after collectBids means nobody bid, and the hand is dropped and
     * redealt.
     */
    public Bid currentBid;
    /**
     * The last value passed to placeBid, null for a pass; bidMade shows it after each bidding
     * turn.
     */
    public Bid bid;
    public Meld currentMeld;
    /**
     * placeBid sets bidder for plain bids and doubler for bids whose escalation is 2 or 4;
     * playRound resets both each hand.
     */
    public Player bidder;
    public Player doubler;
    /**
     * Set when a lead card under a kind 0 bid is found among the leader's playableCards; cleared
     * when the trick is collected.
     */
    public Player ikkahPlayer;
    public Deck deck;
    /**
     * Consecutive passes since the last bid, reset by collectBids and by every bid in placeBid.
     */
    public int bidCounter;
    /**
     * 0 or 1: which lap round the table collectBids is in; bidMade reads it to choose a bid's
     * label.
     */
    public int biddingPass;
    /**
     * 0 to 7 while playTricks runs; trick 0 allows meld declarations and trick 1 shows the kept
     * melds.
     */
    public int trickNumber;
    /**
     * Set by placeBid to make collectBids stop after the current turn.
     */
    public boolean end;
    /**
     * True while the game thread is parked in waitForScreen; volatile so the UI thread's checks in
     * tick and hide read the current value.
     */
    private volatile boolean waiting;
    /**
     * True means the game was stopped: cancelRound sets it, and the game thread's phase and retry
     * loops return or stop retrying once it is set.
     */
    private volatile boolean running;
    /**
     * With null, every callback is skipped and the game thread never waits; cancelRound clears it.
     */
    public GameScreen screen;

    /**
     * Host instance at seat 0; hostMode stays true, so this side shuffles each deck.
     */
    public static void create() {
        instance = new CardGame(0);
    }

    /**
     * Joining instance at the given seat; hostMode false makes dealCards read each deck from the
     * server instead of shuffling.
     */
    public static void createAt(int seatIndex) {
        instance = new CardGame(seatIndex);
        instance.hostMode = false;
    }

    /**
     * Builds the four players so playerOrder starts at the local seat: for seatIndex 2 the order
     * is seats 2, 3, 0, 1, while players[] stays indexed by seat 0 to 3.
     */
    private CardGame(int seatIndex) {
        teams = new Team[2];
        declaredMelds = new Vector[2];
        pendingCards = new Vector(4); // max 4 cards per tricks
        pendingPlayers = new Vector(4); // max 4 players per tricks
        int i = seatIndex;
        playerOrder = new Vector(4);
        players = new Player[4];
        for (int r = 0; r < 4; r++) {
            Player player;
            playerOrder.addElement(player = new Player(i));
            players[i] = player;
            // Wraps the seat number back to 0 after seat 3.
            if (++i == 4) {
                i = 0;
            }
        }
        teams[0] = new Team(players[0], players[2]);
        teams[1] = new Team(players[1], players[3]);
        // Taken after both Teams are built, from the local seat's team field.
        localTeam = players[seatIndex].team;
    }

    /**
     * Game-thread body. In networked play it first polls the server for the dealer's seat and then
     * for player info, retrying every second; offline the first dealer is seat 0. Then it plays
     * hands until a winner is found and shows the results.
     */
    public final void run() {
        waiting = false;
        int lead = 0;
        if (TableController.getInstance().ready) {
            while (true) {
                ServerReply reply;
                // A reply with code 1 and command -1 carries the dealer's seat as a decimal
                // string. Any other reply waits a second and asks again, unless the client was
                // cancelled or the game stopped.
                if ((reply = NetworkClient.getInstance().sendTarget(((Player) playerOrder.elementAt(0)).seatIndex, 0)).code == 1
                        && reply.getCommand() == -1) {
                    lead = Integer.parseInt(reply.getValue());
                } else {
                    NetworkClient.pause(1000L);
                    if (!NetworkClient.getInstance().cancelled && !running) {
                        continue;
                    }
                }
                // Polls player info until a reply with code 1 arrives or the game is stopped, one
                // second apart.
                do {
                    if ((NetworkClient.getInstance().fetchPlayerInfo(((Player) playerOrder.elementAt(0)).seatIndex)).code == 1) {
                        break;
                    }
                    NetworkClient.pause(1000L);
                } while (!NetworkClient.getInstance().cancelled && !running);
                break;
            }
        }
        // startRound fixes the first dealer before the intro screen; beginRound returns true, so
        // the thread waits until the player confirms it.
        startRound(lead);
        if (screen != null) {
            if (screen.beginRound()) {
                waitForScreen();
            }
        }
        // Each playRound call plays one hand, or just moves the deal on when nobody bid. With goal
        // 152, totals of 153 and 140 end the loop, while 153 and 153 play another hand.
        do {
            playRound();
        } while (!running && (teams[0].totalScore <= goal && teams[1].totalScore <= goal || teams[0].totalScore == teams[1].totalScore));
        // A tie picks teams[0]; the loop above ends on a tie only when the game was stopped.
        Team winner = teams[0].totalScore >= teams[1].totalScore ? teams[0] : teams[1];
        int resultCode = 0;
        // In networked play the result, 10 for a local win or 0 otherwise, is sent until accepted,
        // and the same value is shown later by scoreShown.
        if (TableController.getInstance().ready) {
            if (winner == localTeam) {
                resultCode = 10;
            } else {
                resultCode = 0;
            }
            while ((NetworkClient.getInstance().submitScore(resultCode)).code != 1) {
                NetworkClient.pause(1000L);
                if (NetworkClient.getInstance().cancelled || running) break;
            }
        }
        // The game-over screen and then the result screen each wait for confirmation; with screen
        // null, as after cancelRound, both are skipped.
        if (screen != null) {
            if (screen.gameFinished(winner)) {
                waitForScreen();
            }
        }
        if (screen != null) {
            if (screen.scoreShown(resultCode)) {
                waitForScreen();
            }
        }
    }

    /**
     * Sets the first dealer by seat number and resets both teams for a new game.
     */
    private void startRound(int playerIndex) {
        dealer = players[playerIndex];
        teams[0].reset();
        teams[1].reset();
    }

    /**
     * Releases waitForScreen. draw calls it once the animations have settled, and tick calls it
     * when a confirmation screen is accepted.
     */
    public final synchronized void wake() {
        waiting = false;
        notifyAll();
    }

    /**
     * Stops the game: running makes the game thread's loops return, screen becomes null so no
     * further callbacks happen, and a parked thread is woken. wake is entered while this monitor
     * is already held.
     */
    public final synchronized void cancelRound() {
        running = true;
        screen = null;
        if (waiting) {
            wake();
        }
    }

    /**
     * Shows the error text for code and waits for it before stopping the game; tick ends that wait
     * when it dismisses the error, since it calls cancelRound itself.
     */
    public final void finishWith(int code) {
        if (screen != null) {
            if (screen.errorOccurred(code)) {
                waitForScreen();
            }
        }
        cancelRound();
    }

    /**
     * Blocks the game thread until wake() clears waiting, and not at all once cancelRound has run.
     * The loop calls wait() again after any early return or interruption while the flag is still
     * set. wait() releases the monitor, so wake and cancelRound can run meanwhile.
     */
    private synchronized void waitForScreen() {
        waiting = !running;
        while (waiting) {
            try {
                wait();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Announces the current player's turn; the screen reads the player's phase to build the local
     * player's menu.
     */
    private void waitAfterTurn() {
        if (screen != null) {
            if (screen.turnStarted(currentPlayer)) {
                waitForScreen();
            }
        }
    }

    /**
     * Plays one hand: first deal, bidding, second deal, eight tricks with melds, then scoring. The
     * seat after the dealer starts each phase, and the deal passes on at the end whether or not
     * anyone bid.
     */
    private void playRound() {
        currentPlayer = nextSeat(dealer);
        teams[0].reset();
        teams[1].reset();
        // Six slots per team to start; the Vectors grow if more melds are filed.
        declaredMelds[0] = new Vector(6);
        declaredMelds[1] = new Vector(6);
        allCards = new Vector(32);
        currentBid = null;
        bidder = null;
        doubler = null;
        currentMeld = null;
        bid = null;
        dealCards();
        collectBids();
        // Nobody bid in two laps: the hand is dropped without scoring and the next seat deals.
        if (currentBid == null) {
            dealer = nextSeat(dealer);
            return;
        }
        declareMelds();
        playTricks();
        teams[0].computeScore();
        teams[1].computeScore();
        // Kinds 4 and 6 double every point value computed below.
        int i = currentBid.kind != 4 && currentBid.kind != 6 ? 1 : 2;
        // Both teams' hand scores are summed and cut to tens: 100 and 62 under a multiplier of 1
        // give 16.
        int tricksPoints = (teams[0].handScore + teams[1].handScore) / 10 * i;
        // bidder is the player who made the standing bid (set in placeBid).
        Team biddingTeam = bidder.team;
        // The opposing team's hand score, rounded to the nearest ten with halves up: 62 gives 6
        // and 65 gives 7.
        int bidPoints = otherTeamOf(biddingTeam).handScore;
        int bidRounded = bidPoints / 10;
        if (bidPoints % 10 >= 5) {
            bidRounded++;
        }
        int bidTotal = bidRounded * i;
        // What is left of the hand after the opposing share. With 16 and 6 this is 10, which is at
        // least 6, so the bidding team is the winner.
        int winnerShare = tricksPoints - bidTotal;
        Team whoWon = winnerShare >= bidTotal ?
                biddingTeam :
                opponentOf(biddingTeam);
        // Without a double, a winning bidding team takes winnerShare and the other team its
        // rounded share, 10 and 6 in the example. Otherwise the winning team takes all of
        // tricksPoints and the other team only has finish called.
        if (doubler == null && whoWon == biddingTeam) {
            whoWon.addScore(winnerShare);
            otherTeamOf(whoWon).addScore(bidTotal);
            otherTeamOf(whoWon).finish();
        } else {
            whoWon.addScore(tricksPoints);
            otherTeamOf(whoWon).finish();
        }
        dealer = nextSeat(dealer);
        if (screen != null) {
            if (screen.roundFinished()) {
                waitForScreen();
            }
        }
    }

    /**
     * Sends the shuffled deck as text under command 2, with the local seat and its user id,
     * retrying every second until the reply has code 1 or the game stops.
     */
    private void requestDeal() {
        Player player = (Player) playerOrder.elementAt(0);
        do {
            if ((NetworkClient.getInstance().sendCommand(player.seatIndex, 2, player.seat.userId, deck.asString())).code == 1) {
                return;
            }
            NetworkClient.pause(1000L);
        } while (!NetworkClient.getInstance().cancelled && !running);
    }

    /**
     * Polls the server with the dealer's seat until a command 2 reply brings the deck text, then
     * rebuilds the deck from it in the order the host sent.
     */
    private Deck loadDeck() {
        Deck hand = null;
        do {
            ServerReply response;
            if ((response = NetworkClient.getInstance().sendTarget(((Player) playerOrder.elementAt(0)).seatIndex, dealer.seatIndex)).code == 1 && response.getCommand() == 2) {
                String handStr = response.getValue();
                hand = Deck.fromString(handStr);
                break;
            }
            NetworkClient.pause(1000L);
        } while (!NetworkClient.getInstance().cancelled && !running);
        // Stopping before a deck arrives leaves hand null, and the default error text is shown.
        if (hand == null && screen != null) {
            screen.errorOccurred(0);
        }
        // Then waits for player info, as run does after learning the dealer.
        while ((NetworkClient.getInstance().fetchPlayerInfo(((Player) playerOrder.elementAt(0)).seatIndex)).code != 1) {
            NetworkClient.pause(1000L);
            if (NetworkClient.getInstance().cancelled || running) break;
        }
        return hand;
    }

    /**
     * Sets phase 1 and gets this hand's deck, then shows the dealer and deals five cards to every
     * seat.
     */
    private void dealCards() {
        phase = 1;
        if (hostMode) {
            // Only the host shuffles. In a networked game the host then sends this deck to the
            // server, and the other clients read the same deck in loadDeck, so every table deals
            // from the same order.
            deck = Deck.fromCode(32);
            deck.shuffle(150);
            if (TableController.getInstance().ready) {
                requestDeal();
            }
        } else if (TableController.getInstance().ready) {
            deck = loadDeck();
        }
        if (screen != null) {
            if (screen.startDeal(dealer)) {
                waitForScreen();
            }
        }
        // First deal: with remaining 5, every seat from the one after the dealer gets 3 cards, and
        // the dealer's batch lowers remaining to 2; a second lap gives each seat 2, and remaining
        // ends at -1. That is 5 cards each, 20 of the 32.
        int remaining = 5;
        currentPlayer = dealer;
        while (remaining > 0) {
            // Checked each batch so a stopped game leaves the deal at once.
            if (running) return;
            currentPlayer = nextSeat(currentPlayer);
            int batchSize = remaining > 3 ? 3 : remaining;
            Vector handCards = deck.drawMany(batchSize);
            if (screen != null) {
                if (screen.animateDeal(currentPlayer, batchSize, null)) {
                    waitForScreen();
                }
            }
            currentPlayer.receiveCards(handCards);
            if (screen != null) {
                if (screen.cardsReceived()) {
                    waitForScreen();
                }
            }
            // The dealer is the last seat of each lap, so the dealer's batch counts the lap down.
            if (currentPlayer == dealer) {
                remaining -= 3;
            }
        }
    }

    /**
     * Runs at most two passes round the table, starting with the seat after the dealer. It stops
     * early when placeBid sets end or the round is cancelled. If no bid is made in either pass,
     * currentBid stays null and playRound redeals.
     */
    private void collectBids() {
        // Clears the pass count and the stop flag, sets phase 2 and shows the bidding screen
        // before the first turn.
        bidCounter = 0;
        end = false;
        phase = 2;
        if (screen != null) {
            if (screen.startBidding()) {
                waitForScreen();
            }
        }
        currentPlayer = dealer;
        biddingPass = 0;
        while (biddingPass < 2) {
            // Each turn marks the player as bidding, announces the turn, blocks until the player's
            // phase 2 input is done, then shows the resulting bid.
            for (int col = 0; col < 4; col++) {
                currentPlayer = nextSeat(currentPlayer);
                currentPlayer.setPhase(2);
                waitAfterTurn();
                // Checked after the turn announcement, since cancelRound can end the wait early.
                if (running) {
                    return;
                }
                currentPlayer.waitForInput(2);
                if (screen != null) {
                    // bid is the value placeBid last stored; null is shown as a pass.
                    if (screen.bidMade(bid)) {
                        waitForScreen();
                    }
                }
                if (end) return;
            }
            biddingPass++;
        }
    }

    /**
     * Second deal after bidding. The deck's next card goes face up to the receiver, who then gets
     * 2 more while every other seat gets 3; with 20 cards already dealt, the receiver ends with 5
     * + 1 + 2 = 8 cards and each other seat 5 + 3 = 8, using all 32.
     */
    private void declareMelds() {
        phase = 3;
        if (screen != null) {
            if (screen.startPostDeal(dealer)) {
                waitForScreen();
            }
        }
        currentPlayer = nextSeat(dealer);
        // Under kind 6 the bidder's partner receives the face-up card; otherwise the bidder does.
        Player receiver = currentBid.kind == 6 ? bidder.team.getOther(bidder) : bidder;
        // peek reads the card that drawMany(1) then removes, so the animation can show its face.
        Card dummy = deck.peek();
        Vector drawCards = deck.drawMany(1);
        if (screen != null) {
            if (screen.animateDeal(receiver, 1, dummy)) {
                waitForScreen();
            }
        }
        receiver.receiveCards(drawCards);
        if (screen != null) {
            if (screen.cardsReceived()) {
                waitForScreen();
            }
        }
        // The face-up card is also recorded in the receiver's discards, besides the hand.
        receiver.discards.addElement(dummy);
        // Four deliveries starting after the dealer, so the dealer is served last.
        for (int counter = 0; counter < 4; counter++) {
            int cardsToDraw = currentPlayer == receiver ? 2 : 3;
            drawCards = deck.drawMany(cardsToDraw);
            if (screen != null) {
                if (screen.animateDeal(currentPlayer, cardsToDraw, null)) {
                    waitForScreen();
                }
            }
            if (running) {
                return;
            }
            currentPlayer.receiveCards(drawCards);
            if (screen != null) {
                if (screen.cardsReceived()) {
                    waitForScreen();
                }
            }
            currentPlayer = nextSeat(currentPlayer);
        }
    }

    /**
     * Eight tricks of four plays. The seat after the dealer leads the first trick, each trick's
     * winner leads the next, and the last winner's team has declare called.
     */
    private void playTricks() {
        phase = 5;
        if (screen != null) {
            if (screen.startTricks()) {
                waitForScreen();
            }
        }
        currentPlayer = nextSeat(dealer);
        trickNumber = 0;
        while (trickNumber < 8) {
            for (int p = 0; p < 4; p++) {
                if (running) return;
                if (trickNumber == 0) {
                    // In the first trick, a player may declare melds one by one while openMelds is
                    // not empty. Declared melds reach declaredMelds through setMeld.
                    while (currentPlayer.openMelds != null && currentPlayer.openMelds.size() > 0) {
                        currentPlayer.setPhase(4);
                        waitAfterTurn();
                        if (running) return;
                        currentPlayer.waitForInput(4);
                        if (screen != null && currentMeld != null) {
                            if (screen.meldDeclared(currentMeld)) {
                                waitForScreen();
                            }
                        }
                    }
                    // Runs after each player of the first trick has finished declaring, so the
                    // teams' melds are compared again each time; the losing side's melds are
                    // removed from their owners.
                    resolveDeclaredMelds();
                }
                // In the second trick each player's kept melds are absorbed and shown before that
                // player plays.
                if (trickNumber == 1) {
                    for (int i = 0; i < currentPlayer.ownedMelds.size(); i++) {
                        Meld meld = (Meld) currentPlayer.ownedMelds.elementAt(i);
                        currentPlayer.absorbMeld(meld);
                        if (screen != null) {
                            if (screen.meldShown(currentPlayer, meld)) {
                                waitForScreen();
                            }
                        }
                    }
                }
                // Checked again because the meld screens above can end early on cancelRound.
                if (running) return;
                currentPlayer.setPhase(5);
                waitAfterTurn();
                currentPlayer.waitForInput(5);
                if (running) return;
                if (screen != null) {
                    // The card shown is the last one in pendingCards, the one this player's input
                    // just added.
                    if (screen.cardPlayed(currentPlayer, (Card) pendingCards.lastElement())) {
                        waitForScreen();
                    }
                }
                // A kind 0 meld set while the card was played is announced once and then cleared,
                // so the next player does not show it again.
                if (currentMeld != null && currentMeld.kind == 0) {
                    if (screen != null && currentMeld != null) {
                        if (screen.meldDeclared(currentMeld)) {
                            waitForScreen();
                        }
                    }
                    currentMeld = null;
                }
                // Only the lead card of a trick, and only under a type 0 bid, is checked here.
                // ikkahPlayer marks the player and is cleared when the trick is collected.
                if (p == 0 && currentBid.kind == 0) {
                    Card tableCard = (Card) pendingCards.lastElement();
                    Vector loseCards;
                    if ((loseCards = currentPlayer.playableCards(currentBid.suit, tableCard)) != null &&
                            loseCards.indexOf(tableCard) != -1) {
                        ikkahPlayer = currentPlayer;
                        waitAfterTurn();
                        if (screen != null) {
                            if (screen.ikkahDeclared()) {
                                waitForScreen();
                            }
                        }
                    }
                }
                currentPlayer = nextSeat(currentPlayer);
            }
            // bestIndex picks the winning position within pendingCards under the bid's trump and
            // kind; pendingPlayers is filled alongside, so the same index names the winner, who
            // then leads.
            int winIndex = HandSorter.bestIndex(pendingCards, getRoundTrump(), getRoundType());
            currentPlayer = (Player) pendingPlayers.elementAt(winIndex);
            if (screen != null) {
                if (screen.trickTaken(currentPlayer)) {
                    waitForScreen();
                }
            }
            // The winner takes the trick's cards; the lists and the ikkah mark are cleared for the
            // next trick.
            currentPlayer.takeCards(pendingCards);
            pendingPlayers.removeAllElements();
            pendingCards.removeAllElements();
            ikkahPlayer = null;
            trickNumber++;
        }
        currentPlayer.team.declare();
    }

    /**
     * Removes each meld in the list from its owner; the list itself is left as it is.
     */
    private static void dropMelds(Vector melds) {
        for (int i = 0; i < melds.size(); i++) {
            Meld meld = (Meld) melds.elementAt(i);
            meld.owner.removeMeld(meld);
        }
    }

    /**
     * Lets only the team with the better best meld keep its melds. compareMelds above 0 drops team
     * 1's and below 0 drops team 0's. For equal melds the owner nearer the seat after the dealer
     * keeps: if team 0's owner has a seatOffset at least as large as team 1's, team 0's melds are
     * dropped.
     */
    private void resolveMelds(Vector team0Melds, Vector team1Melds) {
        Meld m0 = Meld.bestMeld(team0Melds);
        Meld m1 = Meld.bestMeld(team1Melds);
        // Nothing is compared when neither team has declared a meld.
        if (m0 == null && m1 == null) {
            return;
        }
        int result = Meld.compareMelds(m0, m1);
        if (result > 0) {
            dropMelds(team1Melds);
            return;
        }
        if (result < 0 || seatOffset(m0.owner) >= seatOffset(m1.owner)) {
            dropMelds(team0Melds);
            return;
        }
        dropMelds(team1Melds);
    }

    private void resolveDeclaredMelds() {
        currentMeld = null;
        resolveMelds(declaredMelds[0], declaredMelds[1]);
    }

    /**
     * Any Team other than teams[0] gives teams[0].
     */
    private Team otherTeamOf(Team team) {
        if (team == teams[0]) {
            return teams[1];
        }
        return teams[0];
    }

    /**
     * Counts seats in play order from the seat after the dealer: with playerOrder A, B, C, D and D
     * dealing, A gives 0 and C gives 2. p must be one of the four players, since the loop stops
     * only on reaching it; null gives -1.
     */
    public final int seatOffset(Player p) {
        if (p == null) return -1;
        Player seat = nextSeat(dealer);
        int offset = 0;
        while (seat != p) {
            seat = nextSeat(seat);
            offset++;
        }
        return offset;
    }

    /**
     * Unlike otherTeamOf, a Team that is neither team gives null.
     */
    public final Team opponentOf(Team team) {
        if (team == teams[0]) {
            return teams[1];
        }
        if (team == teams[1]) {
            return teams[0];
        }
        return null;
    }

    /**
     * Cyclic successor in playerOrder: the last element wraps to the first. A player not in the
     * list has indexOf -1, which also leads to the first element.
     */
    public final Player nextSeat(Player player) {
        int index;
        if ((index = playerOrder.indexOf(player)) < playerOrder.size() - 1) {
            index++;
        } else {
            index = 0;
        }
        return (Player) playerOrder.elementAt(index);
    }

    /**
     * Cyclic predecessor: the first element wraps to the last. placeBid uses it to find the seat
     * that bids just before the bidder.
     */
    private Player previousSeat(Player player) {
        int index;
        if ((index = playerOrder.indexOf(player)) > 0) {
            index--;
        } else {
            index = playerOrder.size() - 1;
        }
        return (Player) playerOrder.elementAt(index);
    }

    /**
     * -1 when no bid stands, as between hands.
     */
    public final int getRoundType() {
        if (currentBid != null) {
            return currentBid.kind;
        }
        return -1;
    }

    public final int getRoundTrump() {
        if (currentBid != null) {
            return currentBid.suit;
        }
        return -1;
    }

    /**
     * During bidding, the deck's top card, which declareMelds deals face up next; null in every
     * other phase.
     */
    public final Card getCurrentCard() {
        if (phase == 2) {
            return deck.peek();
        }
        return null;
    }

    /**
     * Called once per bidding turn with the bid made, or null for a pass. A plain bid replaces the
     * standing bid and makes player the bidder. A multiplier of 2 or 4 records player as the
     * doubler and ends bidding at once. Any bid restarts the pass count.
     */
    public final synchronized void placeBid(Bid bid, Player player) {
        this.bid = bid;
        if (bid != null) {
            currentBid = bid;
            if (bid.escalation != 2 && bid.escalation != 4) {
                bidder = player;
            } else {
                doubler = player;
                end = true;
            }
            bidCounter = 0;
        } else {
            bidCounter++;
        }
        // Ends bidding when, with a bid standing, the seat just before the bidder passes: with the
        // bidder at order index 1, the passes from indexes 2, 3 and 0 follow, and the pass from
        // index 0 stops it.
        if (bid == null && currentBid != null && player == previousSeat(bidder)) {
            end = true;
        }
    }

    /**
     * A null meld only clears currentMeld. Any other meld is filed under its owner's team in
     * declaredMelds.
     */
    public final synchronized void setMeld(Meld meld) {
        // Stored first, so a null meld still clears the meld the screen would show.
        currentMeld = meld;
        if (meld == null) return;
        if (meld.owner.team == teams[0]) {
            declaredMelds[0].addElement(meld);
        }
        if (meld.owner.team == teams[1]) {
            declaredMelds[1].addElement(meld);
        }
    }

    /**
     * Records a played card for the current trick and for the hand's history. cardAdded returns
     * false, so this never waits while holding the monitor.
     */
    public final synchronized void addPlayedCard(Card card, Player player) {
        if (pendingCards.size() > 0) {
            pendingCards.elementAt(0);
        }
        if (screen != null) {
            if (screen.cardAdded()) {
                waitForScreen();
            }
        }
        // The three appends stay together so pendingCards and pendingPlayers keep matching
        // indexes.
        pendingCards.addElement(card);
        pendingPlayers.addElement(player);
        allCards.addElement(card);
    }

    /**
     * Animated view of the table, driven by the game thread's callbacks and by frame calls to hide
     * and draw. Each callback sets the state, texts and Paths to animate and returns true when the
     * game thread must wait; hide advances the Paths and, once all non-looping ones have ended,
     * asks draw to wake the game. Screen seat 0 is the local player, and models 0 to 2 are screen
     * seats 1 to 3.
     */
    public static final class GameScreen implements Renderable, ActionHandler {
        /**
         * Step length: the delays below are divided by it, 2500 / 60 = 41 steps for bid messages
         * and 4000 / 60 = 66 steps for the dealer, bidder and face-up card screens.
         */
        public static long TIME_UNIT = 60L;
        public static long BID_DELAY = 2500L;
        public static long PLAY_DELAY = 4000L;
        /**
         * shortSound plays at game over, fullSound on the round score, screenSound on the dealer,
         * bidder and face-up card screens.
         */
        public SoundPlayer shortSound;
        public SoundPlayer fullSound;
        public SoundPlayer screenSound;
        /**
         * A callback puts a sound here and the next hide plays it once.
         */
        public SoundPlayer pendingSound = null;
        /**
         * Set when a turn, bid or meld is shown; the next hide stops the sound that is playing.
         */
        public boolean soundPending = false;
        /**
         * Start of the local player's move clock in milliseconds, 0 when off; only networked play
         * sets it.
         */
        private long timeoutStart = 0L;
        private String clockText = "0:00";
        private CardGame game;
        public HumanSeat selection;
        /**
         * Copy of playerOrder, so index 0 is the local player and indexes 1 to 3 match models 0 to
         * 2.
         */
        private Player[] seatPlayers;
        /**
         * Column of the two-column rank sheets for each suit: suits 0 and 2 use column 1, suits 1
         * and 3 column 0.
         */
        private int[] seatFlipMap = {1, 0, 1, 0};
        /**
         * A screen index from seatIndexOf, which places the deck and the dealer's picture.
         */
        public int playerIndex; // dealer's seat
        /**
         * Screen index and batch size of the cards in flight during a deal.
         */
        public int dealTarget;
        public int activeSeat;
        public int bidderSeat;
        public int doublerSeat;
        public int trickWinnerSeat;
        public int meldSeat;
        public int dealCount;
        /**
         * The local player's playable cards during a trick turn, in cardMenu's item order.
         */
        public Vector legalPlays = null;
        /**
         * Cards of the local player's proposed meld, raised in the hand while the declare prompt
         * shows.
         */
        public Vector scoreSummary = null;
        /**
         * Meld whose cards are shown in a bubble at meldSeat during the second trick; cleared at
         * each turn.
         */
        public Meld trickMeld = null;
        /**
         * The card flying along playPath.
         */
        public Card pendingCard;
        /**
         * True while the last card in pendingCards is still in flight, so drawHands leaves it out.
         */
        public boolean handAnimating;
        /**
         * Screen state: 0 table after a round, 1 intro, 2 dealing, 3 bidding, 4 second deal, 5
         * meld prompt, 6 tricks, 7 round score, 8 game over, 9 networked result.
         */
        private int state;
        /**
         * text is the header or message line, bidText the bubble for the last action, hintText the
         * waiting bubble shown for a remote player.
         */
        private String text;
        private String bidText;
        private String hintText;
        /**
         * The String last wrapped by drawTextBox, compared by reference, with its wrapped lines
         * and widest line width.
         */
        private String lastLocalizedMessage = null;
        private String[] bLines = null;
        private int bubbleWidth = 0;
        /**
         * Set by hide when every animation has ended; draw then wakes the game thread once.
         */
        private boolean needsRefresh = false;
        /**
         * True while drawSummary shows the face-up card at the start of bidding.
         */
        private boolean showTrumpCard = false;
        private Path confirmPath;
        private Path bidPath;
        private Path timerPath;
        private Path dealPath;
        private Path dealCardPath;
        private Path playPath;
        private Path menuPosPath;
        private Path menuSizePath;
        private Path[] collectPaths;
        private Path messagePath;
        /**
         * Every live Path; hide advances them each frame and judges from them whether the screen
         * has settled.
         */
        private Vector animationPaths = null;
        /**
         * Text drawn along messagePath; hide drops both when the path ends.
         */
        private String topMessage = null;
        private Team winningTeam = null;
        private String[] resultLines = null;
        private String[] errorLines = null;
        public Image background;
        public SpriteSheet backCards;
        public SpriteSheet frontCards;
        public SpriteSheet tableCards;
        /**
         * Tricks taken per screen seat, drawn as piles in state 6; raised when a trick's
         * collection animation ends.
         */
        public int[] playerCardCounts = new int[4];
        /**
         * Zeroed in beginRound.
         */
        public int[] teamScores = new int[2];
        public Card currentCard = null;
        public Image cardBackImage;
        public Image cardFaceImage;
        public Image cardDimImage;
        public SpriteSheet[] suitSprites;
        public SpriteSheet[] rankSprites;
        public SpriteSheet bigSuit;
        public SpriteSheet bigRank;
        public SpriteSheet thinkSprite;
        public SpriteSheet bidSprite;
        public SpriteSheet arrowSprite;
        public SpriteSheet flowerSprite;
        public Image endImage;
        public SpriteSheet digitFont = null;
        public Image slotImage = null;
        public Image centerImage = null;
        /**
         * Animated figures for screen seats 1 to 3.
         */
        public Sprite[] models = new Sprite[3];
        /**
         * Sprite actions set in the static block: 0 idle, 1 waiting, 2 the card-throw animation.
         */
        private static int MODE_IDLE;
        private static int MODE_WAIT;
        private static int MODE_PLAY;
        /**
         * Localization keys; loadStrings fills each parallel texts array by index.
         */
        public String[] playLabels = {"IDM_PLAY_1", "IDM_PLAY_2"};
        public String[] playButtonTexts = new String[playLabels.length];
        public String[] menuKeys = {"IDM_RESUME", "IDM_MAINMENU", "IDM_LAST_TRICK", "IDM_GAME_PROGRESS", "IDM_CARD_RANKS",
                "IDM_SOUNDOFF", "IDM_SOUNDON"};
        public String[] menuTexts = new String[menuKeys.length];
        /**
         * Indexed by rank - 2, from the 2 up to the ace.
         */
        public String[] cardKeys = {"CARD_2", "CARD_3", "CARD_4", "CARD_5", "CARD_6", "CARD_7", "CARD_8", "CARD_9",
                "CARD_10", "CARD_JACK", "CARD_QUEEN", "CARD_KING", "CARD_ACE"};
        public String[] cardNames = new String[cardKeys.length];
        public String[] suitKeys = {"SUIT_SPADES", "SUIT_DIAMONDS", "SUIT_CLUBS", "SUIT_HEARTS"};
        public String[] suitNames = new String[suitKeys.length];
        public String[] infoKeys = {"ID_ANYKEY", "ID_YOUWIN", "ID_YOULOST", "ID_YOURTEAM", "ID_OPPONENTS", "ID_DECLARE",
                "ID_IGNORE", "ID_ROUND_SCORE", "ID_BONUS_SCORE", "ID_TOTAL_SCORE", "ID_ROUNDDONE", "ID_GAMEDONE",
                "ID_PAUSED", "IDM_YOUWIN", "IDM_YOULOST", "ID_TRICKS_SCORE", "ID_IKKAH", "ID_LAST_HAND_SCORE",
                "ID_ALL_HANDS_SCORE", "ID_BALOT_SCORE", "ID_ROUND_SUM", "ID_ROUNDED_SCORE", "ID_THEDEALER",
                "ID_THEPILE", "ID_PRESSFIRE", "ID_THEBIDDER", "ID_SUGGEST1", "ID_SUGGEST2", "ID_ERROR", "ID_TRUMP",
                "ID_NOTTRUMP", "ID_YOUSCORED"};
        public String[] infoTexts = new String[infoKeys.length];
        /**
         * errorOccurred shows errorTexts[7] for code 3 and errorTexts[0] for every other code.
         */
        private int defaultErrorIndex = 0;
        private int roomErrorIndex = 7;
        private String[] errorKeys = {"ERR_ERR", "ERR_NOACCOUNT", "ERR_REGISTRATION", "ERR_CONNECT", "ERR_ROOM_CREATE",
                "ERR_USERNAME_USED", "ERR_JOIN", "ERR_BAD_ROOM", "ERR_NO_USER", "ERR_BAD_PASSWORD"};
        private String[] errorTexts = new String[errorKeys.length];
        /**
         * Index 0 is a pass; a bid option is shown at its rankCode() + 1.
         */
        public String[] bidKeys = {"ID_PASS", "ID_CLUBS", "ID_DIAMONDS", "ID_HEARTS", "ID_SPADES", "ID_NOTRUMPS",
                "ID_ALLTRUMPS", "ID_NT_PARTNER", "ID_DOUBLE", "ID_REDOUBLE"};
        public String[] bidTexts = new String[bidKeys.length];
        public String[] meldKeys = {"ID_HKSPADES", "ID_HKDIAMONDS", "ID_HKCLUBS", "ID_HKHEARTS", "ID_HOKOM"};
        public String[] meldTexts = new String[meldKeys.length];
        public String[] beloteKeys = {"TYPE_BELOTE", "TYPE_TRIPLE", "TYPE_4INROW", "TYPE_QUINT", "TYPE_QUAD", "TYPE_400",
                "TYPE_500", "TYPE_600"};
        public String[] beloteTexts = new String[beloteKeys.length];
        private String[] buttonKeys = {"CID_SELECT", "CID_BACK", "CID_EXIT", "CID_EDIT", "CID_SAVE", "CID_CANCEL", "CID_NEXT",
                "CID_PREV", "CID_CLEAR"};
        private String[] buttonTexts = new String[buttonKeys.length];
        /**
         * bidMenu also serves the meld prompt, cardMenu lists the playable cards, and mainMenu is
         * the pause menu whose last-trick, progress and rank items share confirmMenu as a
         * sub-page.
         */
        private Menu bidMenu;
        private Menu cardMenu;
        private Menu mainMenu;
        private Menu confirmMenu;
        /**
         * Soft keys of the active menu, assigned by layoutMenu: left, middle and right.
         */
        public SoftKey buttonL = null;
        public SoftKey buttonS = null;
        public SoftKey buttonR = null;
        /**
         * While true the pause menu is drawn, input goes to it, and hide returns before advancing
         * any animation.
         */
        private boolean menuOpen = false;

        static {
            new Random();
            MODE_IDLE = 0;
            MODE_WAIT = 1;
            MODE_PLAY = 2;
        }

        /**
         * Screen index of player, 0 for the local seat, or -1 if the player is not at the table.
         */
        private int seatIndexOf(Player player) {
            for (int i = 0; i < 4; i++) {
                if (seatPlayers[i] == player) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Every state change drops the bubble text.
         */
        private void setState(int newState) {
            bidText = null;
            state = newState;
        }

        /**
         * Intro screen: binds the game and seat list, clears scores and paths, and shows the room
         * name until the player confirms with fire.
         */
        public final boolean beginRound() {
            game = CardGame.instance;
            selection = TableController.getInstance().current;
            seatPlayers = new Player[4];
            Config.frameCounter = 0;
            seatPlayers[0] = (Player) game.playerOrder.elementAt(0);
            seatPlayers[1] = (Player) game.playerOrder.elementAt(1);
            seatPlayers[2] = (Player) game.playerOrder.elementAt(2);
            seatPlayers[3] = (Player) game.playerOrder.elementAt(3);
            for (int i = 0; i < teamScores.length; i++) {
                teamScores[i] = 0;
            }
            endImage = null;
            messagePath = null;
            menuSizePath = null;
            menuPosPath = null;
            playPath = null;
            dealCardPath = null;
            dealPath = null;
            timerPath = null;
            bidPath = null;
            confirmPath = null;
            collectPaths = null;
            if (animationPaths == null) {
                animationPaths = new Vector(0, 1);
            }
            // Registered so the fire key can remove it and wake the game.
            confirmPath = Path.ofEnd();
            animationPaths.addElement(confirmPath);
            text = TableController.getInstance().room.name;
            pendingSound = null;
            soundPending = false;
            setState(1);
            return true;
        }

        /**
         * Resets all animation state for a new hand and shows the dealer's picture for the 66-step
         * timer before the cards move.
         */
        public final boolean startDeal(Player player) {
            handAnimating = false;
            if (animationPaths != null) {
                animationPaths = null;
            }
            messagePath = null;
            menuSizePath = null;
            menuPosPath = null;
            playPath = null;
            dealCardPath = null;
            dealPath = null;
            timerPath = null;
            bidPath = null;
            confirmPath = null;
            collectPaths = null;
            animationPaths = new Vector(0, 1);
            topMessage = null;
            resultLines = null;
            for (int i = 0; i < playerCardCounts.length; i++) {
                playerCardCounts[i] = 0;
            }
            text = "DEALING...";
            playerIndex = seatIndexOf(player);
            // Models stand idle while the cards are dealt.
            for (int i = 0; i < models.length; i++) {
                models[i].setAction(MODE_IDLE);
            }
            setState(2);
            // The dealer's picture. drawDealerImage shows it until timerPath (66 steps) runs out.
            centerImage = ResourceLoader.loadImage("/mh" + playerIndex + ".png");
            timerPath = Path.ofSteps((int) (PLAY_DELAY / TIME_UNIT));
            animationPaths.addElement(timerPath);
            pendingSound = screenSound;
            return true;
        }

        /**
         * Shows the bidder's picture before the second deal; bidderSeat was set by the last
         * bidMade with a bid.
         */
        public final boolean startPostDeal(Player player) {
            text = "POST DEALING...";
            playerIndex = seatIndexOf(player);
            setState(4);
            centerImage = ResourceLoader.loadImage("/mh" + bidderSeat + ".png");
            timerPath = Path.ofSteps((int) (PLAY_DELAY / TIME_UNIT));
            animationPaths.addElement(timerPath);
            pendingSound = screenSound;
            return true;
        }

        /**
         * When a face-up card exists it is shown first: timerPath runs its 66 steps while bidPath
         * stays paused, and drawSummary resumes bidPath when the timer ends.
         */
        public final boolean startBidding() {
            text = "BIDDINGS...";
            centerImage = null;
            for (int i = 0; i < models.length; i++) {
                models[i].setAction(MODE_WAIT);
            }
            bidPath = Path.ofSteps((int) (BID_DELAY / TIME_UNIT));
            animationPaths.addElement(bidPath);
            if (CardGame.instance.getCurrentCard() != null) {
                showTrumpCard = true;
                timerPath = Path.ofSteps((int) (PLAY_DELAY / TIME_UNIT));
                animationPaths.addElement(timerPath);
                bidPath.paused = true;
                // cardNames is indexed by rank - 2.
                text = Util.replace("@@CARD@@", cardNames[CardGame.instance.getCurrentCard().rank() - 2], suitNames[CardGame.instance.getCurrentCard().suit()]);
                pendingSound = screenSound;
            }
            setState(3);
            return true;
        }

        /**
         * Returns false, so the game goes straight into the first trick.
         */
        public final boolean startTricks() {
            text = "TRICKING...";
            setState(6);
            return false;
        }

        /**
         * Moves a batch from the dealer's deck to the target seat over 8 steps. With a face-up
         * card, that card travels alone over 12 steps first while the batch path waits, and
         * drawTableCards restarts the batch path when the card arrives.
         */
        public final boolean animateDeal(Player player, int cardCount, Card pending) {
            dealTarget = seatIndexOf(player);
            dealCount = cardCount;
            dealPath = new Path(Config.dealerDeckPos[playerIndex].x, Config.dealerDeckPos[playerIndex].y, Config.seatCardPos[dealTarget].x, Config.seatCardPos[dealTarget].y, 8, false);
            animationPaths.addElement(dealPath);
            currentCard = pending;
            if (pending != null) {
                dealPath.paused = true;
                dealCardPath = new Path(Config.dealerDeckPos[playerIndex].x, Config.dealerDeckPos[playerIndex].y, Config.seatCardPos[dealTarget].x, Config.seatCardPos[dealTarget].y, 12, false);
                animationPaths.addElement(dealCardPath);
            }
            return true;
        }

        /**
         * Sets the active seat and builds input for the local player by phase: the bid menu in
         * phase 2, declare or ignore in phase 4, a card menu in phase 5. Remote turns show a
         * waiting bubble in networked play. A 4-step timer follows in every case.
         */
        public final boolean turnStarted(Player player) {
            activeSeat = seatIndexOf(player);
            bidText = null;
            trickMeld = null;
            int phaseCode = player.phase;
            soundPending = true;
            switch (phaseCode) {
                case 2:
                    if (selection != null && player == selection.player) {
                        bidMenu = new Menu();
                        bidMenu.add(new MenuItem(this, 0, bidTexts[0]));
                        // Item ids are 0 for a pass and i + 1 for legalBidOptions element i, so
                        // the id passed to commit is the option's index plus one.
                        for (int i = 0; i < player.legalBidOptions.size(); i++) {
                            bidMenu.add(new MenuItem(this, i + 1, bidTexts[((Bid) player.legalBidOptions.elementAt(i)).rankCode() + 1]));
                        }
                        layoutMenu();
                        // The panel animates from 4 by 4 to 120 wide and one font height per item,
                        // moving from (118, 158) to x 60, centred on the 320 px screen, over 5
                        // steps; with a font height of 18 and 4 items it ends 72 high at y 124.
                        menuSizePath = new Path(4, 4, 120, Config.largeFont.getHeight() * bidMenu.items.size(), 5, false);
                        animationPaths.addElement(menuSizePath);
                        menuPosPath = new Path(118, 158, 60, (320 - Config.largeFont.getHeight() * bidMenu.items.size()) / 2, 5, false);
                        animationPaths.addElement(menuPosPath);
                        // The move clock starts only for the local player in networked play; hide
                        // presses fire on the player's behalf when it runs out.
                        if (TableController.getInstance().ready) {
                            timeoutStart = System.currentTimeMillis();
                        }
                        break;
                    }
                    if (TableController.getInstance().ready) {
                        timeoutStart = 0L;
                        hintText = "...";
                    }
                    break;
                case 4:
                    // The declare prompt needs the local player's defaultChoice; its cards are
                    // raised in the hand while the prompt shows.
                    if (selection != null && player == selection.player && seatPlayers[0].defaultChoice != null) {
                        scoreSummary = seatPlayers[0].defaultChoice.cards;
                        bidMenu = new Menu();
                        bidMenu.add(new MenuItem(this, 0, infoTexts[5]));
                        bidMenu.add(new MenuItem(this, 1, infoTexts[6]));
                        layoutMenu();
                        menuSizePath = new Path(4, 4, 120, Config.largeFont.getHeight() * bidMenu.items.size(), 5, false);
                        animationPaths.addElement(menuSizePath);
                        menuPosPath = new Path(118, 158, 60, (320 - Config.largeFont.getHeight() * bidMenu.items.size()) / 2, 5, false);
                        animationPaths.addElement(menuPosPath);
                        // The meld prompt can come several times in a row, and setState is skipped
                        // when already in state 5 so the bubble is kept.
                        if (state != 5) {
                            setState(5);
                        }
                        if (TableController.getInstance().ready) {
                            timeoutStart = System.currentTimeMillis();
                        }
                        break;
                    }
                    scoreSummary = null;
                    if (TableController.getInstance().ready) {
                        timeoutStart = 0L;
                        hintText = "...";
                    }
                    break;
                case 5:
                    if (state != 6) {
                        setState(6);
                    }
                    if (selection != null && player == selection.player) {
                        legalPlays = seatPlayers[0].legalPlays;
                        cardMenu = new Menu();
                        cardMenu.showAll = true;
                        // One unlabelled item per playable card; drawHandRow shows the selection
                        // by raising that card.
                        for (int i = 0; i < legalPlays.size(); i++) {
                            cardMenu.add(new MenuItem(this, i, null));
                        }
                        layoutMenu();
                        if (TableController.getInstance().ready) {
                            timeoutStart = System.currentTimeMillis();
                        }
                        break;
                    }
                    if (TableController.getInstance().ready) {
                        timeoutStart = 0L;
                        hintText = "...";
                    }
                    legalPlays = null;
                    break;
                default:
                    if (TableController.getInstance().ready) {
                        timeoutStart = 0L;
                        hintText = null;
                    }
                    break;
            }
            // Short pause after every turn announcement, so the game thread waits about four
            // frames.
            timerPath = Path.ofSteps(4);
            animationPaths.addElement(timerPath);
            return true;
        }

        /**
         * Shows the meld's cards in a bubble at the owner's seat for 41 steps.
         */
        public final boolean meldShown(Player player, Meld meld) {
            meldSeat = seatIndexOf(player);
            trickMeld = meld;
            timerPath = Path.ofSteps((int) (BID_DELAY / TIME_UNIT));
            animationPaths.addElement(timerPath);
            return true;
        }

        /**
         * Updates the seats used for bid icons and picks the label: a pass shows bidTexts[0]; a
         * kind 0 bid with rankCode below 4 shows meldTexts[4] in the first lap and its suit's meld
         * text in the second; any other bid shows bidTexts[rankCode + 1]. The label stays 41
         * steps.
         */
        public final boolean bidMade(Bid bid) {
            if (bid != null) {
                bidderSeat = seatIndexOf(game.bidder);
                // escalation above 1 means a doubler was set, so its seat is looked up too.
                if (bid.escalation > 1) {
                    doublerSeat = seatIndexOf(game.doubler);
                }
            }
            soundPending = true;
            if (bid != null) {
                if (bid.kind == 0) {
                    if (game.biddingPass == 0 && bid.rankCode() < 4) {
                        bidText = meldTexts[4];
                    } else if (bid.rankCode() < 4) {
                        bidText = meldTexts[bid.suit];
                    } else {
                        bidText = bidTexts[bid.rankCode() + 1];
                    }
                } else {
                    bidText = bidTexts[bid.rankCode() + 1];
                }
            } else {
                bidText = bidTexts[0];
            }
            hintText = null;
            text = bidText;
            timerPath = Path.ofSteps((int) (BID_DELAY / TIME_UNIT));
            animationPaths.addElement(timerPath);
            return true;
        }

        /**
         * beloteTexts is indexed by the meld's kind.
         */
        public final boolean meldDeclared(Meld meld) {
            bidText = beloteTexts[meld.kind];
            text = bidText;
            hintText = null;
            timerPath = Path.ofSteps((int) (BID_DELAY / TIME_UNIT));
            animationPaths.addElement(timerPath);
            soundPending = true;
            return true;
        }

        public final boolean ikkahDeclared() {
            bidText = infoTexts[16];
            text = bidText;
            hintText = null;
            timerPath = Path.ofSteps((int) (BID_DELAY / TIME_UNIT));
            animationPaths.addElement(timerPath);
            return true;
        }

        /**
         * The card flies from the seat to the table in 6 steps. For a remote seat the model's
         * throw animation runs first with the path paused, and hide releases it when the animation
         * ends. When this is the fourth card, a 41-step timer keeps the full trick in view.
         */
        public final boolean cardPlayed(Player player, Card card) {
            activeSeat = seatIndexOf(player);
            pendingCard = card;
            playPath = new Path(Config.seatCardPos[activeSeat].x, Config.seatCardPos[activeSeat].y, Config.playedCardPos[activeSeat].x, Config.playedCardPos[activeSeat].y, 6, false);
            animationPaths.addElement(playPath);
            handAnimating = true;
            hintText = null;
            SoundPlayer.stopCurrent();
            if (activeSeat != 0) {
                models[activeSeat - 1].setAction(MODE_PLAY);
                playPath.paused = true;
            }
            if (game.pendingCards != null && game.pendingCards.size() == 4) {
                timerPath = Path.ofSteps((int) (BID_DELAY / TIME_UNIT));
                animationPaths.addElement(timerPath);
            }
            return true;
        }

        /**
         * All four table cards move to the winner's seat in 8 steps; draw adds the trick to that
         * seat's pile once every path has ended.
         */
        public final boolean trickTaken(Player player) {
            trickWinnerSeat = seatIndexOf(player);
            collectPaths = new Path[4];
            for (int i = 0; i < collectPaths.length; i++) {
                collectPaths[i] = new Path(Config.playedCardPos[i].x, Config.playedCardPos[i].y, Config.seatCardPos[trickWinnerSeat].x, Config.seatCardPos[trickWinnerSeat].y, 8, false);
                animationPaths.addElement(collectPaths[i]);
            }
            return true;
        }

        /**
         * Round score screen, state 7, held until fire is pressed.
         */
        public final boolean roundFinished() {
            topMessage = infoTexts[10];
            hintText = null;
            confirmPath = Path.ofEnd();
            animationPaths.addElement(confirmPath);
            pendingSound = fullSound;
            setState(7);
            return true;
        }

        /**
         * Game-over screen with a cup or loss picture and the win or loss text wrapped to 228 px.
         */
        public final boolean gameFinished(Team hand) {
            winningTeam = hand;
            text = "GAME FINISHED";
            hintText = null;
            confirmPath = Path.ofEnd();
            animationPaths.addElement(confirmPath);
            pendingSound = shortSound;
            Vector lines;
            if (winningTeam == game.localTeam) {
                lines = DrawingCanvas.wrapText(null, infoTexts[13], 228, Config.largeFont);
                endImage = ResourceLoader.loadImage("/cup.png");
            } else {
                lines = DrawingCanvas.wrapText(null, infoTexts[14], 228, Config.largeFont);
                endImage = ResourceLoader.loadImage("/lose.png");
            }
            resultLines = new String[lines.size()];
            lines.copyInto(resultLines);
            setState(8);
            return true;
        }

        /**
         * Result screen for the networked score that run sent.
         */
        public final boolean scoreShown(int resultCode) {
            hintText = null;
            confirmPath = Path.ofEnd();
            animationPaths.addElement(confirmPath);
            Vector lines = DrawingCanvas.wrapText(null, Util.replace("@@SCORE@@", "" + resultCode, infoTexts[31]), 228, Config.largeFont);
            resultLines = new String[lines.size()];
            lines.copyInto(resultLines);
            setState(9);
            return true;
        }

        /**
         * Sets errorLines, which then take over draw and the next key press.
         */
        public final boolean errorOccurred(int errorCode) {
            switch (errorCode) {
                case -2:
                    showError(errorTexts[defaultErrorIndex]);
                    break;
                case -1:
                    showError(errorTexts[defaultErrorIndex]);
                    break;
                case 3:
                    showError(errorTexts[roomErrorIndex]);
                    break;
                default:
                    showError(errorTexts[defaultErrorIndex]);
                    break;
            }
            return true;
        }

        public final void init() {
            menuOpen = true;
        }

        /**
         * Picks the menu that owns the soft keys, in order: the active pause-menu page, then
         * bidMenu, then cardMenu. Three or more keys fill left, middle and right; two fill left
         * and right; one fills left; no menu clears all three.
         */
        private void layoutMenu() {
            Menu menu = null;
            if (menuOpen) {
                menu = mainMenu.getActive();
            } else if (bidMenu != null) {
                menu = bidMenu;
            } else if (cardMenu != null) {
                menu = cardMenu;
            }
            buttonL = null;
            buttonS = null;
            buttonR = null;
            if (menu != null) {
                Vector items = menu.getActive().getSoftKeys();
                if (items.size() >= 3) {
                    buttonL = (SoftKey) items.elementAt(0);
                    buttonS = (SoftKey) items.elementAt(1);
                    buttonR = (SoftKey) items.elementAt(2);
                    return;
                }
                if (items.size() == 2) {
                    buttonL = (SoftKey) items.elementAt(0);
                    buttonR = (SoftKey) items.elementAt(1);
                    return;
                }
                if (items.size() == 1) {
                    buttonL = (SoftKey) items.elementAt(0);
                }
            }
        }

        /**
         * Key handling. A shown error takes any key and leaves to the main menu. The right soft
         * key with no menu open opens the pause menu. Otherwise keys go to the active menu: the
         * pause menu, or the bid or card menu once the local seat is ready. Bid and pause menus
         * move with -2 and -1; the card menu moves with -4 and -3, which other menus pass on as
         * soft keys 7 and 8.
         */
        public final void tick(int action) {
            if (errorLines != null) {
                errorLines = null;
                CardGame.instance.cancelRound();
                GameMidlet.instance.showMainMenu();
                return;
            }
            int keyCode = KeyMapper.toSoftKey(action);
            boolean verticalNav = false;
            boolean horizontalNav = false;
            Menu activeMenu = null;
            if (menuOpen) {
                if (mainMenu != null && mainMenu.getActive() == mainMenu) {
                    activeMenu = mainMenu;
                    verticalNav = true;
                } else {
                    activeMenu = mainMenu.getActive();
                }
            } else if (bidMenu != null && selection != null && selection.ready) {
                activeMenu = bidMenu;
                verticalNav = true;
            } else if (cardMenu != null && selection != null && selection.ready) {
                activeMenu = cardMenu;
                horizontalNav = true;
            }
            // Checked before the switch so the press that opens the menu is not also handled as
            // that menu's right key.
            if (keyCode == -7 && !menuOpen) {
                menuOpen = true;
                layoutMenu();
                return;
            }
            boolean hasMenu = activeMenu != null;
            switch (keyCode) {
                case -2147483648:
                    if (hasMenu) {
                        activeMenu.handle(new SoftKey(2));
                    }
                    break;
                case -8:
                    if (hasMenu) {
                        activeMenu.handle(new SoftKey(9));
                    }
                    break;
                case -7:
                    if (hasMenu && buttonR != null) {
                        activeMenu.handle(buttonR);
                    }
                    break;
                case -6:
                    if (hasMenu && buttonL != null) {
                        activeMenu.handle(buttonL);
                    }
                    break;
                // hide also sends -5 when the move clock runs out. With a menu, -5 picks the
                // middle soft key, or else the left one, committing the highlighted choice.
                // Without a menu it ends the current timer, or confirms the current screen once
                // the game thread waits for it.
                case -5:
                    if (hasMenu) {
                        if (buttonS != null) {
                            activeMenu.handle(buttonS);
                            break;
                        }
                        if (buttonL != null) {
                            activeMenu.handle(buttonL);
                        }
                        break;
                    }
                    if (timerPath != null) {
                        timerPath.jumpToEnd();
                        break;
                    }
                    // Without a menu or a running timer, -5 accepts a confirmation screen only
                    // while the game thread is waiting for it.
                    if (confirmPath != null && game.waiting) {
                        if (resultLines != null) {
                            resultLines = null;
                        }
                        animationPaths.removeElement(confirmPath);
                        confirmPath = null;
                        if (TableController.getInstance().ready) {
                            // Accepting the last screen leaves to the main menu: state 9 in
                            // networked play, state 8 offline. Accepting the round score, state 7,
                            // stops its sound and returns to the plain table.
                            if (state == 9) {
                                GameMidlet.instance.showMainMenu();
                            }
                        } else if (state == 8) {
                            GameMidlet.instance.showMainMenu();
                        }
                        if (state == 7) {
                            SoundPlayer.stopCurrent();
                            setState(0);
                        }
                        game.wake();
                    }
                    break;
                case -4:
                    if (hasMenu) {
                        if (horizontalNav) {
                            activeMenu.moveUp();
                            break;
                        }
                        activeMenu.handle(new SoftKey(7));
                    }
                    break;
                case -3:
                    if (hasMenu) {
                        if (horizontalNav) {
                            activeMenu.moveDown();
                            break;
                        }
                        activeMenu.handle(new SoftKey(8));
                    }
                    break;
                case -2:
                    if (hasMenu && verticalNav) {
                        activeMenu.moveUp();
                    }
                    break;
                case -1:
                    if (hasMenu && verticalNav) {
                        activeMenu.moveDown();
                    }
                    break;
                default:
                    break;
            }
            // Soft keys are reassigned after every key, since the press may have closed or
            // switched menus.
            layoutMenu();
        }

        /**
         * Reports TIME_UNIT, the same step length the delay step counts are based on.
         */
        public final long getElapsed() {
            return TIME_UNIT;
        }

        /**
         * Fills every texts array for the chosen language, upper-cased. From infoTexts on, a
         * missing translation keeps the key itself.
         */
        private void loadStrings(int langIndex) {
            for (int i = 0; i < playButtonTexts.length; i++) {
                playButtonTexts[i] = LocalizedStrings.localize(playLabels[i], Config.languages[langIndex]);
                playButtonTexts[i] = playButtonTexts[i].toUpperCase();
            }
            for (int i = 0; i < buttonTexts.length; i++) {
                buttonTexts[i] = LocalizedStrings.localize(buttonKeys[i], Config.languages[langIndex]);
                buttonTexts[i] = buttonTexts[i].toUpperCase();
            }
            for (int i = 0; i < errorTexts.length; i++) {
                errorTexts[i] = LocalizedStrings.localize(errorKeys[i], Config.languages[langIndex]);
                errorTexts[i] = errorTexts[i].toUpperCase();
            }
            for (int i = 0; i < infoTexts.length; i++) {
                String value = LocalizedStrings.localize(infoKeys[i], Config.languages[langIndex]);
                if (value != null) {
                    infoTexts[i] = value.toUpperCase();
                } else {
                    infoTexts[i] = infoKeys[i];
                }
            }
            for (int i = 0; i < bidTexts.length; i++) {
                String value = LocalizedStrings.localize(bidKeys[i], Config.languages[langIndex]);
                if (value != null) {
                    bidTexts[i] = value.toUpperCase();
                } else {
                    bidTexts[i] = bidKeys[i];
                }
            }
            for (int i = 0; i < meldTexts.length; i++) {
                String value = LocalizedStrings.localize(meldKeys[i], Config.languages[langIndex]);
                if (value != null) {
                    meldTexts[i] = value.toUpperCase();
                } else {
                    meldTexts[i] = meldKeys[i];
                }
            }
            for (int i = 0; i < beloteTexts.length; i++) {
                String value = LocalizedStrings.localize(beloteKeys[i], Config.languages[langIndex]);
                if (value != null) {
                    beloteTexts[i] = value.toUpperCase();
                } else {
                    beloteTexts[i] = beloteKeys[i];
                }
            }
            for (int i = 0; i < menuTexts.length; i++) {
                String value = LocalizedStrings.localize(menuKeys[i], Config.languages[langIndex]);
                if (value != null) {
                    menuTexts[i] = value.toUpperCase();
                } else {
                    menuTexts[i] = menuKeys[i];
                }
            }
            for (int i = 0; i < cardKeys.length; i++) {
                String value = LocalizedStrings.localize(cardKeys[i], Config.languages[langIndex]);
                if (value != null) {
                    cardNames[i] = value.toUpperCase();
                } else {
                    cardNames[i] = cardKeys[i];
                }
            }
            for (int i = 0; i < suitKeys.length; i++) {
                String str = LocalizedStrings.localize(suitKeys[i], Config.languages[langIndex]);
                if (str != null) {
                    suitNames[i] = str.toUpperCase();
                } else {
                    suitNames[i] = suitKeys[i];
                }
            }
            LocalizedStrings.reset();
        }

        /**
         * Loads what the table needs, reporting progress from 0 to 100: strings, seat models,
         * card, digit and bid sprites, sounds and the pause menu. Card images prefer the pr_ files
         * and fall back to the plain ones.
         */
        public final void show() {
            RunLoop.getInstance().setProgress(0);
            menuOpen = false;
            PrefsStore.getInstance();
            loadStrings(PrefsStore.language);
            RunLoop.getInstance().setProgress(10);
            if (models[0] == null) {
                models[0] = new Sprite("/m1.mdl");
            }
            if (models[1] == null) {
                models[1] = new Sprite("/m2.mdl");
            }
            if (models[2] == null) {
                models[2] = new Sprite("/m3.mdl");
            }
            RunLoop.getInstance().setProgress(20);
            Image sd = ResourceLoader.loadImage("/sdigits.png");
            // 13 frames stacked vertically, as drawDigits expects: digits 0 to 9, then ':', 'x'
            // and '%'.
            digitFont = new SpriteSheet(sd, sd.getWidth(), sd.getHeight() / 13);
            RunLoop.getInstance().setProgress(25);
            Config.frameCounter = 0;
            background = ResourceLoader.loadImage("/game_bg.png");
            byte[] data = ResourceLoader.loadBytes("/" + "fb" + "03" + ".bin");
            Image image = ResourceLoader.loadImage("/f" + "03" + ".png");
            if (image != null && data != null) {
                frontCards = new SpriteSheet(image, data);
            }
            Image b = ResourceLoader.loadImage("/" + "pr_" + "cardb" + "03.png");
            if (b == null) {
                b = ResourceLoader.loadImage("/b" + "03" + ".png");
            }
            // Front and back card sheets share the same frame data file.
            if (b != null && data != null) {
                backCards = new SpriteSheet(b, data);
            }
            byte[] tableData = ResourceLoader.loadBytes("/" + "t" + "03" + ".bin");
            Image tableImage = ResourceLoader.loadImage("/" + "pr_" + "cardt" + "03.png");
            if (tableImage == null) {
                tableImage = ResourceLoader.loadImage("/t" + "03" + ".png");
            }
            if (tableImage != null && tableData != null) {
                tableCards = new SpriteSheet(tableImage, tableData);
            }
            RunLoop.getInstance().setProgress(30);
            cardFaceImage = ResourceLoader.loadImage("/" + "fp" + ".png");
            cardDimImage = ResourceLoader.loadImage("/" + "fp" + "_dim.png");
            cardBackImage = ResourceLoader.loadImage("/" + "pr_" + "cardbp.png");
            if (cardBackImage == null) {
                cardBackImage = ResourceLoader.loadImage("/" + "bp" + ".png");
            }
            slotImage = ResourceLoader.loadImage("/" + "mhslot" + ".png");
            RunLoop.getInstance().setProgress(35);
            suitSprites = new SpriteSheet[4];
            rankSprites = new SpriteSheet[4];
            Image s0001 = ResourceLoader.loadImage("/s0.png");
            // Suit sheets hold 4 frames, one per suit; sheets 1 and 3 share one image.
            suitSprites[0] = new SpriteSheet(s0001, s0001.getWidth(), s0001.getHeight() / 4);
            Image s0201 = ResourceLoader.loadImage("/s2.png");
            suitSprites[2] = new SpriteSheet(s0201, s0201.getWidth(), s0201.getHeight() / 4);
            Image s0101 = ResourceLoader.loadImage("/s13.png");
            suitSprites[1] = new SpriteSheet(s0101, s0101.getWidth(), s0101.getHeight() / 4);
            suitSprites[3] = new SpriteSheet(s0101, s0101.getWidth(), s0101.getHeight() / 4);
            Image v0001 = ResourceLoader.loadImage("/v0.png");
            // Rank sheets have 2 columns and 13 rows; seatFlipMap picks the column and rank - 2
            // the row.
            rankSprites[0] = new SpriteSheet(v0001, v0001.getWidth() / 2, v0001.getHeight() / 13);
            Image v0201 = ResourceLoader.loadImage("/v2.png");
            rankSprites[2] = new SpriteSheet(v0201, v0201.getWidth() / 2, v0201.getHeight() / 13);
            Image v0101 = ResourceLoader.loadImage("/v13.png");
            rankSprites[1] = new SpriteSheet(v0101, v0101.getWidth() / 2, v0101.getHeight() / 13);
            rankSprites[3] = new SpriteSheet(v0101, v0101.getWidth() / 2, v0101.getHeight() / 13);
            Image bigSuitImage = ResourceLoader.loadImage("/s" + "p" + ".png");
            bigSuit = new SpriteSheet(bigSuitImage, bigSuitImage.getWidth(), bigSuitImage.getHeight() / 4);
            Image bigRankImage = ResourceLoader.loadImage("/v" + "p" + ".png");
            bigRank = new SpriteSheet(bigRankImage, bigRankImage.getWidth() / 2, bigRankImage.getHeight() / 13);
            RunLoop.getInstance().setProgress(40);
            Image armsImage = ResourceLoader.loadImage("/arms.png");
            byte[] armsData = ResourceLoader.loadBytes("/arms.bin");
            if (armsImage != null && armsData != null) {
                arrowSprite = new SpriteSheet(armsImage, armsData);
            }
            RunLoop.getInstance().setProgress(50);
            Image thinkImage = ResourceLoader.loadImage("/bln_thnk.png");
            thinkSprite = new SpriteSheet(thinkImage, thinkImage.getWidth() / 4, thinkImage.getHeight());
            Image bidImage = ResourceLoader.loadImage("/bids.png");
            // Ten frames across; the bid drawings use frames from HandSorter.suitIndex for suits,
            // 4 and 5 for other kinds, and 6 and 8 for escalations.
            bidSprite = new SpriteSheet(bidImage, bidImage.getWidth() / 10, bidImage.getHeight());
            if (TableController.getInstance().ready) {
                Image flowerImage = ResourceLoader.loadImage("/flower.png");
                // Network activity icon, loaded only for networked play and stepped every fourth
                // frame in draw.
                flowerSprite = new SpriteSheet(flowerImage, flowerImage.getWidth() / 4, flowerImage.getHeight());
            }
            RunLoop.getInstance().setProgress(70);
            // Models start in the waiting action, loading view 0 when it cannot be selected.
            for (int i = 0; i < models.length; i++) {
                models[i].setAction(MODE_WAIT);
                if (!models[i].selectView(0)) {
                    models[i].loadView(0);
                }
            }
            RunLoop.getInstance().setProgress(90);
            if (animationPaths != null) {
                animationPaths = null;
            }
            // Starts with no paths; beginRound adds the first one.
            animationPaths = new Vector(0, 1);
            try {
                shortSound = SoundPlayer.create("/over_" + "short" + ".amr");
                fullSound = SoundPlayer.create("/over_" + "full" + ".amr");
                screenSound = SoundPlayer.create("/" + "screen" + ".amr");
            } catch (Exception e) {
            }
            mainMenu = new Menu();
            confirmMenu = new Menu();
            mainMenu.add(new MenuItem(this, 0, null));
            mainMenu.add(new MenuItem(this, 1, null));
            // Item id 5 turns sound off and id 6 turns it on; onActivate swaps the id after each
            // use so the label flips.
            if (SoundPlayer.isEnabled()) {
                mainMenu.add(new MenuItem(this, 5, null));
            } else {
                mainMenu.add(new MenuItem(this, 6, null));
            }
            mainMenu.addSub(this, 2, confirmMenu);
            mainMenu.addSub(this, 3, confirmMenu);
            mainMenu.addSub(this, 4, confirmMenu);
            RunLoop.getInstance().setProgress(100);
            // The intro text is the play label for the room's game type, which state 1 shows.
            if (resultLines == null) {
                Vector lines = DrawingCanvas.wrapText(null, playButtonTexts[TableController.getInstance().room.gameType], 228, Config.largeFont);
                resultLines = new String[lines.size()];
                lines.copyInto(resultLines);
            }
        }

        /**
         * Per-frame update: keeps the frame counter within 16 bits, handles sound, advances every
         * Path and decides whether the game thread may go on. Nothing moves while the pause menu
         * is open.
         */
        public final void hide() {
            Config.frameCounter = Config.frameCounter + 1 & 0xffff;
            if (soundPending) {
                SoundPlayer.stopCurrent();
                soundPending = false;
            }
            // A sound requested by a callback starts here, after any sound marked to stop.
            if (pendingSound != null) {
                pendingSound.play();
                pendingSound = null;
            }
            if (menuOpen) return;
            // No paths at all counts as not settled, so an empty frame never wakes the game.
            boolean allSettled = true;
            if (animationPaths != null && animationPaths.size() > 0) {
                for (int i = 0; i < animationPaths.size(); i++) {
                    Path path = (Path) animationPaths.elementAt(i);
                    path.advance();
                    if (!path.looping && !path.isAtEnd()) {
                        allSettled = false;
                    }
                }
            } else {
                allSettled = false;
            }
            // A finished timer stays until a settled frame finds the game thread waiting, so that
            // the wake in draw reaches it. A fire key can end the timer after the loop above, and
            // removing it then would leave nothing for a later frame to settle.
            if (allSettled && timerPath != null && timerPath.isAtEnd() && game.waiting) {
                animationPaths.removeElement(timerPath);
                timerPath = null;
            }
            if (messagePath != null && messagePath.isAtEnd()) {
                animationPaths.removeElement(messagePath);
                messagePath = null;
                topMessage = null;
            }
            // When a model's animation completes, a throw switches it to waiting, or to idle once
            // its seat's hand is empty, and releases the paused playPath so the card starts to
            // fly; any other action simply restarts.
            for (int i = 0; i < models.length; i++) {
                if (models[i].advanceFrame()) {
                    if (models[i].currentAction == MODE_PLAY) {
                        if (seatPlayers[i + 1].hand.size() > 0) {
                            models[i].setAction(MODE_WAIT);
                        } else {
                            models[i].setAction(MODE_IDLE);
                        }
                        playPath.paused = false;
                    } else {
                        models[i].setAction(models[i].currentAction);
                    }
                }
            }
            if (allSettled) {
                needsRefresh = true;
            }
            // Move clock: moveTime is in seconds, so 15 allows 15000 ms. When it runs out the
            // clock stops and tick(-5) acts as if fire were pressed.
            if (TableController.getInstance().ready && timeoutStart > 0L && System.currentTimeMillis() - timeoutStart >= TableController.getInstance().room.moveTime * 1000) {
                timeoutStart = 0L;
                tick(-5);
                return;
            }
            if (TableController.getInstance().ready && timeoutStart > 0L) {
                // Remaining time, as minutes and seconds, for the corner display.
                clockText = formatTime(TableController.getInstance().room.moveTime * 1000 - (System.currentTimeMillis() - timeoutStart), false);
            }
        }

        /**
         * Closes the three sounds and drops images, sprites, menus and model views; show loads
         * them again.
         */
        public final void release() {
            if (fullSound != null) {
                fullSound.close();
            }
            fullSound = null;
            if (shortSound != null) {
                shortSound.close();
            }
            shortSound = null;
            if (screenSound != null) {
                screenSound.close();
            }
            screenSound = null;
            background = null;
            backCards = null;
            frontCards = null;
            tableCards = null;
            flowerSprite = null;
            cardFaceImage = null;
            cardDimImage = null;
            cardBackImage = null;
            suitSprites = null;
            rankSprites = null;
            bigSuit = null;
            bigRank = null;
            arrowSprite = null;
            thinkSprite = null;
            bidSprite = null;
            cardMenu = null;
            bidMenu = null;
            slotImage = null;
            centerImage = null;
            resultLines = null;
            for (int i = 0; i < models.length; i++) {
                models[i].unloadView(0);
            }
        }

        /**
         * Writes the seat's name at its label position; anchors 33, 24 and 20 are the Graphics
         * bottom-centre, top-right and top-left combinations.
         */
        private static void drawPlayerIcon(Graphics g, int index, Seat playerInfo) {
            if (playerInfo == null) return;
            if (playerInfo.name == null) return;
            switch (index) {
                case 0:
                    Config.smallFont.drawText(g, playerInfo.name, Config.labelPos[index].x, Config.labelPos[index].y, 33);
                    break;
                case 1:
                    Config.smallFont.drawText(g, playerInfo.name, Config.labelPos[index].x, Config.labelPos[index].y, 24);
                    break;
                case 2:
                    Config.smallFont.drawText(g, playerInfo.name, Config.labelPos[index].x, Config.labelPos[index].y, 20);
                    break;
                case 3:
                    Config.smallFont.drawText(g, playerInfo.name, Config.labelPos[index].x, Config.labelPos[index].y, 20);
                    break;
                default:
                    break;
            }
        }

        /**
         * White box with a one-pixel black outline just outside it and a thought-bubble tail below
         * it, whose place and frame depend on the seat.
         */
        private void drawBidBox(Graphics g, int side, int x, int y, int width, int height) {
            g.setColor(0xFFFFFF);
            g.fillRect(x, y, width, height);
            g.setColor(0);
            g.drawLine(x, y - 1, x + width - 1, y - 1);
            g.drawLine(x, y + height, x + width - 1, y + height);
            g.drawLine(x - 1, y, x - 1, y + height - 1);
            g.drawLine(x + width, y, x + width, y + height - 1);
            switch (side) {
                case 0:
                    thinkSprite.drawFrame(g, x, y + height + 2, 1);
                    break;
                case 1:
                case 2:
                    thinkSprite.drawFrame(g, x + width / 2, y + height + 2, 0);
                    break;
                case 3:
                    thinkSprite.drawFrame(g, x, y + height + 2, 1);
                    break;
                default:
                    break;
            }
        }

        /**
         * Minutes and zero-padded seconds: 75000 gives 1:15 and 5000 gives 0:05. stripDays first
         * removes whole days of 86400000 ms.
         */
        private static String formatTime(long elapsed, boolean stripDays) {
            long remaining = elapsed;
            long[] parts = new long[3];
            StringBuffer ts = new StringBuffer();
            if (stripDays) {
                remaining -= remaining / 86400000L * 86400000L;
            }
            parts[0] = remaining / 60000L;
            long rest = remaining - parts[0] * 60000L;
            ts.append(parts[0]);
            ts.append(":");
            parts[1] = rest / 1000L;
            if (parts[1] < 10L) {
                ts.append("0").append(parts[1]);
            } else {
                ts.append(parts[1]);
            }
            return ts.toString();
        }

        /**
         * Draws a string with the digit sheet using Graphics anchor bits: BOTTOM (0x20) or VCENTER
         * (2) set the row, RIGHT (8) or HCENTER (1) the column. Each character moves on one frame
         * width, so a character without a frame leaves a gap.
         */
        private void drawDigits(Graphics g, String digits, int x, int y, int anchor) {
            int row = y;
            int step = digitFont.frameWidth();
            int col = x;
            if ((anchor & 0x20) == 32) {
                row = y - digitFont.frameHeight();
            } else if ((anchor & 2) == 2) {
                row = y - digitFont.frameHeight() / 2;
            }
            if ((anchor & 8) == 8) {
                col = x - digits.length() * digitFont.frameWidth();
            } else if ((anchor & 1) == 1) {
                col = x - digits.length() * digitFont.frameWidth() / 2;
            }
            for (int z = 0; z < digits.length(); z++) {
                switch (digits.charAt(z)) {
                    case '%':
                        digitFont.drawFrame(g, col, row, 12);
                        break;
                    case '0':
                        digitFont.drawFrame(g, col, row, 0);
                        break;
                    case '1':
                        digitFont.drawFrame(g, col, row, 1);
                        break;
                    case '2':
                        digitFont.drawFrame(g, col, row, 2);
                        break;
                    case '3':
                        digitFont.drawFrame(g, col, row, 3);
                        break;
                    case '4':
                        digitFont.drawFrame(g, col, row, 4);
                        break;
                    case '5':
                        digitFont.drawFrame(g, col, row, 5);
                        break;
                    case '6':
                        digitFont.drawFrame(g, col, row, 6);
                        break;
                    case '7':
                        digitFont.drawFrame(g, col, row, 7);
                        break;
                    case '8':
                        digitFont.drawFrame(g, col, row, 8);
                        break;
                    case '9':
                        digitFont.drawFrame(g, col, row, 9);
                        break;
                    case ':':
                        digitFont.drawFrame(g, col, row, 10);
                        break;
                    case 'x':
                        digitFont.drawFrame(g, col, row, 11);
                        break;
                    default:
                        break;
                }
                col += step;
            }
        }

        /**
         * Filled box in the given colour pair over a black shadow two pixels taller, with an
         * outline one pixel outside the fill.
         */
        private static void drawTeamBar(Graphics g, int x, int y, int width, int height, int roundId) {
            g.setColor(0);
            g.fillRect(x, y, width, height + 2);
            g.setColor(Config.menuColors[roundId]);
            g.fillRect(x, y, width, height);
            g.setColor(Config.buttonColors[roundId]);
            g.drawLine(x, y - 1, x + width - 1, y - 1);
            g.drawLine(x, y + height, x + width - 1, y + height);
            g.drawLine(x - 1, y, x - 1, y + height - 1);
            g.drawLine(x + width, y, x + width, y + height - 1);
        }

        /**
         * Bubble pointer: a filled triangle from Config.arrowPos for the shape, outlined along its
         * first two sides.
         */
        private static void drawTriangle(Graphics g, int shape, int x, int y, int colorIndex) {
            g.setColor(Config.menuColors[colorIndex]);
            g.fillTriangle(x + Config.arrowPos[shape][0].x, y + Config.arrowPos[shape][0].y, x + Config.arrowPos[shape][1].x, y + Config.arrowPos[shape][1].y, x + Config.arrowPos[shape][2].x, y + Config.arrowPos[shape][2].y);
            g.setColor(Config.buttonColors[colorIndex]);
            g.drawLine(x + Config.arrowPos[shape][0].x, y + Config.arrowPos[shape][0].y, x + Config.arrowPos[shape][1].x, y + Config.arrowPos[shape][1].y);
            g.drawLine(x + Config.arrowPos[shape][1].x, y + Config.arrowPos[shape][1].y, x + Config.arrowPos[shape][2].x, y + Config.arrowPos[shape][2].y);
        }

        /**
         * Speech bubble wrapped to 120 px. Sides 0 and 3 put the box above the point, side 1 to
         * its left and side 2 below it to the right; lines are centred in the box.
         */
        private void drawTextBox(Graphics g, int side, String textToWrap, int x, int y, int colorIndex) {
            // rewrap only when the message changes
            if (lastLocalizedMessage != textToWrap) {
                lastLocalizedMessage = textToWrap;
                Vector lines = DrawingCanvas.wrapText(null, textToWrap, 120, Config.smallFont);
                bLines = new String[lines.size()];
                lines.copyInto(bLines);
                bubbleWidth = 0;
                for (int k = 0; k < bLines.length; k++) {
                    if (Config.smallFont.getTextWidth(bLines[k]) > bubbleWidth) {
                        bubbleWidth = Config.smallFont.getTextWidth(bLines[k]);
                    }
                }
            }
            if (bLines == null) {
                return;
            }
            int total = bubbleWidth;
            int height = Config.smallFont.getHeight() * bLines.length;
            int left = x;
            int top = y;
            switch (side) {
                case 0: {
                    left = x;
                    top = y - height;
                    int boxLeft = left - 2;
                    int boxTop = top - 2;
                    int boxWidth = total + 4;
                    int boxHeight = height + 4;
                    drawTeamBar(g, boxLeft, boxTop, boxWidth, boxHeight, colorIndex);
                    drawTriangle(g, 0, boxLeft, boxTop + boxHeight, colorIndex);
                    break;
                }
                case 1: {
                    left = x - total;
                    top = y;
                    int boxLeft = left - 2;
                    int boxTop = top - 2;
                    int boxWidth = total + 4;
                    drawTeamBar(g, boxLeft, boxTop, boxWidth, height + 4, colorIndex);
                    drawTriangle(g, 1, boxLeft + boxWidth, boxTop, colorIndex);
                    break;
                }
                case 2: {
                    left = x;
                    top = y;
                    int boxLeft = left - 2;
                    int boxTop = top - 2;
                    drawTeamBar(g, boxLeft, boxTop, total + 4, height + 4, colorIndex);
                    drawTriangle(g, 2, boxLeft, boxTop, colorIndex);
                    break;
                }
                case 3: {
                    left = x;
                    top = y - height;
                    int boxLeft = left - 2;
                    int boxTop = top - 2;
                    int boxWidth = total + 4;
                    int boxHeight = height + 4;
                    drawTeamBar(g, boxLeft, boxTop, boxWidth, boxHeight, colorIndex);
                    drawTriangle(g, 3, boxLeft, boxTop + boxHeight, colorIndex);
                    break;
                }
                default:
                    break;
            }
            for (int k = 0; k < bLines.length; k++) {
                Config.smallFont.drawText(g, bLines[k], left + total / 2, top + Config.smallFont.getHeight() * k, 17);
            }
        }

        /**
         * Row of small rank-over-suit cells for a meld, with separators between cells. Each cell
         * is the wider sprite plus 4 px: rank 10 and suit 8 wide give 14 px cells with the suit
         * inset 3 and the rank 2.
         */
        private void drawCardRow(Graphics g, int side, Vector cards, int x, int y, int colorIndex) {
            int offset;
            if (rankSprites[0].frameWidth() > suitSprites[0].frameWidth()) {
                offset = rankSprites[0].frameWidth() + 4;
            } else {
                offset = suitSprites[0].frameWidth() + 4;
            }
            int i0 = (offset - suitSprites[0].frameWidth()) / 2;
            int i1 = (offset - rankSprites[0].frameWidth()) / 2;
            int total = cards.size() * offset;
            int height = rankSprites[0].frameHeight() + suitSprites[0].frameHeight();
            int left = x;
            int top = y;
            int boxTop;
            int boxHeight;
            switch (side) {
                case 0: {
                    left = x;
                    top = y - height;
                    int boxLeft = left - 2;
                    boxTop = top - 2;
                    int boxWidth = total + 4;
                    boxHeight = height + 4;
                    drawTeamBar(g, boxLeft, boxTop, boxWidth, boxHeight, colorIndex);
                    drawTriangle(g, 0, boxLeft, boxTop + boxHeight, colorIndex);
                    break;
                }
                case 1: {
                    left = x - total;
                    top = y;
                    int boxLeft = left - 2;
                    boxTop = top - 2;
                    int boxWidth = total + 4;
                    boxHeight = height + 4;
                    drawTeamBar(g, boxLeft, boxTop, boxWidth, boxHeight, colorIndex);
                    drawTriangle(g, 1, boxLeft + boxWidth, boxTop, colorIndex);
                    break;
                }
                case 2: {
                    left = x;
                    top = y;
                    int boxLeft = left - 2;
                    boxTop = top - 2;
                    int boxWidth = total + 4;
                    boxHeight = height + 4;
                    drawTeamBar(g, boxLeft, boxTop, boxWidth, boxHeight, colorIndex);
                    drawTriangle(g, 2, boxLeft, boxTop, colorIndex);
                    break;
                }
                case 3: {
                    left = x;
                    top = y - height;
                    int boxLeft = left - 2;
                    boxTop = top - 2;
                    int boxWidth = total + 4;
                    boxHeight = height + 4;
                    drawTeamBar(g, boxLeft, boxTop, boxWidth, boxHeight, colorIndex);
                    drawTriangle(g, 3, boxLeft, boxTop + boxHeight, colorIndex);
                    break;
                }
                default:
                    boxHeight = 0;
                    boxTop = 0;
                    break;
            }
            g.setColor(Config.buttonColors[colorIndex]);
            for (int k = 0; k < cards.size(); k++) {
                Card card = (Card) cards.elementAt(k);
                suitSprites[0].drawFrame(g, left + offset * k + i0, top + rankSprites[0].frameHeight(), card.suit());
                rankSprites[0].drawCell(g, left + offset * k + i1, top, card.rank() - 2, seatFlipMap[card.suit()]);
                if (k != 0) {
                    g.drawLine(left + offset * k + i0, boxTop, left + offset * k + i0, boxTop + boxHeight - 1);
                }
            }
        }

        /**
         * Suit icon for a kind 0 bid, frame 4 for any other kind.
         */
        private void drawBidIcon(Graphics g, Bid bid, int x, int y) {
            int suitIndex;
            if (bid.kind == 0) {
                suitIndex = HandSorter.suitIndex(bid.suit);
            } else {
                suitIndex = 4;
            }
            bidSprite.drawFrame(g, x, y, suitIndex);
        }

        /**
         * Marks a bid with escalation 2 using frame 6; other escalations draw nothing here.
         */
        private void drawBidLabel(Graphics g, Bid bid, int x, int y) {
            int unit = bid.escalation == 2 ? 6 : -1;
            if (unit > 0) {
                bidSprite.drawFrame(g, x, y, 6);
            }
        }

        /**
         * Bouncing bid bubble at a seat: the left part is the bid icon, the right part the
         * escalation mark, frame 6 for 2 and 8 for 4. Two frames at rest and two 1 px lower make
         * the bounce.
         */
        private void drawBidIcons(Graphics g, Bid bid, int side, int x, int y, boolean leftActive, boolean rightActive) {
            int unit = -1;
            if (bid.escalation == 2) {
                unit = 6;
            } else if (bid.escalation == 4) {
                unit = 8;
            }
            int bidIconIndex;
            if (bid.kind == 0) {
                bidIconIndex = HandSorter.suitIndex(bid.suit);
            } else if (bid.kind != 4 && bid.kind != 6) {
                bidIconIndex = 5;
            } else {
                bidIconIndex = 4;
            }
            // small bounce every other frame pair
            int i = Config.frameCounter % 4 < 2 ? 0 : 1;
            if (leftActive && rightActive) {
                drawBidBox(g, side, x - 2, y - 2 + i, bidSprite.frameWidth() * 2 + 4, bidSprite.frameHeight() + 4);
                bidSprite.drawFrame(g, x, y + i, unit);
                bidSprite.drawFrame(g, x + bidSprite.frameWidth(), y + i, bidIconIndex);
                return;
            }
            if (leftActive) {
                drawBidBox(g, side, x - 2, y - 2 + i, bidSprite.frameWidth() + 4, bidSprite.frameHeight() + 4);
                bidSprite.drawFrame(g, x, y + i, bidIconIndex);
                return;
            }
            if (rightActive) {
                drawBidBox(g, side, x - 2, y - 2 + i, bidSprite.frameWidth() + 4, bidSprite.frameHeight() + 4);
                bidSprite.drawFrame(g, x, y + i, unit);
            }
        }

        /**
         * A doubler who is also the bidder gets one bubble with both parts; otherwise bidder and
         * doubler get separate bubbles.
         */
        private void drawPlayedBids(Graphics g) {
            if (game.currentBid != null) {
                if (game.doubler != null) {
                    if (game.doubler == game.bidder) {
                        drawBidIcons(g, game.currentBid, bidderSeat, Config.titlePos[bidderSeat].x, Config.titlePos[bidderSeat].y, true, true);
                        return;
                    }
                    drawBidIcons(g, game.currentBid, bidderSeat, Config.titlePos[bidderSeat].x, Config.titlePos[bidderSeat].y, true, false);
                    drawBidIcons(g, game.currentBid, doublerSeat, Config.titlePos[doublerSeat].x, Config.titlePos[doublerSeat].y, false, true);
                    return;
                }
                drawBidIcons(g, game.currentBid, bidderSeat, Config.titlePos[bidderSeat].x, Config.titlePos[bidderSeat].y, true, false);
            }
        }

        /**
         * Large card face with big suit and rank, dimmed when keepBack is false, or the card back
         * when not visible.
         */
        private void drawCardOnTable(Graphics g, Card card, boolean visible, boolean keepBack, int x, int y) {
            if (visible) {
                g.drawImage(cardFaceImage, x, y, 20);
                bigSuit.drawFrame(g, x + Config.bigSuitOffset.x, y + Config.bigSuitOffset.y, card.suit());
                bigRank.drawCell(g, x + Config.bigRankOffset.x, y + Config.bigRankOffset.y, card.rank() - 2, seatFlipMap[card.suit()]);
                if (!keepBack) {
                    g.drawImage(cardDimImage, x, y, 20);
                }
            } else {
                g.drawImage(cardBackImage, x, y, 20);
            }
        }

        /**
         * Local hand fanned 18 px apart and centred on x: a 40 px card and 8 cards give 40 - 18 +
         * 144 = 166 px, starting at x - 83. When visible is given, cards not in it are dimmed and
         * the one selected in cardMenu rises 4 px; an end arrow rises with a selected first or
         * last card.
         */
        private void drawHandRow(Graphics g, Vector cards, Vector visible, int x, int y, boolean offset) {
            if (cards == null) {
                return;
            }
            boolean active = true;
            boolean selected = false;
            int row = -1;
            int total = cardFaceImage.getWidth() - 18 + cards.size() * 18;
            int start = x - total / 2;
            int selectedIndex;
            // row is the hand position of the card selected in cardMenu, or -1 when nothing is
            // selected.
            if (offset && visible != null && cardMenu != null && (selectedIndex = cardMenu.selected) >= 0 && selectedIndex < visible.size()) {
                row = cards.indexOf((Card) visible.elementAt(selectedIndex));
            }
            if (cards.size() > 2) {
                if (row == 0) {
                    arrowSprite.drawFrame(g, start + Config.leftArrowOffset.x, y + Config.leftArrowOffset.y - 4, 0);
                } else {
                    arrowSprite.drawFrame(g, start + Config.leftArrowOffset.x, y + Config.leftArrowOffset.y, 0);
                }
            }
            for (int i = 0; i < cards.size(); i++) {
                if (offset) {
                    if (visible != null) {
                        int j = visible.indexOf(cards.elementAt(i));
                        active = j >= 0;
                        if (cardMenu != null) {
                            selected = cardMenu.selected == j;
                        }
                    }
                    if (selected) {
                        drawCardOnTable(g, (Card) cards.elementAt(i), true, active, start + 18 * i, y - 4);
                    } else {
                        drawCardOnTable(g, (Card) cards.elementAt(i), true, active, start + 18 * i, y);
                    }
                } else {
                    drawCardOnTable(g, (Card) cards.elementAt(i), false, true, start + 18 * i, y);
                }
            }
            if (cards.size() > 0) {
                if (row == cards.size() - 1) {
                    arrowSprite.drawFrame(g, start + total + Config.rightArrowOffset.x, y + Config.rightArrowOffset.y - 4, 1);
                    return;
                }
                arrowSprite.drawFrame(g, start + total + Config.rightArrowOffset.x, y + Config.rightArrowOffset.y, 1);
            }
        }

        /**
         * Table-sized card for a screen seat; the seat index picks the frame, the suit and rank
         * sheets and their offsets.
         */
        private void drawSeatCard(Graphics g, Card card, boolean opened, int x, int y, int index) {
            if (opened) {
                frontCards.drawFrame(g, x, y, index);
                suitSprites[index].drawFrame(g, x + Config.suitOffsets[index].x, y + Config.suitOffsets[index].y, card.suit());
                rankSprites[index].drawCell(g, x + Config.rankOffsets[index].x, y + Config.rankOffsets[index].y, card.rank() - 2, seatFlipMap[card.suit()]);
                return;
            }
            backCards.drawFrame(g, x, y, index);
        }

        private void drawBackground(Graphics graphics) {
            graphics.drawImage(background, 0, 0, 20);
        }

        /**
         * One column of the round score table. With hand null it draws the row labels; for a team
         * it draws its name, bid and double icons, then base plus extra points, bonus, trump
         * points, hand score under a white rule, last added and total. Both variants step down by
         * the same amounts so the rows line up.
         */
        private void drawScoreColumn(Graphics g, Team hand, int x, int width, int top) {
            int s2 = top;
            if (hand == null) {
                s2 = s2 + 18;
                s2 = s2 + 18;
                Config.largeFont.drawText(g, infoTexts[15], x, s2, 20);
                s2 = s2 + 22;
                Config.largeFont.drawText(g, infoTexts[8], x, s2, 20);
                s2 = s2 + 22;
                Config.largeFont.drawText(g, infoTexts[19], x, s2, 20);
                s2 = s2 + 22;
                s2 = s2 + 8;
                Config.largeFont.drawText(g, infoTexts[20], x, s2, 20);
                s2 = s2 + 22;
                s2 = s2 + 22;
                Config.largeFont.drawText(g, infoTexts[21], x, s2, 20);
                s2 = s2 + 22;
                Config.smallFont.drawText(g, infoTexts[9], x, s2, 20);
                return;
            }
            String team;
            if (hand == game.localTeam) {
                team = infoTexts[3];
            } else {
                team = infoTexts[4];
            }
            Config.smallFont.drawText(g, team, x + width / 2, s2, 17);
            s2 = s2 + 18;
            if (game.bidder != null && game.bidder.team == hand) {
                drawBidIcon(g, game.currentBid, x + (width - bidSprite.frameWidth()) / 2, s2);
                // A red X over the bid icon marks a team whose declared flag is set.
                if (hand.declared) {
                    g.setColor(0xFF0000);
                    g.drawString("X", x + (width - bidSprite.frameWidth()) / 2, s2, 0);
                }
            }
            if (game.doubler != null && game.doubler.team == hand) {
                drawBidLabel(g, game.currentBid, x + width / 2, s2);
            }
            s2 = s2 + 18;
            int sc = hand.basePoints + hand.extraPoints;
            Config.largeFont.drawText(g, "" + sc, x + width / 2, s2, 17);
            s2 = s2 + 22;
            Config.largeFont.drawText(g, "" + hand.bonusPoints, x + width / 2, s2, 17);
            s2 = s2 + 22;
            Config.largeFont.drawText(g, "" + hand.trumpPoints, x + width / 2, s2, 17);
            s2 = s2 + 22;
            s2 = s2 + 8;
            g.setColor(0xFFFFFF);
            g.drawLine(x, s2 - 1, x + width, s2 - 1);
            Config.largeFont.drawText(g, "" + hand.handScore, x + width / 2, s2, 17);
            s2 = s2 + 22;
            s2 = s2 + 22;
            Config.largeFont.drawText(g, "" + hand.lastAdded, x + width / 2, s2, 17);
            s2 = s2 + 22;
            Config.smallFont.drawText(g, "" + hand.totalScore, x + width / 2, s2, 17);
        }

        /**
         * Short score table for the pause menu: the labels, or a team's last added and total.
         */
        private void drawScoreColumnSmall(Graphics g, Team hand, int x, int width, int top) {
            int s2 = top;
            if (hand == null) {
                s2 = s2 + 18;
                Config.titleFont.drawText(g, infoTexts[7], x, s2, 20);
                s2 = s2 + 22;
                Config.titleFont.drawText(g, infoTexts[9], x, s2, 20);
                return;
            }
            String team;
            if (hand == game.localTeam) {
                team = infoTexts[3];
            } else {
                team = infoTexts[4];
            }
            Config.smallFont.drawText(g, team, x + width / 2, s2, 17);
            s2 = s2 + 18;
            Config.largeFont.drawText(g, "" + hand.lastAdded, x + width / 2, s2, 17);
            s2 = s2 + 22;
            Config.largeFont.drawText(g, "" + hand.totalScore, x + width / 2, s2, 17);
        }

        /**
         * Round score page, slid in by menuPosPath while it runs and otherwise at y 72; labels at
         * x 4, local team at 120, opponents at 180.
         */
        private void drawScoreScreen(Graphics g) {
            g.setColor(0);
            int k;
            if (menuPosPath != null) {
                k = menuPosPath.currentY();
                if (menuPosPath.isAtEnd()) {
                    animationPaths.removeElement(menuPosPath);
                    menuPosPath = null;
                }
            } else {
                k = 72;
            }
            if (menuSizePath != null && menuSizePath.isAtEnd()) {
                animationPaths.removeElement(menuSizePath);
                menuSizePath = null;
            }
            Drawing.drawHeader(g, infoTexts[10], infoTexts[24]);
            Team s0 = game.localTeam;
            Team s2 = game.opponentOf(s0);
            drawScoreColumn(g, null, 4, 110, k);
            drawScoreColumn(g, s0, 120, 60, k);
            drawScoreColumn(g, s2, 180, 60, k);
        }

        private void drawGameOver(Graphics g) {
            Drawing.drawHeader(g, infoTexts[11], infoTexts[24]);
            if (winningTeam == game.localTeam) {
                int x0 = (240 - endImage.getWidth()) / 2;
                int y = 160 - endImage.getHeight() / 2;
                g.drawImage(endImage, x0, y, 20);
                y = y + (endImage.getHeight() + 8);
                for (int z = 0; z < resultLines.length; z++) {
                    Config.largeFont.drawText(g, resultLines[z], 120, y, 17);
                    y = y + 18;
                }
                return;
            }
            int x0 = (240 - endImage.getWidth()) / 2;
            int y = 160 - endImage.getHeight() / 2;
            g.drawImage(endImage, x0, y, 20);
            y = y + (endImage.getHeight() + 8);
            for (int z = 0; z < resultLines.length; z++) {
                Config.largeFont.drawText(g, resultLines[z], 120, y, 17);
                y = y + 18;
            }
        }

        /**
         * The dealer's deck as 4 backs stacked 2 px apart, then the deal in flight: the face-up
         * card first when there is one, otherwise the batch fanned 4 by 3 px. While bidding, the
         * face-up card also lies on the deck.
         */
        private void drawTableCards(Graphics g) {
            for (int z = 0; z < 4; z++) {
                drawSeatCard(g, null, false, Config.dealerDeckPos[playerIndex].x, Config.dealerDeckPos[playerIndex].y - z * 2, playerIndex);
            }
            if (dealPath != null) {
                if (dealCardPath != null) {
                    drawSeatCard(g, currentCard, true, dealCardPath.currentX(), dealCardPath.currentY(), dealTarget);
                    if (dealCardPath.isAtEnd()) {
                        animationPaths.removeElement(dealCardPath);
                        dealCardPath = null;
                        dealPath.paused = false;
                    }
                } else {
                    // The face-up card is not part of the batch: dealCount 1 with a face-up card
                    // draws no backs.
                    int c2 = currentCard == null ? dealCount : dealCount - 1;
                    for (int z = 0; z < c2; z++) {
                        drawSeatCard(g, null, false, dealPath.currentX() + z * 4, dealPath.currentY() + z * 3, dealTarget);
                    }
                    if (dealPath.isAtEnd()) {
                        animationPaths.removeElement(dealPath);
                        dealPath = null;
                    }
                }
            }
            if (dealPath == null && game.getCurrentCard() != null) {
                if (bidPath != null) {
                    drawSeatCard(g, game.getCurrentCard(), true, Config.dealerDeckPos[playerIndex].x + 4, Config.dealerDeckPos[playerIndex].y - 8, playerIndex);
                    if (bidPath.isAtEnd()) {
                        animationPaths.removeElement(bidPath);
                        bidPath = null;
                    }
                } else {
                    drawSeatCard(g, game.getCurrentCard(), true, Config.dealerDeckPos[playerIndex].x + 4, Config.dealerDeckPos[playerIndex].y - 8, playerIndex);
                }
            }
        }

        /**
         * Cards already on the table at each player's place; nothing during collection, and the
         * card in flight is left to its own animation.
         */
        private void drawHands(Graphics g) {
            if (collectPaths != null) {
                return;
            }
            int c1 = game.pendingCards.size();
            if (handAnimating) {
                c1--;
            }
            for (int z = 0; z < c1; z++) {
                int j = seatIndexOf((Player) game.pendingPlayers.elementAt(z));
                drawSeatCard(g, (Card) game.pendingCards.elementAt(z), true, Config.playedCardPos[j].x, Config.playedCardPos[j].y, j);
            }
        }

        /**
         * Wraps a message into errorLines; while set, draw shows only it and tick takes any key.
         */
        private void showError(String message) {
            Vector lines = DrawingCanvas.wrapText(null, message, 228, Config.largeFont);
            errorLines = new String[lines.size()];
            lines.copyInto(errorLines);
        }

        private static void drawMessageBox(Graphics g, String header, String footer, String[] msgLines) {
            if (msgLines == null) {
                return;
            }
            // Centres header and lines on the 320 px screen: 3 lines start at (320 - 88) / 2 =
            // 116.
            int scrollY = (320 - 22 * (msgLines.length + 1)) / 2;
            Drawing.drawHeader(g, header, footer);
            scrollY = scrollY + 22;
            for (int z = 0; z < msgLines.length; z++) {
                Config.largeFont.drawText(g, msgLines[z], 120, scrollY, 17);
                scrollY = scrollY + 18;
            }
        }

        private static void drawMenuItem(Graphics graphics, MenuItem menuItem, int x, int y, boolean selected) {
            switch (menuItem.getType()) {
                case 4:
                    Drawing.drawLabelItem(graphics, (LabelItem) menuItem, x, y, selected);
                    return;
                case 5:
                    Drawing.drawOption(graphics, (OptionItem) menuItem, x, y);
                    return;
                default:
                    Drawing.drawDefault(graphics, menuItem, x, y, selected);
                    return;
            }
        }

        /**
         * Pause menu, or one of its sub-pages chosen by the selected item's id: 2 shows the last
         * complete trick, 3 the short score table, 4 the card rank table.
         */
        private void drawMenu(Graphics g) {
            Menu activeMenu;
            if ((activeMenu = mainMenu.getActive()) == null) {
                return;
            }
            if (activeMenu == mainMenu) {
                int height = 22 * (mainMenu.items.size() + 1);
                int y = (320 - height) / 2;
                Drawing.drawTitleBox(g, infoTexts[12], 30, y - 4, 180, 24, 9636874, 14394115, 255);
                Drawing.drawFrame(g, 30, y - 4, 180, height + 4, 9636874, 255);
                y = y + 11;
                for (int z = 0; z < activeMenu.items.size(); z++) {
                    MenuItem step = (MenuItem) activeMenu.items.elementAt(z);
                    drawMenuItem(g, step, 30, y, z == activeMenu.selected);
                    y = y + MenuLayout.itemHeight(step) + 4;
                }
                return;
            }
            if (activeMenu == confirmMenu) {
                MenuItem item = (MenuItem) mainMenu.items.elementAt(mainMenu.selected);
                int width = 228 - Drawing.buttonImage.getWidth() * 2;
                int left = (240 - width) / 2;
                switch (item.id) {
                    case 2: {
                        int height = cardBackImage.getHeight() + 8;
                        int top = (320 - height) / 2;
                        Drawing.drawTitleBox(g, item.getText(), left, top - 4, width, 24, 9636874, 14394115, 255);
                        Drawing.drawFrame(g, left, top - 4, width, height + 4, 9636874, 255);
                        int step = 120 - (cardBackImage.getWidth() + 4) * 2;
                        int length = game.allCards != null ? game.allCards.size() : 0;
                        // Last complete trick: with 14 cards played, rest is 2 and cards 8 to 11
                        // are shown. Fewer than 4 cards show four backs.
                        if (length > 3) {
                            int rest = length % 4;
                            for (int z = length - rest - 4; z < length - rest; z++) {
                                drawCardOnTable(g, (Card) game.allCards.elementAt(z), true, true, step, top);
                                step = step + (cardBackImage.getWidth() + 4);
                            }
                            return;
                        }
                        for (int z = 0; z < 4; z++) {
                            drawCardOnTable(g, null, false, false, step, top);
                            step = step + (cardBackImage.getWidth() + 4);
                        }
                        return;
                    }
                    case 3: {
                        int height = 3 * Config.smallFont.getHeight() + 8;
                        int top = (320 - height) / 2;
                        Drawing.drawTitleBox(g, item.getText(), 0, top - 4, 240, 24, 9636874, 14394115, 255);
                        Drawing.drawFrame(g, 0, top - 4, 240, height + 4, 9636874, 255);
                        Team ours = game.localTeam;
                        Team theirs = game.opponentOf(ours);
                        drawScoreColumnSmall(g, null, 4, 110, top);
                        drawScoreColumnSmall(g, ours, 120, 60, top);
                        drawScoreColumnSmall(g, theirs, 180, 60, top);
                        return;
                    }
                    case 4: {
                        int half = width / 2;
                        int rowHeight = Config.smallFont.getHeight();
                        // Rank table: one row per HandSorter index from highest to lowest, each
                        // with the trump and non-trump card names and values.
                        int height = rowHeight * (HandSorter.maxIndex() + 1) + 18 + 4;
                        int top = (320 - height) / 2;
                        Drawing.drawTitleBox(g, item.getText(), left, top - 4, width, 24, 9636874, 14394115, 255);
                        Drawing.drawFrame(g, left, top - 4, width, height + 4, 9636874, 255);
                        g.setColor(Config.gradientColors[2]);
                        g.fillRect(left, top, half, rowHeight);
                        g.setColor(Config.gradientColors[1]);
                        g.fillRect(left + half, top, half, rowHeight);
                        Config.smallFont.drawText(g, infoTexts[29], left + width / 4, top, 17);
                        Config.smallFont.drawText(g, infoTexts[30], left + width / 2 + width / 4, top, 17);
                        int rowsTop = top + rowHeight;
                        for (int z = 0; z <= HandSorter.maxIndex(); z++) {
                            int i7 = HandSorter.maxIndex() - z;
                            if (z % 2 == 0) {
                                g.setColor(Config.gradientColors[1]);
                                g.fillRect(left, rowsTop + z * rowHeight, half, rowHeight);
                                g.setColor(Config.gradientColors[2]);
                                g.fillRect(left + half, rowsTop + z * rowHeight, half, rowHeight);
                            } else {
                                g.setColor(Config.gradientColors[2]);
                                g.fillRect(left, rowsTop + z * rowHeight, half, rowHeight);
                                g.setColor(Config.gradientColors[1]);
                                g.fillRect(left + half, rowsTop + z * rowHeight, half, rowHeight);
                            }
                            Config.smallFont.drawText(g, cardNames[HandSorter.tableValue(i7, true) - 2], left + 4, rowsTop + z * rowHeight, 20);
                            Config.smallFont.drawText(g, "" + HandSorter.baseValue(HandSorter.tableValue(i7, true), true), left + width / 2 - 4, rowsTop + z * rowHeight, 24);
                            Config.smallFont.drawText(g, cardNames[HandSorter.tableValue(i7, false) - 2], left + width / 2 + 4, rowsTop + z * rowHeight, 20);
                            Config.smallFont.drawText(g, "" + HandSorter.baseValue(HandSorter.tableValue(i7, false), false), left + width - 4, rowsTop + z * rowHeight, 24);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        /**
         * Dealer picture in its slot, centred at y 160, with the name below. When the timer ends
         * the picture is dropped and state 2 draws the table.
         */
        private void drawDealerImage(Graphics g) {
            if (centerImage == null) {
                return;
            }
            Drawing.drawHeader(g, infoTexts[22], infoTexts[24]);
            int i1 = (slotImage.getWidth() - centerImage.getWidth()) / 2;
            int i2 = (slotImage.getHeight() - centerImage.getHeight()) / 2;
            int i3 = (240 - slotImage.getWidth()) / 2;
            int i4 = 160 - slotImage.getHeight() / 2;
            g.drawImage(slotImage, i3, i4, 20);
            g.drawImage(centerImage, i3 + i1, i4 + i2, 20);
            int i5 = i4 + (slotImage.getHeight() + 8);
            Config.titleFont.drawText(g, seatPlayers[playerIndex].seat.name, 120, i5, 17);
            if (timerPath == null || timerPath.isAtEnd()) {
                centerImage = null;
            }
        }

        /**
         * Face-up card with its name; when the timer ends, bidding's table view takes over and
         * bidPath resumes.
         */
        private void drawSummary(Graphics g) {
            if (text == null) {
                return;
            }
            Drawing.drawHeader(g, infoTexts[23], infoTexts[24]);
            int i1 = (240 - cardFaceImage.getWidth()) / 2;
            int i2 = 160 - cardFaceImage.getHeight() / 2;
            drawCardOnTable(g, CardGame.instance.getCurrentCard(), true, true, i1, i2);
            int i3 = i2 + (cardFaceImage.getHeight() + 8);
            Config.titleFont.drawText(g, text, 120, i3, 17);
            if (timerPath == null || timerPath.isAtEnd()) {
                showTrumpCard = false;
                bidPath.paused = false;
            }
        }

        private void drawBidderImage(Graphics g) {
            if (resultLines == null) {
                String message;
                if (game.bidder.team == selection.player.team) {
                    String template = infoTexts[26];
                    message = Util.replace("@@PLAYER@@", selection.player.team.getOther(selection.player).seat.name, template);
                } else {
                    message = infoTexts[27];
                }
                Vector lines = DrawingCanvas.wrapText(null, message, 240, Config.largeFont);
                resultLines = new String[lines.size()];
                lines.copyInto(resultLines);
            }
            Drawing.drawHeader(g, infoTexts[25], infoTexts[24]);
            int i1 = (slotImage.getWidth() - centerImage.getWidth()) / 2;
            int i2 = (slotImage.getHeight() - centerImage.getHeight()) / 2;
            int i3 = (240 - slotImage.getWidth()) / 2;
            int i4 = 160 - slotImage.getHeight();
            g.drawImage(slotImage, i3, i4, 20);
            g.drawImage(centerImage, i3 + i1, i4 + i2, 20);
            int i5 = i4 + (slotImage.getHeight() + 8);
            Config.titleFont.drawText(g, seatPlayers[bidderSeat].seat.name, 120, i5, 17);
            int i7 = i5 + (Config.titleFont.getHeight() + 8);
            for (int i8 = 0; i8 < resultLines.length; i8++) {
                Config.largeFont.drawText(g, resultLines[i8], 120, i7, 17);
                i7 += 18;
            }
            if (timerPath == null || timerPath.isAtEnd()) {
                resultLines = null;
                centerImage = null;
            }
        }

        /**
         * Intro text under a header with the room name, centred like drawMessageBox.
         */
        private void drawResultLines(Graphics g) {
            if (resultLines == null) {
                return;
            }
            int i3 = (320 - 22 * (resultLines.length + 1)) / 2;
            Drawing.drawHeader(g, text, infoTexts[24]);
            i3 += 22;
            for (int i4 = 0; i4 < resultLines.length; i4++) {
                Config.largeFont.drawText(g, resultLines[i4], 120, i3, 17);
                i3 += 18;
            }
        }

        /**
         * While the opening animation runs only the growing panel is drawn, and both paths are
         * removed as soon as either ends. Then the items are drawn 18 px apart, the selected one
         * on a colour that cycles with the frame counter.
         */
        private void drawBidMenu(Graphics g) {
            if (bidMenu == null) {
                return;
            }
            if (menuPosPath != null && menuSizePath != null) {
                Drawing.drawPanel(g, menuPosPath.currentX(), menuPosPath.currentY(), menuSizePath.currentX(), menuSizePath.currentY());
                if (menuPosPath.isAtEnd() || menuSizePath.isAtEnd()) {
                    animationPaths.removeElement(menuPosPath);
                    animationPaths.removeElement(menuSizePath);
                    menuPosPath = null;
                    menuSizePath = null;
                }
                return;
            }
            int i1 = (320 - 18 * bidMenu.items.size()) / 2;
            Drawing.drawPanel(g, 60, i1, 120, 18 * bidMenu.items.size());
            for (int i2 = 0; i2 < bidMenu.items.size(); i2++) {
                MenuItem item = (MenuItem) bidMenu.items.elementAt(i2);
                if (i2 == bidMenu.selected) {
                    g.setColor(Config.gradientColors[Config.frameCounter % Config.gradientColors.length]);
                    g.fillRect(60, i1, 120, 18);
                }
                Config.largeFont.drawText(g, item.getText(), 120, i1, 17);
                i1 += 18;
            }
        }

        /**
         * Soft key labels along the bottom edge; buttonTexts is indexed by command - 1.
         */
        private void drawSoftKeys(Graphics g) {
            if (buttonL != null) {
                Config.smallFont.drawText(g, buttonTexts[buttonL.command - 1], 0, 320, 36);
            }
            if (buttonS != null) {
                Config.smallFont.drawText(g, buttonTexts[buttonS.command - 1], 120, 320, 33);
            }
            if (buttonR != null) {
                Config.smallFont.drawText(g, buttonTexts[buttonR.command - 1], 240, 320, 40);
            }
        }

        /**
         * Draws the current state. An error or the pause menu replaces everything. After the
         * state's scene come the top message, the corner cursor, the move clock or network
         * activity, and last the wake that hide requested.
         */
        public final void draw(Graphics g) {
            if (errorLines != null) {
                drawMessageBox(g, infoTexts[28], infoTexts[0], errorLines);
                return;
            }
            if (game == null) {
                return;
            }
            if (menuOpen) {
                drawBackground(g);
                drawMenu(g);
                drawSoftKeys(g);
                return;
            }
            switch (state) {
                case 0:
                    drawBackground(g);
                    models[1].draw(g, Config.modelPos[2].x, Config.modelPos[2].y);
                    drawPlayerIcon(g, 2, seatPlayers[2].seat);
                    models[0].draw(g, Config.modelPos[1].x, Config.modelPos[1].y);
                    drawPlayerIcon(g, 1, seatPlayers[1].seat);
                    models[2].draw(g, Config.modelPos[3].x, Config.modelPos[3].y);
                    drawPlayerIcon(g, 3, seatPlayers[3].seat);
                    drawPlayerIcon(g, 0, seatPlayers[0].seat);
                    break;
                case 1:
                    if (resultLines != null) {
                        drawResultLines(g);
                        break;
                    }
                    drawBackground(g);
                    models[1].draw(g, Config.modelPos[2].x, Config.modelPos[2].y);
                    drawPlayerIcon(g, 2, seatPlayers[2].seat);
                    models[0].draw(g, Config.modelPos[1].x, Config.modelPos[1].y);
                    drawPlayerIcon(g, 1, seatPlayers[1].seat);
                    models[2].draw(g, Config.modelPos[3].x, Config.modelPos[3].y);
                    drawPlayerIcon(g, 3, seatPlayers[3].seat);
                    drawPlayerIcon(g, 0, seatPlayers[0].seat);
                    break;
                case 2:
                    if (centerImage != null) {
                        drawDealerImage(g);
                        break;
                    }
                    drawBackground(g);
                    models[1].draw(g, Config.modelPos[2].x, Config.modelPos[2].y);
                    models[0].draw(g, Config.modelPos[1].x, Config.modelPos[1].y);
                    models[2].draw(g, Config.modelPos[3].x, Config.modelPos[3].y);
                    drawTableCards(g);
                    drawHands(g);
                    if (playerIndex != 0) {
                        drawPlayerIcon(g, playerIndex, seatPlayers[playerIndex].seat);
                    }
                    drawHandRow(g, seatPlayers[0].hand, null, Config.handCenter.x, Config.handCenter.y, true);
                    break;
                case 3:
                    if (showTrumpCard) {
                        drawSummary(g);
                        break;
                    }
                    drawBackground(g);
                    models[1].draw(g, Config.modelPos[2].x, Config.modelPos[2].y);
                    models[0].draw(g, Config.modelPos[1].x, Config.modelPos[1].y);
                    models[2].draw(g, Config.modelPos[3].x, Config.modelPos[3].y);
                    drawTableCards(g);
                    drawHands(g);
                    drawPlayedBids(g);
                    drawBidMenu(g);
                    drawHandRow(g, seatPlayers[0].hand, null, Config.handCenter.x, Config.handCenter.y, true);
                    if (activeSeat != 0) {
                        drawPlayerIcon(g, activeSeat, seatPlayers[activeSeat].seat);
                    }
                    if (bidText != null) {
                        drawTextBox(g, activeSeat, bidText, Config.bubblePos[activeSeat].x, Config.bubblePos[activeSeat].y, 0);
                        break;
                    }
                    if (hintText != null) {
                        drawTextBox(g, activeSeat, hintText, Config.bubblePos[activeSeat].x, Config.bubblePos[activeSeat].y, Config.frameCounter % Config.buttonColors.length);
                    }
                    break;
                case 4:
                    if (centerImage != null) {
                        drawBidderImage(g);
                        break;
                    }
                    drawBackground(g);
                    models[1].draw(g, Config.modelPos[2].x, Config.modelPos[2].y);
                    models[0].draw(g, Config.modelPos[1].x, Config.modelPos[1].y);
                    models[2].draw(g, Config.modelPos[3].x, Config.modelPos[3].y);
                    drawTableCards(g);
                    drawHands(g);
                    if (game.currentBid != null) {
                        drawPlayedBids(g);
                    }
                    if (playerIndex != 0) {
                        drawPlayerIcon(g, playerIndex, seatPlayers[playerIndex].seat);
                    }
                    drawHandRow(g, seatPlayers[0].hand, null, Config.handCenter.x, Config.handCenter.y, true);
                    break;
                case 5:
                    drawBackground(g);
                    drawHands(g);
                    models[1].draw(g, Config.modelPos[2].x, Config.modelPos[2].y);
                    models[0].draw(g, Config.modelPos[1].x, Config.modelPos[1].y);
                    models[2].draw(g, Config.modelPos[3].x, Config.modelPos[3].y);
                    if (game.currentBid != null) {
                        drawPlayedBids(g);
                    }
                    if (scoreSummary != null) {
                        drawBidMenu(g);
                        drawHandRow(g, seatPlayers[0].hand, scoreSummary, Config.handCenterRaised.x, Config.handCenterRaised.y, true);
                    } else {
                        drawHandRow(g, seatPlayers[0].hand, null, Config.handCenter.x, Config.handCenter.y, true);
                    }
                    if (activeSeat != 0) {
                        drawPlayerIcon(g, activeSeat, seatPlayers[activeSeat].seat);
                    }
                    if (bidText != null) {
                        drawTextBox(g, activeSeat, bidText, Config.bubblePos[activeSeat].x, Config.bubblePos[activeSeat].y, 1);
                        break;
                    }
                    if (hintText != null) {
                        drawTextBox(g, activeSeat, hintText, Config.bubblePos[activeSeat].x, Config.bubblePos[activeSeat].y, Config.frameCounter % Config.buttonColors.length);
                    }
                    break;
                case 6:
                    drawBackground(g);
                    for (int i = 0; i < playerCardCounts.length; i++) {
                        for (int j = 0; j < playerCardCounts[i]; j++) {
                            tableCards.drawFrame(g, Config.pilePos[i].x + Config.pileStep[i].x * j, Config.pilePos[i].y + Config.pileStep[i].y * j, i);
                        }
                    }
                    // The flying card is drawn over the table while playPath moves; while the path
                    // is paused for a model's throw, only the table is drawn.
                    if (handAnimating && playPath != null && !playPath.paused) {
                        drawHands(g);
                        drawSeatCard(g, pendingCard, true, playPath.currentX(), playPath.currentY(), activeSeat);
                        if (playPath.isAtEnd()) {
                            animationPaths.removeElement(playPath);
                            playPath = null;
                            handAnimating = false;
                        }
                    } else if (collectPaths != null) {
                        // Each collect path is dropped when it ends; once all have, the winner's
                        // pile grows by one.
                        boolean allDone = true;
                        for (int i = 0; i < collectPaths.length; i++) {
                            if (collectPaths[i] != null) {
                                drawSeatCard(g, null, false, collectPaths[i].currentX(), collectPaths[i].currentY(), trickWinnerSeat);
                                if (collectPaths[i].isAtEnd()) {
                                    animationPaths.removeElement(collectPaths[i]);
                                    collectPaths[i] = null;
                                } else {
                                    allDone = false;
                                }
                            }
                        }
                        if (allDone) {
                            collectPaths = null;
                            playerCardCounts[trickWinnerSeat]++;
                        }
                    } else {
                        drawHands(g);
                    }
                    models[1].draw(g, Config.modelPos[2].x, Config.modelPos[2].y);
                    models[0].draw(g, Config.modelPos[1].x, Config.modelPos[1].y);
                    models[2].draw(g, Config.modelPos[3].x, Config.modelPos[3].y);
                    if (activeSeat != 0) {
                        drawPlayerIcon(g, activeSeat, seatPlayers[activeSeat].seat);
                    }
                    // While a meld bubble shows, the hand is drawn plain and no action bubble is
                    // drawn.
                    if (trickMeld != null) {
                        drawCardRow(g, meldSeat, trickMeld.cards, Config.bubblePos[meldSeat].x, Config.bubblePos[meldSeat].y, 4);
                        drawHandRow(g, seatPlayers[0].hand, null, Config.handCenter.x, Config.handCenter.y, true);
                    } else {
                        if (activeSeat == 0) {
                            drawHandRow(g, seatPlayers[0].hand, legalPlays, Config.handCenterRaised.x, Config.handCenterRaised.y, true);
                        } else {
                            drawHandRow(g, seatPlayers[0].hand, null, Config.handCenter.x, Config.handCenter.y, true);
                        }
                        if (bidText != null) {
                            drawTextBox(g, activeSeat, bidText, Config.bubblePos[activeSeat].x, Config.bubblePos[activeSeat].y, 3);
                        } else if (hintText != null) {
                            drawTextBox(g, activeSeat, hintText, Config.bubblePos[activeSeat].x, Config.bubblePos[activeSeat].y, Config.frameCounter % Config.buttonColors.length);
                        }
                    }
                    if (game.currentBid != null) {
                        drawPlayedBids(g);
                    }
                    break;
                case 7:
                    drawScoreScreen(g);
                    break;
                case 8:
                    drawGameOver(g);
                    break;
                case 9:
                    drawMessageBox(g, infoTexts[11], infoTexts[24], resultLines);
                    break;
                default:
                    break;
            }
            if (messagePath != null && topMessage != null) {
                Config.smallFont.drawText(g, topMessage, messagePath.currentX(), messagePath.currentY(), 17);
            }
            Drawing.cursor.drawFrame(g, 240 - Drawing.cursor.frameWidth(), 320 - Drawing.cursor.frameHeight(), 3);
            if (TableController.getInstance().ready) {
                if (timeoutStart > 0L) {
                    drawDigits(g, clockText, 4, 320, 36);
                } else if (NetworkClient.getInstance().isProcessing && flowerSprite != null) {
                    flowerSprite.drawFrame(g, 0, 320 - flowerSprite.frameHeight(), flowerSprite.current);
                    if (Config.frameCounter % 4 == 0) {
                        flowerSprite.next();
                    }
                }
            }
            // Waking here, after drawing, lets the game thread go on only once the settled frame
            // has been shown.
            if (needsRefresh) {
                game.wake();
                needsRefresh = false;
            }
        }

        /**
         * Only pause-menu items take a label from menuTexts by id; other items get an empty label
         * here.
         */
        public final String getLabel(MenuItem menuItem) {
            try {
                if (menuItem.menu != mainMenu) {
                    return "";
                }
                return menuTexts[menuItem.id];
            } catch (Exception e) {
                return "";
            }
        }

        public final boolean isEnabled(MenuItem menuItem) {
            return true;
        }

        public final void onHighlight(MenuItem menuItem) {
        }

        /**
         * A bid or card choice is passed to the local seat by item id, and the menu and clock are
         * cleared. Pause items: 0 resumes, 1 stops the game and leaves, 5 and 6 switch sound,
         * store the setting and swap the item's id so its label flips.
         */
        public final void onActivate(MenuItem menuItem) {
            if (menuItem.menu == bidMenu) {
                selection.commit(menuItem.id);
                bidMenu = null;
                timeoutStart = 0L;
                return;
            }
            if (menuItem.menu == cardMenu) {
                selection.commit(menuItem.id);
                cardMenu = null;
                timeoutStart = 0L;
                return;
            }
            if (menuItem.menu == mainMenu) {
                switch (menuItem.id) {
                    case 0:
                        menuOpen = false;
                        layoutMenu();
                        return;
                    case 1:
                        CardGame.instance.cancelRound();
                        GameMidlet.instance.showMainMenu();
                        return;
                    case 5:
                        SoundPlayer.setEnabled(false);
                        PrefsStore.getInstance();
                        PrefsStore.soundOff = 1;
                        PrefsStore.save();
                        menuItem.id = 6;
                        return;
                    case 6:
                        SoundPlayer.setEnabled(true);
                        PrefsStore.getInstance();
                        PrefsStore.soundOff = 0;
                        PrefsStore.save();
                        menuItem.id = 5;
                        return;
                    default:
                        break;
                }
            }
        }

        /**
         * Returns false, so the game does not wait after cards reach a hand.
         */
        public final boolean cardsReceived() {
            return false;
        }

        /**
         * Marks the new card as in flight; returns false so addPlayedCard does not wait.
         */
        public final boolean cardAdded() {
            handAnimating = true;
            return false;
        }

        public final String getHint(MenuItem menuItem) {
            return "";
        }
    }
}
