package unnamed;

/**
 * Holder for two int arrays; callers set the fields directly.
 */
public final class IntArrayPair
{
    public int[] firstArray;
    public int[] secondArray;
}
