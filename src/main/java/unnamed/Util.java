/*
 * Static helpers over Vectors and Strings: a maximum and a bubble sort driven by an
 * ObjectComparator, splitting, replacing, random ranges and shallow Vector copies.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

public final class Util
{
    private static Random random = new Random();
    
    public static Object max(Vector items, ObjectComparator comparator)
    {
        if (items == null || items.size() == 0)
        {
            return null;
        }
        Object best = items.elementAt(0);
        for (int i = 1; i < items.size(); i++)
        {
            Object item = items.elementAt(i);
            // The strict comparison keeps the earliest of equal maxima; null or empty input gives
            // null.
            if (comparator.compare(item, best) > 0)
            {
                best = item;
            }
        }
        return best;
    }
    
    /**
     * Bubble sort in place, ascending by the comparator; each pass moves the largest remaining
     * item to position i, and equal items never swap, so their order is kept.
     */
    public static void sort(Vector items, ObjectComparator comparator)
    {
        final int n = items.size();
        for (int i = n - 1; i >= 0; i--)
        {
            for (int j = 1; j <= i; j++)
            {
                Object current = items.elementAt(j);
                Object previous = items.elementAt(j - 1);
                int cmp = comparator.compare(previous, current);
                if (cmp > 0)
                {
                    items.setElementAt(current, j - 1);
                    items.setElementAt(previous, j);
                }
            }
        }
    }
    
    public static String[] split(char delimiter, String text)
    {
        Vector parts = new Vector(0, 1);
        int start = 0;
        int i = 0;
        while (i < text.length())
        {
            // Empty slots between delimiters become null: split('/', "a//b/") gives "a", null,
            // "b", a trailing delimiter adds nothing, and an empty string gives an empty array.
            boolean foundDelim = text.charAt(i) == delimiter;
            if (foundDelim)
            {
                if (i > start)
                {
                    parts.addElement(text.substring(start, i));
                    start = i + 1;
                    i++;
                }
                else
                {
                    parts.addElement(null);
                    start = i + 1;
                    i++;
                }
            }
            else
            {
                i++;
            }
        }
        if (i > start)
        {
            parts.addElement(text.substring(start, i));
        }
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
    
    public static String replace(String search, String replacement, String text)
    {
        String result = "";
        int pos = 0;
        // Replaces non-overlapping matches from left to right: replace("ab", "X", "cabab") gives
        // "cXX".
        while (text.indexOf(search, pos) != -1)
        {
            result += text.substring(pos, text.indexOf(search, pos));
            result += replacement;
            pos = text.indexOf(search, pos) + search.length();
        }
        if (pos < text.length())
        {
            result += text.substring(pos);
        }
        return result;
    }
    
    /**
     * From lo up to, not including, hi.
     */
    public static int randomInt(int lo, int hi)
    {
        final int range = hi - lo;
        // range must be positive, because Random.nextInt(int) throws otherwise.
        return lo + random.nextInt(range);
    }
    
    public static Vector copy(Vector items)
    {
        // Shallow: the new Vector holds the same element references.
        Vector result = new Vector(items.size());
        for (int i = 0; i < items.size(); i++)
        {
            result.addElement(items.elementAt(i));
        }
        return result;
    }
    
    public static Vector subtract(Vector items, Vector remove)
    {
        Vector result = copy(items);
        for (int i = 0; i < remove.size(); i++)
        {
            // removeElement takes out the first equal occurrence, so each entry in remove deletes
            // at most one match and further duplicates stay.
            result.removeElement(remove.elementAt(i));
        }
        return result;
    }
}
