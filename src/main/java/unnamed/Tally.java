package unnamed;

/**
 * Plain holder. The arrays stay null until assigned.
 */
public final class Tally {

    public int[] values;
    public int total = 0;
    public int count = 0;
    public int[] flags;
}
