package unnamed;

import java.util.Vector;

/**
 * Card ranks run from 7 to 14 and index these tables as rank - 7; a rank outside that range
 * throws.
 */
public final class HandSorter implements ObjectComparator {

	/**
	 * True if this comparator uses the trump rank order.
	 */
	private boolean order;
	/**
	 * Whether doubling is allowed (game type 1), true by default.
	 */
	public static boolean doublingAllowed = true;
	/**
	 * Suit sort order for cards in a hand
	 */
	public static final int[] suitOrder = new int[] {2, 1, 3, 0};
	/**
	 * Default card values
	 */
	public static final int[] baseValues = new int[] {0, 0, 0, 10, 2, 3, 4, 11};
	/**
	 * Card values when trump applies
	 */
	public static final int[] altValues = new int[] {0, 0, 14, 10, 20, 3, 4, 11};
	/**
	 * Rank sort order for non-trump cards.
	 */
	private static final int[] orderA = new int[] {0, 1, 2, 6, 3, 4, 5, 7};
	/**
	 * Rank sort order for trump cards.
	 */
	private static final int[] orderB = new int[] {0, 1, 6, 4, 7, 2, 3, 5};
	/**
	 * Table value sort order
	 */
	private static final int[] orderC = new int[] {7, 8, 9, 11, 12, 13, 10, 14};
	/**
	 * Table value sort order with trump
	 */
	private static final int[] orderD = new int[] {7, 8, 12, 13, 10, 14, 9, 11};

	/**
	 * Private constructor.
	 *
	 * @param ascending True to use the trump rank order
	 */
	private HandSorter(boolean ascending) {
		order = ascending;
	}

	/**
	 * Compares two cards.
	 *
	 * @param left The first card
	 * @param right The second card
	 *
	 * @return Comparative order value of the two cards.
	 */
	public final int compare(Object left, Object right) {
		// Only ranks are compared, so cards of equal rank in different suits compare as 0.
		Card card1 = (Card)left;
		Card card2 = (Card)right;
		int value1 = HandSorter.orderIndex(card1.rank(), order);
		int value2 = HandSorter.orderIndex(card2.rank(), order);
		return value1 - value2;
	}

	/**
	 * Sort the specified vector in this comparator's order.
	 */
	public static void sort(Vector list, boolean ascending) {
		Util.sort(list, new HandSorter(ascending));
	}

	/**
	 * Returns the maximum possible order index.
	 */
	public static int maxIndex() {
		return HandSorter.orderB.length - 1;
	}

	/**
	 * Get a table ranking value for the specified card.
	 */
	public static int tableValue(int rank, boolean withTrump) {
		// Indexed by rank itself, unlike the other tables, so rank must be 0 to 7.
		if (withTrump) {
			return HandSorter.orderD[rank];
		}

		return HandSorter.orderC[rank];
	}

	/**
	 * Returns the sort order for a given card type.
	 */
	public static int orderIndex(int rank, boolean withTrump) {
		if (withTrump) {
			// Rank 9 gives orderB[2] = 6 with trump and orderA[2] = 2 without.
			return HandSorter.orderB[rank - 7];
		}
		return HandSorter.orderA[rank - 7];
	}

	/**
	 * Get a single card's point value, with or without trump.
	 */
	public static int baseValue(int rank, boolean withTrump) {
		if (withTrump) {
			return HandSorter.altValues[rank - 7];
		}

		return HandSorter.baseValues[rank - 7];
	}

	/**
	 * Get a card's value for the specified suits.
	 */
	private static int cardValue(Card card, int leadSuit, int trumpSuit) {
		// A card matching leadSuit, or any card when trumpSuit is 5, scores from altValues.
		if ((card.suit() == leadSuit) || (trumpSuit == 5)) {
			return HandSorter.altValues[card.rank() - 7];
		}

		return HandSorter.baseValues[card.rank() - 7];
	}

	/**
	 * Returns the combined value for all cards in a trick.
	 */
	public static int totalValue(Vector trick, int leadSuit, int trumpSuit) {
		// Ranks 10 and 14 scored from baseValues give 10 + 11 = 21.
		int result = 0;

		for (int i = 0; i < trick.size(); i++) {
			Card card = (Card)trick.elementAt(i);
			result += cardValue(card, leadSuit, trumpSuit);
		}
		return result;
	}

	/**
	 * Compares two cards using a specific suit as trump.
	 */
	private static int compareCards(Card card1, Card card2, int trumpSuit) {
		int result = 0;

		// Two cards of different suits, neither matching trumpSuit, compare as 0, so bestIndex
		// keeps the earlier card.
		if (card1.suit() == trumpSuit && card2.suit() == trumpSuit) {
			result = HandSorter.orderB[card1.rank() - 7];
			result -= HandSorter.orderB[card2.rank() - 7];
		}
		else if (card1.suit() == trumpSuit) {
			result = 1;
		}
		else if (card2.suit() == trumpSuit) {
			result = -1;
		}
		else if (card1.suit() == card2.suit()) {
			result = HandSorter.orderA[card1.rank() - 7];
			result -= HandSorter.orderA[card2.rank() - 7];
		}
		return result;
	}

