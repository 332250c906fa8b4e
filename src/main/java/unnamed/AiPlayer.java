package unnamed;

import java.util.Random;
import java.util.Vector;

// Artificial Intelligence - make automated bids and plays
public final class AiPlayer
{
	// For random moves
	public Random random = new Random();
	// Set to the moving seat when an AI player makes a move
	public Player currentSeat, lead;
   // Seats following the current one for the rest of the trick
   public Vector nextSeats;
   
//----------- singleton pattern --------------------------------------------------// 

   public static AiPlayer instance;

   // Lazy construction - will be created if needed
   public static AiPlayer getInstance() 
   {
	   if(instance == null) instance = new AiPlayer();
	   return instance; 
   }

//----------- private implementation --------------------------------------------// 

   // Constructor
	private AiPlayer(){}

   // true if this hand has a beloot
   private static boolean hasBelote(Vector hand, int trump)
   {
      // Belote here means holding both the queen (12) and the king (13) of the trump suit.
      int Q = Card.indexOf(hand, 12, trump);
      int K = Card.indexOf(hand, 13, trump);
      return (Q != -1 && K != -1);
   }

   // score of a suit bid for this hand
   private int scoreSuit(Vector hand, int trump, int round)
   {
      int r = 0;

      // cards in the hand
      r += HandSorter.totalValue(hand, trump, 0);

      // add points for my melds
      if (hasBelote(hand, trump))
         r += Meld.scores[0];

      // add points for the length of my trump suit
      Vector s = Card.filter(hand, trump, -1);
      // Each trump held adds 5; for example, three trumps add 15.
      r += s.size() * 5;

      // add points for a Jack in my hand
      if (Card.indexOf(hand, 11, trump) != -1)
         r += 5;

      // value a trump perspective: bigger
      if (round == 0) r += 5;

      // value a trump suit before passing
      if (round == 2) r += 5;

      return r;
   }

   private int scoreNoTrump(Vector hand, int round)
   {
      int r = 0;

      // cards in the hand
      r += HandSorter.totalValue(hand, -1, 5);

      // add points for my melds
      for (int trump = 0; trump <= 3; ++trump)
      {
         if (hasBelote(hand, trump))
            r += Meld.scores[0];
      }

      // add points for the Jacks
      Vector s = Card.filter(hand, -1, 11);
      r += s.size() * 5;

      // value a trump perspective: bigger
      if (round == 0) r += 10;

      // value a trump suit before passing
      if (round == 2) r += 5;

      // scale the score
      return (r * 152 / 248);
   }

   private static int scoreHandBasic(Vector hand, int round)
   {
      int r = 0;

      // number of points for each card played
      r += HandSorter.totalValue(hand, -1, 4);

      // bigger from trump perspective
      if (round == 0) r += 10;

      // add points for the aces
      Vector s = Card.filter(hand, -1, 14);
      r += s.size() * 5;

      // scale the score
      return (r * 152 / 120);
   }

   private static int scoreHandVariant(Vector hand, int round)
   {
      int r = 0;

      // number of points for each card played
      r += HandSorter.totalValue(hand, -1, 4);

      // bigger from trump perspective
      if (round == 0) r += 10;

      // add points for the aces
      Vector s = Card.filter(hand, -1, 14);
      r += s.size() * 5;

      // This is the only difference from scoreHandBasic: a flat 5 extra before scaling.
      r += 5;

      // scale the score
      return (r * 152 / 120);
   }

   // Roll against a probability depending on the score and cutoff
   // cutoff: the AI never bids on a score below this value
   // score: raw score of the hand
   private static boolean rollChance(int cutoff, int score)
   {
		// lowest possible score? just don't bid
		if(score < cutoff) return false;

   	// slope as the score gets better... 100% at double the cutoff
   	int pChance = 67 + ((score - cutoff) * (100 - 67) / cutoff);

   	// roll a die... does the AI player take that chance now?
		int z = Util.randomInt(0, 100);
		if(z < pChance) return true;
		return false;
   }

