/*
 * Holds one seat's state for a round: its hand, won cards, melds and discards. It also turns each
 * game phase into a set of choices. setPhase fills legalBidOptions in phase 2, legalPlays in phase
 * 5 or defaultChoice in phase 4, and clears them for any other phase. A human answers through the
 * seat, and an AI answers through scoreFor returning an option index. In both cases, onAction
 * applies that index through the shared CardGame.instance and sets moveDone, which ends the
 * waitForInput loop.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

public final class Player implements ObjectComparator {

    public int seatIndex;
    public Vector hand,  wonCards, ownedMelds;
    public Vector openMelds;
    public Vector discards;
    /**
     * These option lists, and defaultChoice, only hold values for the phase last given to
     * setPhase.
     */
    public Vector legalPlays;
    public Meld defaultChoice;
    public int phase;
    
    public Seat seat;

    static {
        new Random();
    }
    /**
     * Found when the hand reaches 8 cards. claimCount counts how many of its cards have been
     * played, and the meld is claimed on the second such card.
     */
    public Meld activeMeld = null;
    public boolean meldClaimed = false;
    public int claimCount = 0;
    public Vector legalBidOptions;

    public Player(int owner) {
        this.seatIndex = owner;
        this.hand = new Vector(8);
        this.wonCards = new Vector(32);
        this.ownedMelds = new Vector(2);
        this.discards = new Vector(8);
    }

    public final Vector playableCards(int suit, Card requiredCard) {
        if (suit == -1) {
            return null;
        }

        Vector output;
        output = new Vector(4);

        // Works on a copy with requiredCard added, so the real hand is never changed.
        Vector copyOfMyDeck = Util.copy(this.hand);
        copyOfMyDeck.addElement(requiredCard);

        Vector irrelevant;
        irrelevant = Card.filter(copyOfMyDeck, suit, -1);
        // Removes the cards that Card.filter picks for this suit with rank -1, and then checks
        // each card left over.
        copyOfMyDeck = Util.subtract(copyOfMyDeck, irrelevant);
        for (int i = 0; i < copyOfMyDeck.size(); i++) {
            Card card;
            int playCount = 0;
            card = (Card) copyOfMyDeck.elementAt(i);

            int ci = HandSorter.orderIndex(card.rank(), false);

            // check the higher cards
            for (int j = ci + 1; j <= HandSorter.maxIndex(); j++) {
                // A higher card has not been played yet
                if (Card.indexOf(CardGame.instance.allCards, HandSorter.tableValue(j, false), card.suit()) == -1) {
                    // A single value above this card that is missing from
                    // CardGame.instance.allCards is enough to exclude the card, so the scan stops
                    // there.
                    playCount++;
                    break;
                }
            }

            // No higher card of this suit remains unplayed
            if (playCount == 0) {
                output.addElement(card);
            }
        }


        if (output.size() > 0) {
            return output;
        }

        // Returns null both for suit -1 and when no card qualifies, never an empty vector.
        return null;
    }

    public final int compare(Object lhs, Object rhs) {
        return Card.compare((Card) lhs, (Card) rhs);
    }
    public Team team = null;

    /**
     * Clears the per-round collections and the meld claim progress. openMelds, the option lists,
     * team and seat are left as they are.
     */
    public final void reset() {
        this.activeMeld = null;

        this.claimCount = 0;
        this.meldClaimed = false;
        this.wonCards.removeAllElements();

        this.hand.removeAllElements();

        this.ownedMelds.removeAllElements();

        this.discards.removeAllElements();
    }

    /**
     * Appends to wonCards, not to the hand.
     */
    public final void takeCards(Vector cards) {
        for (int i = 0; i < cards.size(); i++) {
            wonCards.addElement(cards.elementAt(i));
        }
    }

    /**
     * Drops the active meld if a meld of kind 4 holds one of its first two cards.
     */
    private void checkMeldClaim(Meld potentialTahreebWinner) {
        if (potentialTahreebWinner.kind == 4) {
            if (potentialTahreebWinner.containsCard((Card) activeMeld.cards.elementAt(0)) || potentialTahreebWinner.containsCard((Card) activeMeld.cards.elementAt(1))) {
                activeMeld = null;
                return;
            }
        }
    }

    public final void receiveCards(Vector deck) {
        for (int i = 0; i < deck.size(); i++) {
            hand.addElement(deck.elementAt(i));
        }
        // Sorted through compare, which defers to Card.compare.
        Util.sort(hand, this);

        /* Don't bother looking for melds until we have 8 */
        if (hand.size() == 8) {
            // Both searches read the current round type, and findBelote also reads the trump, from
            // CardGame.instance, so these must be set before the eighth card arrives.
            openMelds = Meld.findMelds(hand, CardGame.instance.getRoundType());

            activeMeld = Meld.findBelote(hand, CardGame.instance.getRoundTrump(), CardGame.instance.getRoundType());
            if (activeMeld != null) {
                activeMeld.owner = this;
            }
        }
    }

    private void claimMeld(Meld declaredMeld) {
        ownedMelds.addElement(declaredMeld);
        declaredMeld.owner = this;
        // The game is told about each declared meld, and the meld leaves openMelds so it cannot be
        // offered again.
        CardGame.instance.setMeld(declaredMeld);
        openMelds.removeElement(declaredMeld);

        if (activeMeld != null) {
            checkMeldClaim(declaredMeld);
        }
    }

    private void rejectMeld(Meld declaredMeld) {
        openMelds.removeElement(declaredMeld);
        // A null meld reports that the player declined to declare.
        CardGame.instance.setMeld((Meld) null);
    }

    public final void removeMeld(Meld info) {
        this.ownedMelds.removeElement(info);
    }

    public final void setPhase(int p) {
        this.phase = p;
        // Must be called before waitForInput or scoreFor for a phase, since both rely on the
        // options prepared here.
        prepareOptions(this.phase);
    }

    private void prepareOptions(int for_phase) {
        switch (for_phase) {
            case 4:
                // Offers the first open meld. openMelds is only filled once the hand has reached 8
                // cards.
                if (openMelds.size() > 0) {
                    defaultChoice = (Meld) openMelds.elementAt(0);
                } else {
                    defaultChoice = null;
                }
                return;
            case 2:
                // Only the bidder's opponents may double.
                boolean enableEscalate = CardGame.instance.bidder != null && this.team != CardGame.instance.bidder.team;
                // The seat offset is passed to Bid.legalBids as its cardStrength argument.
                int trickStrength = CardGame.instance.seatOffset(this);
                // currentRound is passed as gameCategory, so a value of 0 selects the first branch
                // of Bid.legalBids.
                legalBidOptions = Bid.legalBids(CardGame.instance.currentBid, CardGame.instance.getCurrentCard(), CardGame.instance.biddingPass, trickStrength, enableEscalate);
                return;

            case 5:
                Player leadPlayer = CardGame.instance.ikkahPlayer;
                // True when the ikkah player is on this player's team, including this player
                // itself.
                boolean firstTrick = leadPlayer != null && leadPlayer.team == this.team;
                legalPlays = HandSorter.choose(CardGame.instance.pendingCards, hand, CardGame.instance.getRoundTrump(), CardGame.instance.getRoundType(), firstTrick);
                return;

        }

        legalBidOptions = null;
        legalPlays = null;
        defaultChoice = null;
    }

    private int countOptions(int activity) {
        int count = 0;

        switch (activity) {
            case 2:
                // Index 0 is the pass, matching chooseBid, where option k selects legalBidOptions
                // k-1.
                count = legalBidOptions.size() + 1 /* extra item for pass */;
                break;
            case 5:
                count = legalPlays.size();
                break;
            case 1:
            case 3:
                count = 0;
                break;
            case 4:
                // The two options are claim, as 0, and reject, as any other index.
                count = defaultChoice != null ? 2 : 0;
                break;
        }

        return count;
    }
    public volatile boolean moveDone;

    public final void waitForInput(int activity) {
        // moveDone is cleared before the request and set by the onAction handlers. Being volatile,
        // a change from another thread is seen by the loop below.
        moveDone = false;
        if (this.seat != null) {
            countOptions(activity);
            this.seat.requestMove(activity);
        }

        do {
            try {
                this.wait();
            } catch (Exception e) {
            }
        } while (!moveDone);
    }

    public final void absorbMeld(Meld info) {
        for (int i = 0; i < info.cards.size(); i++) {
            discards.addElement(info.cards.elementAt(i));
        }
    }

    private void claimDefaultMeld() {
        claimMeld(this.defaultChoice);
        moveDone = true;
    }

    private void rejectDefault() {
        rejectMeld(this.defaultChoice);
        moveDone = true;
    }

    private void playCard(int index) {
        Card card = (Card) this.legalPlays.elementAt(index);

        // For example, with a two-card active meld the first play sets claimCount to 1 and the
        // second sets it to 2, which records and reports the meld. meldClaimed then stops any
        // further counting.
        if (this.activeMeld != null && this.activeMeld.containsCard(card) && !this.meldClaimed) {
            this.claimCount++;
            if (this.claimCount == 2) {
                ownedMelds.addElement(this.activeMeld);
                this.meldClaimed = true;
                CardGame.instance.setMeld(this.activeMeld);
            }
        }

        // card is moved to the table.
        this.hand.removeElement(card);
        // The card also leaves discards, which absorbMeld may have filled with meld cards.
        this.discards.removeElement(card);

        CardGame.instance.addPlayedCard(card, this);

        moveDone = true;
    }

    private void chooseBid(int index) {
        if (index == 0) {
            CardGame.instance.placeBid((Bid) null, this);
        } else {
            CardGame.instance.placeBid((Bid) this.legalBidOptions.elementAt(index - 1), this);
        }
        moveDone = true;
    }

    public final void onAction(int phase, int option) {
        switch (phase) {
            case 4:
                if (option == 0) {
                    claimDefaultMeld();
                } else {
                    rejectDefault();
                }
                return;

            case 2:
                chooseBid(option);
                return;

            case 5:
                playCard(option);
                return;
        }

        return;

    }

    public final int scoreFor(int phase) {
        switch (phase) {
            case 2:
                return doBid();

            case 5:
                return doPlay();
            case 4:

                return delayMeld();
        }

        // Phases without choices return -1.
        return -1;

    }

    private int doBid() {
        return AiPlayer.getInstance().chooseBid(this);
    }

    private int delayMeld() {
        AiPlayer.getInstance();
        return AiPlayer.delayTurn(this);
    }

    private int doPlay() {
        return AiPlayer.getInstance().pickPlay(this);
    }
}