	/**
	 * Gets the index for the specified suit in the suit sort order.
	 */
	public static int suitIndex(int suit) {
		// Returns -1 for a suit not in suitOrder; suit 3 gives 2.
		int result = -1;
		for (int i = 0; i < 4; ++i) {
			if (HandSorter.suitOrder[i] == suit) {
				result = i;
				break;
			}

		}
		return result;
	}

	/**
	 * Returns the index of the card winning the trick.
	 */
	public static int bestIndex(Vector trick, int leadSuit, int trumpSuit) {
		int result = 0;

		if (trick == null || trick.size() == 0) {
			return -1;
		}

		Card bestCard = (Card)trick.elementAt(0);

		// When trumpSuit is 5 the first card's suit ranks highest; otherwise leadSuit does.
		int trumpSuit2 = (trumpSuit == 5) ? bestCard.suit() : leadSuit;

		for (int i = 1; i < trick.size(); i++) {

			// Only a strictly higher card replaces the best, so ties keep the earlier index.
			if (HandSorter.compareCards((Card)trick.elementAt(i), bestCard, trumpSuit2) > 0) {
				bestCard = (Card)trick.elementAt(i);
				result = i;
			}
		}

		return result;
	}

	/**
	 * Returns the set of cards whose rank is larger than the specified rank
	 */
	private static Vector filterAbove(Vector list, int rank) {
		Vector v = new Vector();
		for (int i = 0; i < list.size(); i++) {
			Card card = (Card)list.elementAt(i);
			if (HandSorter.orderIndex(card.rank(), true) > HandSorter.orderIndex(rank, true)) {
				v.addElement(card);
			}
		}
		return v;
	}

	/**
	 * Returns the subset of cards that can be legally selected, given the existing trick and a player's hand.
	 *
	 * @param trick The current trick
	 * @param playerHand The current player's hand.
	 * @param trumpSuit The trump suit for this hand.
	 * @param leadSuit The lead suit setting
	 * @param forced True to allow the whole hand once no matching suit is held
	 */
	public static Vector choose(Vector trick, Vector playerHand, int trumpSuit, int leadSuit, boolean forced) {
		// Several branches return playerHand itself rather than a copy, so changing the result
		// changes the hand.
		if (trick.size() == 0) {
			return playerHand;
		}

		int numCards = playerHand.size();

		Card leadCard = (Card)trick.elementAt(0);
		int trickSuit = leadCard.suit();
		boolean otherwise = true;
		// otherwise is false only when leadSuit is not 5 and the lead card is not of trumpSuit.
		if (((leadSuit != 5) && (trickSuit != trumpSuit)) == false) {
			otherwise = true;
		}
		else {
			otherwise = false;
		}

		Vector playable = Card.filter(playerHand, trickSuit, -1);
		// Holding the led suit limits play to it; otherwise, with leadSuit 0, trump cards are the
		// candidates, and with none the whole hand is allowed.
		if ((otherwise == false) || (playable.size() <= 0)) {
			Vector v0;
			if (playable.size() > 0) {
				return playable;
			}

			if (leadSuit == 0) {
				v0 = Card.filter(playerHand, trumpSuit, -1);
			}
			else {
				v0 = new Vector();
			}

			if (v0.size() == 0) {
				return playerHand;
			}

			// forced allows the whole hand once trumps would otherwise be required.
			if (forced) {
				return playerHand;
			}

			boolean trickHasSuit = Card.filter(trick, trumpSuit, -1).size() > 0;
			if (trickHasSuit == false) {
				return v0;
			}
			else if ((trickHasSuit != false) && (trick.size() == 2)) {
				// Two cards played: trumps above the second card's rank if any, else any trump.
				Vector above = filterAbove(v0, ((Card)trick.elementAt(1)).rank());
				if (above.size() > 0) {
					return above;
				}

				return v0;
			}
			else if ((trickHasSuit != false) && (trick.size() == 3)) {
				// Three cards played: if bestIndex picks the second card, trumps not above it are
				// removed from the hand; otherwise trumps above the third card if any, else the
				// whole hand.
				boolean gothigher = false;
				if (HandSorter.bestIndex(trick, trumpSuit, leadSuit) == 1) {
					gothigher = true;
				}
				else {
					gothigher = false;
				}

				if (gothigher != false) {
					Vector higher = filterAbove(v0, ((Card)trick.elementAt(1)).rank());
					boolean len = higher.size() > 0;
					if (len != false) {
						return Util.subtract(playerHand, Util.subtract(v0, higher));
					}

					return playerHand;
				}
				else {
					Vector higher = filterAbove(v0, ((Card)trick.elementAt(2)).rank());
					if (higher.size() > 0) {
						return higher;
					}

					return playerHand;
				}
			}
			else {
				return playerHand;
			}
		}
		else {
			// Trick-suit cards above the rank of the card bestIndex picks if any, else any
			// trick-suit card.
			Vector possible = playerHand;
			Card c = (Card)trick.elementAt(HandSorter.bestIndex(trick, trumpSuit, leadSuit));
			Vector v1 = filterAbove(playable, c.rank());
			if (v1.size() > 0) {
				possible = v1;
			}
			else {
				possible = playable;
			}

			return possible;
		}
	}
}