   // choose a bid as an AI player: 0 to pass, else the bid option index + 1
   public final int chooseBid(Player p)
   {
      // the hand with the current card added
      Vector hand = Util.copy(p.hand);
      hand.addElement(CardGame.instance.getCurrentCard());
      Bid previous = CardGame.instance.currentBid;
      Player last = CardGame.instance.bidder;

      // count the seats between the lead and this player
      Player lead = CardGame.instance.nextSeat(CardGame.instance.ikkahPlayer);
      int seat = 0;
      Player p2 = lead;
      while (p2 != p)
      {
         p2 = CardGame.instance.nextSeat(p2); // go to next seat
         seat++;
      }
      // adjust a score if I have alliance with the back bidder
      boolean allied = ((last != null) && (last.team == p.team));

      // the legal bid options
      Vector options = p.legalBidOptions;
      // With no bid options the player passes.
      if (options == null || options.size() == 0)
         return 0;

      int[] scores = new int[options.size()];

      // score each bid option
      for (int i = 0; i < options.size(); ++i)
      {
         // test it with the current card added to the hand
         Bid b = (Bid) options.elementAt(i);
         Vector h;
         // These options are scored on the hand alone, without the current card.
         if (b.escalation == 2 || b.escalation == 4 || b.kind == 6)
            h = p.hand;
         else
         {
            h = Util.copy(p.hand);
            h.addElement(CardGame.instance.getCurrentCard());
         }
         // A bid kind other than 0, 4, 5 or 6 keeps a score of 0.
         if (b.kind == 0)
            scores[i] = scoreSuit(h, b.suit, seat);
         else
            if (b.kind == 5)
               scores[i] = scoreNoTrump(h, seat);
            else
               if (b.kind == 4)
                  scores[i] = scoreHandBasic(h, seat);
               else
                  if (b.kind == 6)
                     scores[i] = scoreHandVariant(h, seat);
      }

      // chose the maximum score possible
      int max = scores[0];
		int bidIndex = 0;
      for (int i = 0; i < scores.length; ++i)
      {
         // ties go to the later option
         if (scores[i] >= max)
			{
				max = scores[i];
				bidIndex = i;
			}
      }

      // how much this player feels like bidding
      Bid bid = (Bid) options.elementAt(bidIndex);
      int cutoff = 0;
      // Cutoffs: 57 with no previous bid, 62 or 60 against an escalation of 2, and 65 when allied
      // with the last bidder. All are positive, as rollChance requires.
      if(previous == null)
      	cutoff = 57;
      else if(allied == false)
      {
      	if(previous.escalation == 2)
      		cutoff = 62;
      	else if(bid.escalation == 2)
      		cutoff = 60;
      	else cutoff = 57;
      }
      else cutoff = 65; // allied with the last bidder

      // Adding 1 keeps 0 free to mean pass.
      if (AiPlayer.rollChance(cutoff, max) == true)
         return (bidIndex + 1);
      else return 0;
   }

   // Pause briefly if the player has more than one open meld; always returns 0
   public static int delayTurn(Player p)
   {
      if (p.openMelds.size() > 1)
      {
         // let the Player "watch" the melds...
         try { Thread.sleep(500L); } catch (Exception e) {};
      }
      return 0;
   }

   // note: this function is unused when the AI player leads
   private Card pickCard(Vector legalChoices, int situation)
   {
		// drop trump cards from the choices when other cards remain
		Vector planes;
		// In round type 0 trumps are held back. If every choice is a trump, all choices are kept.
		if(CardGame.instance.getRoundType() == 0)
		{
			planes = Util.subtract(legalChoices,
				Card.filter(legalChoices, CardGame.instance.getRoundTrump(), -1));
			if(planes.size() == 0) planes = legalChoices;
		}
		else planes = Util.copy(legalChoices);

		// play a top ace when the ten of its suit is also held
		Card tricky = bestCard(planes);
		if(tricky.rank() == 14)
		{
			// This finds the ten of the ace's suit.
			Vector jk = Card.filter(planes, tricky.suit(), 10);
			if(jk.size() == 1) return tricky;
		}

		// otherwise play the card three quarters up the sorted choices
		HandSorter.sort(planes, (CardGame.instance.getRoundType() == 5));
		// Three quarters of the count, stepped down one when situation > 0. For example, 5 cards
		// give index 3, or 2. A single card gives index 0.
		int offset = planes.size();
		offset = offset * 3 / 4;
		if(situation > 0 && offset > 0) offset--;
		if(offset >= planes.size() || offset < 0) offset = planes.size() - 1;

		return (Card)planes.elementAt(offset);
   }
   
   private static Card bestCard(Vector legalChoices)
	{
		int max = -1;
		Card winner = null;
		for(int i = 0; i < legalChoices.size(); ++i)
   	{
   		Card c = (Card)legalChoices.elementAt(i);
   		// In round type 5 every card is ranked on the trump order. Ties keep the first card, and
   		// an empty vector gives null.
   		boolean trump = (CardGame.instance.getRoundType() == 5 || c.suit() == CardGame.instance.getRoundTrump());
   		int r = HandSorter.orderIndex(c.rank(), trump);
   		if(r > max)
   		{
   			max = r;
   			winner = c;
   		}
		}
		return winner;
	}
	
