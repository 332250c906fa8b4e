package unnamed;

import java.util.Vector;

// Represents a meld - by its points, cards and CardGame
public final class Meld implements ObjectComparator
{
   // Meld scores
   public static final int[] scores = { 20, 20, 50, 100, 100, 200, 500, 600 };

   // Meld definitions
   public int kind;
   // Cards that comprise this meld
   public Vector cards;
   // Number of cards in the meld
   private int length;
   private int firstRank;
   private boolean sequence;
   // Player who claims the meld
   public Player owner = null;

   // Start an empty meld
   public Meld() { this.kind = -1; }

   /**
    * This keeps the given vector, not a copy. A run longer than 4 becomes kind 3 with its length
    * capped at 5. A two-card run is belote only when it starts with a queen.
    */
   private Meld(Vector c, boolean sequence, int roundType)
   {
      cards = c;
      length = cards.size();
      firstRank = ((Card) cards.elementAt(0)).rank();
      if (sequence)
      {
         if (length == 2 && firstRank == 12)
            kind = 0;
         else if (length == 3)
            kind = 1;
         else if (length == 4)
            kind = 2;
         else
         {
            kind = 3;
            length = 5;
         }
      }
      else
      {
         // A four of a kind scores by rank only in round types 4, 5 and 6. Other round types
         // always give kind 4.
         if (roundType == 4 || roundType == 6)
         {
            if (firstRank == 14)
               kind = 5;
            else
               kind = 4;
         }
         else if (roundType == 5)
         {
            if (firstRank == 11)
               kind = 7;
            else if (firstRank == 9)
               kind = 6;
            else
               kind = 4;
         }
         else
            kind = 4;
      }
      this.sequence = sequence;
   }
   
   // returns a Belote meld if it exists otherwise null
   public static Meld findBelote(Vector deck, int trump, int roundType)
   {
      // no belote in round type 4
      if (roundType == 4) return null;

      // in round type 5 the belote may be of any suit
      boolean bellet = (roundType == 5);

      // Only adjacent cards are checked, so the queen must directly precede the king in the given
      // order.
      for (int c = 0; c < deck.size() - 1; ++c)
      {
         Card c1 = (Card) deck.elementAt(c);
         Card c2 = (Card) deck.elementAt(c + 1);
         if ((bellet == true && c1.suit() == c2.suit())
            || (c1.suit() == trump && c2.suit() == trump))
         {
            int ck1 = c1.rank();
            int ck2 = c2.rank();
            if (ck1 == 12 && ck2 == 13)
            {
               Vector v = new Vector(2);
               v.addElement(c1);
               v.addElement(c2);
               return new Meld(v, true, roundType);
            }
         }
      }
      return null;
   }

   // return a vector of melds from a player hand and kind
   public static Vector findMelds(Vector deck, int roundType)
   {
      Vector entries = new Vector(4);
      // find four of a kind regardless of card order
      int begin = (roundType == 5) ? 9 : 10;
      for (int r = begin; r <= 14; ++r)
      {
         Vector cards = Card.filter(deck, -1, r);
         if (cards.size() < 4)
            cards.removeAllElements();
         else
         {
            Meld e = new Meld(cards, false, roundType);
            entries.addElement(e);
         }
      }
      // find multiple sequences
      Vector run;
      run = new Vector(6);
      // The hand must be non-empty. Runs are found only between neighbours, so the cards must be
      // sorted by suit, then rank.
      run.addElement(deck.elementAt(0));
      for (int c = 1; c < deck.size(); ++c)
      {
         Card c1 = (Card) deck.elementAt(c - 1);
         Card c2 = (Card) deck.elementAt(c);
         if ((c1.suit() == c2.suit()) && (c2.rank() - c1.rank() == 1))
            run.addElement(c2);
         else
         {
            if (run.size() >= 3)
            {
               Meld e = new Meld(run, true, roundType);
               entries.addElement(e);
            }
            run = new Vector(6);
            run.addElement(c2);
         }
      }
      if (run.size() >= 3)
      {
         Meld e = new Meld(run, true, roundType);
         entries.addElement(e);
      }
      // if the first two melds share a card, keep the higher scoring one
      if (entries.size() > 1)
      {
         Meld meld1 = (Meld) entries.elementAt(0);
         Meld meld2 = (Meld) entries.elementAt(1);
         if (meld1.sharesCardWith(meld2))
         {
            if (meld1.points() > meld2.points())
               entries.removeElementAt(1);
            else
               entries.removeElementAt(0);
         }
      }
      return entries;
   }

   // Comparator function between two meld cards
   public final int compare(Object obj1, Object obj2)
   {
      return compareMelds((Meld) obj1, (Meld) obj2);
   }

   // Return the best meld from a vector of melds
   public static Meld bestMeld(Vector e)
   {
      // A kind -1 meld serves only as the comparator.
      return (Meld) Util.max(e, new Meld());
   }

   // Use a higher-level score for the two melds
   public static int compareMelds(Meld a, Meld b)
   {
      if (a == null && b == null)
         return 0;
      if (a == null)
         return -1;
      if (b == null)
         return 1;
      if (a.points() > b.points())
         return 1;
      if (b.points() > a.points())
         return -1;
      // Runs and sets of equal points compare by their highest card; mixed kinds compare by
      // length.
      if (a.sequence == b.sequence)
      {
         // prefer the highest last card with the same kind
         if (a.lastRank() > b.lastRank())
            return 1;
         if (b.lastRank() > a.lastRank())
            return -1;

         // both are the same: return "equal"
         return 0;
      }
      else
      {
         if (a.length > b.length)
            return 1;
         if (b.length > a.length)
            return -1;
         return 0;
      }
   }

   // Get the last rank for the card
   private int lastRank() { return ((Card) cards.lastElement()).rank(); }

   // helper function to determine if this is an entry of the meld
   public final boolean containsCard(Card c)
   {
      if (cards.indexOf(c) < 0)
         return false;
      return true;
   }

   private boolean sharesCardWith(Meld e)
   {
      for (int i = 0; i < cards.size(); ++i)
      {
         Card c = (Card) cards.elementAt(i);
         if (e.cards.indexOf(c) >= 0)
            return true;
      }
      return false;
   }

   // points for this entry
   public final int points() { return scores[kind]; }

   // Text representation for the meld
   public final String toString()
   {
      String melds = "";
      String cd = "";
      switch (kind)
      {
         case 0: melds = "BELOTE"; break;
         case 1: melds = "3 IN ROW"; break;
         case 2: melds = "4 IN A ROW"; break;
         case 3: melds = "5 IN ROW"; break;
         case 4: melds = "4 OF A KIND"; break;
         case 5: melds = "QUAD OF ACE (ARBAMIYYA)"; break;
         case 6: melds = "QUAD OF 9 (TEETO)"; break;
         case 7: melds = "QUAD OF J (TEETO)"; break;
      }
      melds += " (" + Integer.toString(points()) + ")";
      melds += "<" + cd + ">";
      return melds;
   }

}
