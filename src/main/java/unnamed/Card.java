/*
 * Packs a playing card into one int, value = suit * 14 + rank - 1, so suits 0..3 with ranks 1..14
 * cover 0..55. The same number indexes a 56-character table that gives each card a one-character
 * text form. Cards come from of (range-checked suit and rank) or fromChar, suit and rank decode
 * the int back, and the static helpers search and filter Vectors of cards.
 */
package unnamed;

import java.util.Vector;

public final class Card
{
   public int value;

   /**
    * 4 + 26 + 26 = 56 characters, one per possible value, so toChar works only while value stays
    * within 0..55.
    */
   private static String cardChars = "1234abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

   /**
    * Constructor that accepts a suit and rank and should only be used within this class
    */
   private Card(int iSuit, int iRank)
   {
      // Example: suit 2, rank 5 gives 2 * 14 + 4 = 32; suit() then yields 32 / 14 = 2 and rank()
      // yields 32 % 14 + 1 = 5.
      value = iSuit * 14 + iRank - 1;
   }

   public static Card fromChar(char c)
   {
      int value;
      if ((value = Card.cardChars.indexOf(c)) < 0)
         return null;

      return new Card(value);
   }

   // index into the card character table
   private Card(int value)
   {
      this.value = value;
   }

   public final char toChar()
   {
      return Card.cardChars.charAt(value);
   }

   public static Card of(int iSuit, int iRank)
   {
      if (iSuit < 0 || iSuit > 3 || iRank < 1 || iRank > 14)
         return null;

      return new Card(iSuit, iRank);
   }

   public static int compare(Card c1, Card c2)
   {
      // Negative when c1 sorts first; suit is the high part of value, so cards order by suit, then
      // rank.
      return c1.value - c2.value;
   }

   public final int suit()
   {
      return value / 14;
   }

   public final int rank()
   {
      return value % 14 + 1;
   }

   public final String toString()
   {
      String sSuit = "sdch".substring(suit(), suit() + 1);

      String sVal;
      int v = rank();
      if (v == 1)
         sVal = "Joker";
      else if (v <= 10)
         sVal = Integer.toString(v);
      else
         sVal = "JQKA".substring(v - 11, v - 11 + 1);

      return new StringBuffer().append(sVal).append(sSuit).toString();
   }

   /**
    * Takes rank before suit, the reverse of filter; returns the first matching position or -1.
    */
   public static int indexOf(Vector vec, int sRank, int sSuit)
   {
      int i = 0;
      int num = vec.size();

      while (i < num)
      {
         Card o;
         if ((o = (Card) vec.elementAt(i)).rank() == sRank && o.suit() == sSuit)
            return i;
         else
            i++;
      }

      return -1;
   }

   public static Vector filter(Vector vec, int suit, int rank)
   {
      Card c;
      Vector nVec = new Vector(vec.size());

      for (int i = 0; i < vec.size(); i++)
      {
         c = (Card) vec.elementAt(i);

         // A -1 suit or rank matches any card; the result keeps the input order.
         if ((suit == -1 || suit == c.suit()) && (rank == -1 || rank == c.rank()))
         {
            nVec.addElement(c);
         }
      }

      return nVec;
   }
}