	private static Card weakestCard(Vector legalChoices)
	{
		// drop trump cards from the choices when other cards remain
		Vector planes;
		if(CardGame.instance.getRoundType() == 0)
		{
			Vector vt = Card.filter(legalChoices, CardGame.instance.getRoundTrump(), -1);
			// Trumps are dropped only when some, but not all, of the choices are trumps.
			if(vt.size() != 0 && (vt.size() < legalChoices.size()))
			{
				planes = Util.subtract(legalChoices, vt);
			}
			else planes = legalChoices;
		}
		else planes = legalChoices;

		// 99 is above any order index. An empty vector gives null.
		int min = 99;
		Card bestPick = null;
		for(int i = 0; i < planes.size(); ++i)
   	{
   		Card c = (Card)planes.elementAt(i);
   		boolean trump = (CardGame.instance.getRoundType() == 5 || c.suit() == CardGame.instance.getRoundTrump());
   		int r = HandSorter.orderIndex(c.rank(), trump);
   		if(r < min)
   		{
   			min = r;
   			bestPick = c;
   		}
		}
		return bestPick;
	}

   private static Vector cardsThatWin(Vector legalChoices, Vector deck)
   {
   	Vector r = new Vector(legalChoices.size());
		for(int i = 0; i < legalChoices.size(); ++i)
   	{
   		Card c = (Card)legalChoices.elementAt(i);
   		// A copy is used so the played cards stay unchanged.
   		Vector hand = Util.copy(deck);
   		hand.addElement(c);
   		int winner = HandSorter.bestIndex(hand,
   			CardGame.instance.getRoundTrump(), CardGame.instance.getRoundType());
   		// The candidate was appended at index deck.size(), so a match means it would take the
   		// trick.
   		if(winner == deck.size()) r.addElement(c);
		}
		return r;
   }


   // choose the card to lead a trick
   private int selectCardIndex(Vector legalChoices, Vector deck)
   {
   	Vector t = new Vector();
   	boolean nt = (CardGame.instance.getRoundType() == 5);
   	int trump = CardGame.instance.getRoundTrump();
   	// With no trump (-1) t stays empty.
   	if(trump != -1)
   	{
   		// This draws from the whole hand, not the legal plays, so indexOf can return -1 if the
   		// card is not legal.
   		t = Card.filter(currentSeat.hand, trump, -1);
   		HandSorter.sort(t, true);
   	}
   	boolean playerBid = (currentSeat.team.getOther(currentSeat) == CardGame.instance.bidder);

   	// first trick and the bid is ours: lead with trump
   	if(t.size() > 0 && playerBid == true && CardGame.instance.trickNumber == 0)
		{
			// t is sorted with the strongest last. Lead a top jack. Otherwise, unless the top is a
			// 9, lead the lowest trump when holding two or more.
			Card c = (Card)t.lastElement();
			if(c.rank() == 11)
				return legalChoices.indexOf(c);
			else if(c.rank() != 9 && t.size() > 1)
				return legalChoices.indexOf(t.elementAt(0));
		}

		// look at the shortest (or, outside round type 0, longest) non-trump suit
		int plane = (CardGame.instance.getRoundType() == 0)
			? leastSuit(legalChoices, trump)
			: mostSuit(legalChoices, trump);
		Vector pick = null;
		if(plane != -1)
		{
			pick = Card.filter(legalChoices, plane, -1);
			HandSorter.sort(pick, nt);
			// This leads the highest card of the chosen suit, but only if no unseen card can beat
			// it.
			Card c = (Card)pick.lastElement();
			if(evaluateCard(c, deck) == 0) return legalChoices.indexOf(c);
		}

		// play a trump that cannot be beaten while trumps remain out
		int left = 0;
		// left is assigned only in round type 0, from countRemaining.
		if(CardGame.instance.getRoundType() == 0
			&& (left = countRemaining(trump, legalChoices, deck)) > 0)
		{
			if(t != null && t.size() > 1)
			{
				Vector legalTrumps = Card.filter(legalChoices, trump, -1);
				HandSorter.sort(legalTrumps, true);
				for(int i = 0; i < legalTrumps.size(); ++i)
				{
					Card c = (Card)legalTrumps.elementAt(i);
					if(evaluateCard(c, deck) == 0)
						return legalChoices.indexOf(c);
				}
			}
		}

		// play any other card that cannot be beaten
		Vector others = Util.subtract(legalChoices, t);
		if(pick != null) others = Util.subtract(others, pick);
		HandSorter.sort(others, nt);
		// reverse because the strongest cards are on the tail end
		for(int i=others.size()-1; i >=0; --i)
		{
			Card c = (Card)others.elementAt(i);
			if(evaluateCard(c, deck) == 0)
				return legalChoices.indexOf(c);
		}

		// play the lowest card of the chosen suit
		if(CardGame.instance.getRoundType() == 0 && plane != -1)
			return legalChoices.indexOf(pick.elementAt(0));

		// non-trump card with the fewest unseen higher cards
		int bestScore = 8;
		int best = -1;
		for(int i = 0; i < legalChoices.size(); ++i)
		{
			Card c = (Card)legalChoices.elementAt(i);
			if(c.suit() == CardGame.instance.getRoundTrump()) continue;
			int score = evaluateCard(c, deck);
			if(score < bestScore)
			{
				bestScore = score;
				best = i;
				if(bestScore == 0) break;
			}
		}
		if(bestScore == 0 && best >= 0) return best;

		// burn the lowest non-trump card possible
		int low = 14;
		int lowi = -1;
		for(int i = 0; i < legalChoices.size(); ++i)
		{
			Card c = (Card)legalChoices.elementAt(i);
			if(c.rank() < low && c.suit() != trump)
			{
				low = c.rank();
				lowi = i;
			}
		}
		if(lowi >= 0) return lowi;
		// if total loser, pick any random card
		return Math.abs(random.nextInt() % legalChoices.size());
   }

