package unnamed;

/**
 * Util.max and Util.sort act only on strictly positive results.
 */
public interface ObjectComparator
{
    /**
     * Compares two objects.
     * 
     * @return
     *  >0 - first object ranks above the second
     */
    int compare(Object o1, Object o2);
}
