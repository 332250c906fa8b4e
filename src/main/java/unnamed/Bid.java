package unnamed;

import java.util.Vector;

/**
 * Immutable bid. Kind 0 is a suit bid and keeps its suit; every other kind has suit -1. Escalation
 * is the factor 1, 2 or 4.
 */
public final class Bid {

    private static final int RANK_DIAMONDS = 1;
    private static final int RANK_CLUBS = 0;
    private static final int RANK_SPADES = 3;
    private static final int RANK_HEARTS = 2;
    public final int kind;
    public final int escalation;
    public final int suit;

    /**
     * Always returns a new Vector, which may be empty but is never null. gameCard must be non-null
     * when no bid exists yet, or when cardStrength is 2 or 3 in category 0.
     */
    public static Vector legalBids(Bid currentBid, Card gameCard, int gameCategory, int cardStrength, boolean enableEscalate) {
        Vector options;
        options = new Vector(4);

        /* a doubled bid allows no further bids */
        if (currentBid != null && currentBid.escalation == 2) {
            return options;
        }

        if (gameCategory == 0) {
            /* Hokum */

            if (currentBid == null /* No bid yet so allow a bid of the card suit on the table*/) {
                // In category 0, the only suit bid offered is the table card's own suit.
                options.addElement(new Bid(0, 1, gameCard.suit()));
            }

            /* Sun is allowed unless Sun or Ashkil was already bid */
            if (currentBid == null || currentBid != null && currentBid.kind != 4 && currentBid.kind != 6) {
                options.addElement(new Bid(4, 1, -1));

                // Ashkil needs a card strength of 2 or 3 and a table card whose rank isn't 14
                if ((cardStrength == 2 || cardStrength == 3) && gameCard.rank() != 14) {
                    options.addElement(new Bid(6, 1, -1));
                }
            }

            // Escalation is offered when the caller enables it
            if (currentBid != null && HandSorter.doublingAllowed && enableEscalate) {
                // A bid at factor 2 already returned early, so an escalated bid added here comes
                // from factor 1 and has factor 2.
                options.addElement(currentBid.escalate());
            }
        } else {
                if (currentBid == null /* no bid yet */) {
                    // Offers suit bids in HandSorter.suitOrder order and leaves out the table
                    // card's suit.
                    for (int s = 0; s < 4; s++) {
                        if (HandSorter.suitOrder[s] != gameCard.suit()) {
                            options.addElement(new Bid(0, 1, HandSorter.suitOrder[s]));
                        }
                    }
                }

            int currentBidValue = CardGame.instance.seatOffset(CardGame.instance.bidder);

            // Sun is allowed if
            //      1- No bid yet
            //      2- Last Bid was a suit bid
            //      3- Last Bid was not a suit bid and its value exceeds cardStrength.
            if (currentBid == null || currentBid != null && currentBid.kind == 0 || (currentBid != null && currentBid.kind != 0 && currentBidValue > cardStrength)) {
                options.addElement(new Bid(4, 1, -1));
            }

            // Escalation is offered when the caller enables it
            if (currentBid != null && HandSorter.doublingAllowed && enableEscalate) {
                options.addElement(currentBid.escalate());
            }

        }
        return options;
    }

    /**
     * Any sIndex passed with a non-suit kind is discarded.
     */
    private Bid(int t, int factor, int sIndex) {
        kind = t;
        escalation = factor;
        if (t == 0) {
            suit = sIndex;
        } else {
            suit = -1;
        }
    }

    /**
     * Doubles the factor and keeps kind and suit, so 1 becomes 2 and 2 becomes 4. A redouble
     * cannot be escalated and gives null.
     */
    private Bid escalate() {
        if (escalation == 4) {
            return null;
        }

        Bid escBid;
        escBid = new Bid(kind, escalation * 2, suit);
        return escBid;
    }
    
    /**
     * Suit bids rank 0 to 3 and other kinds rank by their kind code. A double ranks 7 and a
     * redouble 8 whatever the kind, so a doubled Sun ranks the same as a doubled suit.
     */
    public final int rankCode() {
        int rank;
        {
            rank = 0;
            if (kind == 0) {
                //primary rank		
                switch (suit) {
                    case 0:
                        rank = RANK_SPADES;
                        break;
                    case 3:
                        rank = RANK_HEARTS;
                        break;
                    case 1:
                        rank = RANK_DIAMONDS;
                        break;
                    case 2:
                        rank = RANK_CLUBS;
                        break;
                }
            } else {
                {
                    rank = kind;
                }
            }
            // Checked last so the escalation overrides the kind's rank.
            if (escalation == 2) {
                rank = 7;
            }
            if (escalation == 4) {
                rank = 8;
            }
        }

        return rank;
    }

    /**
     * An escalation label replaces the kind label, and an unknown kind gives "".
     */
    public final String toString() {
        String s = "";

        if (kind == 5) {
            s = "TEETO (J)";
        }
        if (kind == 4) {
            s = "SUN (A)";
        }
        if (kind == 6) {
            s = "ASHKIL (A)";
        }
        if (kind == 0) {
            switch (suit) {
                case 0:
                    s = "SPADES";
                    break;
                case 3:
                    s = "HEARTS";
                    break;
                case 1:
                    s = "DIAMONDS";
                    break;
                case 2:
                    s = "CLUBS";
                    break;
            }

        }
        if (escalation == 2) {
            s = "DOUBLE";
        }
        if (escalation == 4) {
            s = "RE-DOUBLE";
        }
        return s;
    }
}
