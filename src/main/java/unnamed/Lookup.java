package unnamed;

/**
 * Holds one int array of offsets that callers fill directly.
 */
public final class Lookup
{
    public int[] offsets;
}