   // second to play: the weakest card that wins, or the weakest card if none can
	private int playWinningIndex(Vector legalChoices, Vector deck)
	{
		Vector winningCards = cardsThatWin(legalChoices, deck);
		Vector losingCards = Util.subtract(legalChoices, winningCards);
		if(winningCards.size() == 0)
		{
			// No card wins here, so losingCards holds every legal choice.
			Card weakest = weakestCard(losingCards);
			return legalChoices.indexOf(weakest);
		}
		else
		{
			Card weakest = weakestCard(winningCards);
			return legalChoices.indexOf(weakest);
		}
   }
   
   // third to play
   private int playLosingIndex(Vector legalChoices, Vector deck)
	{
		// is my partner winning?
		int winIndex = HandSorter.bestIndex(deck, CardGame.instance.getRoundTrump(),
			CardGame.instance.getRoundType());
		// As third to play, index 0 of the pending cards is the partner's lead.
		boolean partnerWinning = (winIndex == 0);

		// cards that can win
   	Vector winningCards = cardsThatWin(legalChoices, deck);
		Vector losingCards = Util.subtract(legalChoices, winningCards);
		boolean haveWinningCard = (winningCards.size() > 0);

		if(partnerWinning == true)
		{
			if(haveWinningCard)
			{
				// situation 1 makes pickCard step one card lower.
				if(CardGame.instance.ikkahPlayer == lead)
				{
					Card c = pickCard(legalChoices, 1);
					return legalChoices.indexOf(c);
				}
				else
				{
					Card winner = bestCard(winningCards);
					return legalChoices.indexOf(winner);
				}
			}
			else
			{
				Card weakest = pickCard(losingCards, 1);
				return legalChoices.indexOf(weakest);
			}
		}
		else
		{
			if(haveWinningCard)
			{
				// partner is not winning and we can win: use the weakest winner
				Card pick = weakestCard(winningCards);
   			return legalChoices.indexOf(pick);
			}
			else
			{
				// Can't win, pick a garbage card
				Card weakest = weakestCard(losingCards);
				return legalChoices.indexOf(weakest);
			}
		}
	}
   
   // last to play
   private int playSafeIndex(Vector legalChoices, Vector deck)
	{
		int partnerIndex = HandSorter.bestIndex(deck, CardGame.instance.getRoundTrump(),
			CardGame.instance.getRoundType());
		// As fourth to play, the pending cards sit at 0..2, and the partner's card is at 1.
		if(partnerIndex != 0 && partnerIndex != 2)
		{
			// partner is winning
			Card c = pickCard(legalChoices, 0);
			return legalChoices.indexOf(c);
		}
  		Vector winning = cardsThatWin(legalChoices, deck);
   	if(winning.size() > 0)
		{
			return legalChoices.indexOf(weakestCard(winning));
		}
		else
		{
			return legalChoices.indexOf(weakestCard(legalChoices));
		}
   }

