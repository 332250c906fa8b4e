/*
 * Holds a two-player team's per-hand scoring and running total. computeScore rebuilds the hand
 * figures from both partners' won cards and melds, using the game's current trump, round type and
 * bid escalation. addScore folds a hand result into totalScore. reset clears the partners and
 * per-hand fields but not totalScore, which only resetTotal zeroes. getOther maps a player to
 * their partner.
 */
package unnamed;

/**
 * One team's two players. Both get a back-reference to this Team.
 */
public final class Team
{
   public Player firstSide;
   public Player secondSide;
   public boolean finished;
   public int totalScore;
   public int lastAdded;
   public int handScore;
   public int extraPoints;
   private boolean empty;
   private boolean full;
   public boolean declared;
   public int basePoints;
   public int bonusPoints;
   public int trumpPoints;

   public Team(Player p1, Player p2)
   {
      firstSide = p1;
      secondSide = p2;

      firstSide.team = this;
      secondSide.team = this;
   }

   /**
    * The only method that zeroes totalScore; reset leaves it alone, so the total carries across
    * hands.
    */
   public final void resetTotal()
   {
      totalScore = 0;
   }

   public final void reset()
   {
      firstSide.reset();
      secondSide.reset();

      handScore = 0;
      extraPoints = 0;
      declared = false;
      finished = false;
   }

   public final void declare()
   {
      declared = true;
   }

   public final void computeScore()
   {
      handScore = 0;
      bonusPoints = 0;
      basePoints = 0;
      extraPoints = 0;
      trumpPoints = 0;
      lastAdded = 0;

      Meld m;

      // Card values depend on the round's trump and type, so computeScore must run after those are
      // set.
      basePoints += HandSorter.totalValue(firstSide.wonCards, CardGame.instance.getRoundTrump(), CardGame.instance.getRoundType());
      basePoints += HandSorter.totalValue(secondSide.wonCards, CardGame.instance.getRoundTrump(), CardGame.instance.getRoundType());

      empty = (firstSide.wonCards.size() + secondSide.wonCards.size() == 0);
      // With no cards taken, handScore stays 0 and melds, bonuses and escalation are skipped.
      if (empty)
         return;

      // Counts the two partners' won cards together; only all 32 between them earns the 90-point
      // bonus.
      full = firstSide.wonCards.size() + secondSide.wonCards.size() == 32;

      for (int i = 0; i < firstSide.ownedMelds.size(); i++)
      {
         m = (Meld) firstSide.ownedMelds.elementAt(i);
         // A kind 0 meld replaces trumpPoints instead of adding, so the last one found counts.
         if (m.kind == 0)
            trumpPoints = m.points();
         else if (empty == false)
            bonusPoints += m.points();
      }

      for (int i = 0; i < secondSide.ownedMelds.size(); i++)
      {
         m = (Meld) secondSide.ownedMelds.elementAt(i);
         if (m.kind == 0)
            trumpPoints = m.points();
         else if (empty == false)
            bonusPoints += m.points();
      }

      // 10 points if the hand is declared, 90 more if all 32 cards were taken
      if (declared == true)
         extraPoints += 10;
      if (full == true)
         extraPoints += 90;

      // Multiply by the current round's escalation value
      basePoints = basePoints * CardGame.instance.currentBid.escalation;
      bonusPoints = bonusPoints * CardGame.instance.currentBid.escalation;
      extraPoints = extraPoints * CardGame.instance.currentBid.escalation;

      handScore = basePoints + bonusPoints + extraPoints + trumpPoints;
   }

   public final void addScore(int score)
   {
      // lastAdded keeps only the most recent addition.
      lastAdded = score;
      totalScore += score;
   }

   public final void finish()
   {
      finished = true;
   }

   /**
    * Returns the partner, or null when p belongs to neither side.
    */
   public final Player getOther(Player p)
   {
      if (p == firstSide)
         return secondSide;
      else if (p == secondSide)
         return firstSide;

      return null;
   }
}
