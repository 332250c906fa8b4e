/*
 * Builds a deck as a Vector of Card objects, either from a size code that picks a rank range over
 * four suits or from a string with one character per card. Index 0 is the top: peek and drawMany
 * take cards from there, shuffle swaps positions in place, and asString and fromString keep the
 * same order.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

public final class Deck
{
    public Random random;
    private Vector cards;
    
    public static Deck fromCode(int code)
    {
        // With suit mask 15, each code picks a rank range: 52 is ranks 2 to 14, which is 13 ranks
        // times 4; 36 is 6 to 14; 32 is 7 to 14; 56 is 1 to 14. Any other code gives null.
        switch (code)
        {
        case 52:
            return create(2, 14, 15);
        case 36:
            return create(6, 14, 15);
        case 32:
            return create(7, 14, 15);
        case 56:
            return create(1, 14, 15);
        }
        return null;
    }
    
    private static Deck create(int lo, int hi, int suits)
    {
        if (lo < 1 || hi > 14)
        {
            return null;
        }
        return new Deck(lo, hi, suits);
    }
    
    private static void addRange(Vector deck, int lo, int hi, int suit)
    {
        for (int rank = lo; rank <= hi; rank++)
        {
            deck.addElement(Card.of(suit, rank));
        }
    }
    
    private Deck(int lo, int hi, int suits)
    {
        random = new Random();
        cards = null;
        // Capacity 56 fits the largest deck, 14 ranks times 4 suits, and trimToSize drops the
        // slack afterwards.
        cards = new Vector(56);
        // Suits go in the order 2, 1, 0, 3, each in ascending rank, so an unshuffled full deck
        // starts at suit 2's lowest rank.
        if ((suits & 0x4) > 0)
        {
            addRange(cards, lo, hi, 2);
        }
        if ((suits & 0x2) > 0)
        {
            addRange(cards, lo, hi, 1);
        }
        if ((suits & 0x1) > 0)
        {
            addRange(cards, lo, hi, 0);
        }
        if ((suits & 0x8) > 0)
        {
            addRange(cards, lo, hi, 3);
        }
        cards.trimToSize();
        Util.copy(cards);
    }
    
    public final void shuffle(int times)
    {
        final int cnt = this.size();
        for (int i = 0; i < times; i++)
        {
            // Math.abs of the remainder gives an index from 0 to cnt - 1; when both picks
            // coincide, that swap changes nothing.
            final int idx1 = Math.abs(this.random.nextInt() % cnt);
            final int idx2 = Math.abs(this.random.nextInt() % cnt);
            Object temp = cards.elementAt(idx1);
            cards.setElementAt(cards.elementAt(idx2), idx1);
            cards.setElementAt(temp, idx2);
        }
    }
    
    private int size()
    {
        return cards.size();
    }
    
    public final Card peek()
    {
        if (cards.size() > 0)
        {
            return (Card)cards.elementAt(0);
        }
        return null;
    }
    
    private Card draw()
    {
        if (cards.size() > 0)
        {
            Card topCard = (Card)cards.elementAt(0);
            cards.removeElementAt(0);
            return topCard;
        }
        return null;
    }
    
    /**
     * After the deck runs out, draw gives null, so the result always holds count elements, with
     * nulls at the end.
     */
    public final Vector drawMany(int count)
    {
        Vector result = new Vector(count);
        for (int i = 0; i < count; i++)
        {
            result.addElement(this.draw());
        }
        return result;
    }
    
    public final String asString()
    {
        String result = "";
        for (int i = 0; i < this.cards.size(); i++)
        {
            Card item = (Card)this.cards.elementAt(i);
            result = result + item.toChar();
        }
        return result;
    }
    
    public static Deck fromString(String encoded)
    {
        return (encoded == null) ? null : new Deck(encoded);
    }
    
    private Deck(String chars)
    {
        this.random = new Random();
        this.cards = null;
        this.cards = new Vector(chars.length());
        for (int i = 0; i < chars.length(); i++)
        {
            this.cards.addElement(Card.fromChar(chars.charAt(i)));
        }
    }
}