   // choose a card for the player
   // returns the index into the player's legal plays
   public final int pickPlay(Player p)
   {
   	Vector legalChoices = p.legalPlays;
   	currentSeat = p;
   	lead = p.team.getOther(p);
   	Vector pendingSeats = CardGame.instance.pendingCards;
   	Vector deck = CardGame.instance.allCards;

   	// This is the number of cards already on the table this trick: 0 means leading, 3 means last.
   	int myRound = pendingSeats.size();
		// Trivial case... only one play
		if(legalChoices.size() == 1)
			return 0;

		nextSeats = new Vector(3);
		Player seat = p;
		// This holds 4 - myRound seats; for example, 3 when one card has been played.
		for(int i = myRound; i < 4; ++i)
		{
			seat = CardGame.instance.nextSeat(seat);
			nextSeats.addElement(seat);
		}

   	switch(myRound)
		{
			// The leader evaluates against the played cards; the later seats evaluate against the
			// cards pending in this trick.
			case 0: return selectCardIndex(legalChoices, deck);
			case 1: return playWinningIndex(legalChoices, pendingSeats);
			case 2: return playLosingIndex(legalChoices, pendingSeats);
			case 3: return playSafeIndex(legalChoices, pendingSeats);
			default: return (legalChoices.size() - 1); // the last card
		} // end switch

   }
	
	private static int[] countSuits(Vector hand)
	{
		int[] r = new int[4];
		// Suits must be 0..3.
		for(int i=0; i<hand.size(); ++i)
			++r[((Card)hand.elementAt(i)).suit()];
		return r;
	}
	
	// returns the non-trump suit with the fewest cards, else -1
	private int leastSuit(Vector hand, int trump)
	{
		int[] sc = countSuits(hand);
		int r = -1;
		// Only suits actually held count. Ties keep the lower suit index. The result is -1 when
		// only trump is held.
		int least = 8;
		for(int i=0; i<4; ++i)
		{
			if(i == trump) continue;
			if(sc[i] > 0 && sc[i] < least)
			{
				r = i;
				least = sc[i];
			}
		}
		return r;
	}
	
	private int mostSuit(Vector hand, int trump)
	{
		int[] sc = countSuits(hand);
		int r = -1;
		// Ties keep the lower suit index. The result is -1 when no non-trump suit is held.
		int most = 0;
		for(int i=0; i<4; ++i)
		{
			if(i == trump) continue;
			if(sc[i] > most)
			{
				r = i;
				most = sc[i];
			}
		}
		return r;
	}
	
	// counts the higher cards of the card's suit not yet accounted for
	// return 0 if no unseen card can beat it
	private int evaluateCard(Card c, Vector deck)
	{
		// This uses currentBid.kind, not getRoundType, to decide no-trump ordering.
		boolean trump = (c.suit() == CardGame.instance.getRoundTrump()
			|| CardGame.instance.currentBid.kind == 5);
		int order = HandSorter.orderIndex(c.rank(), trump);
		int p = HandSorter.maxIndex() - order;
		// The top card of its order cannot be beaten.
		if(p == 0) return 0;
		// higher cards already played
		int played = 0;
		if(deck.size() > 0)
		{
			for(int i= order + 1; i<=HandSorter.maxIndex(); ++i)
			{
				int r = HandSorter.tableValue(i, trump);
				if(Card.indexOf(deck, r, c.suit()) != -1) ++played;
			}
		}
		// higher cards that have been dropped
		int dropped = 0;
		// lead and currentSeat are set by pickPlay, so this is only valid during that call.
		if(lead.discards.size() > 0)
		{
			for(int i=order + 1; i<=HandSorter.maxIndex(); ++i)
			{
				int r = HandSorter.tableValue(i, trump);
				if(Card.indexOf(lead.discards, r, c.suit()) != -1) ++dropped;
			}
		}
		// higher cards held by this player
		int winner = 0;
		for(int i=order + 1; i<=HandSorter.maxIndex(); ++i)
		{
			int r = HandSorter.tableValue(i, trump);
			if(Card.indexOf(currentSeat.legalPlays, r, c.suit()) != -1) ++winner;
		}
		// For example, 3 higher cards, one played and one held leave 1 unseen.
		return p - played - dropped - winner;
	}
	
	// number of this suit not played
	private static int countRemaining(int suit, Vector hand, Vector deck)
	{
		// Each suit is taken to have 8 cards.
		int r = 8;
		for(int i=0; i<hand.size(); ++i)
			if(((Card)hand.elementAt(i)).suit() == suit) --r;
		for(int i=0; i<deck.size(); ++i)
			if(((Card)deck.elementAt(i)).suit() == suit) --r;
		return r;
	}

}
