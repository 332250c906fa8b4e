package unnamed;

/**
 * A soft key's command: a 1-based index into the CID_ soft-key texts. current starts as a
 * copy of it.
 */
public final class SoftKey
{
    public int command;
    public int current;
    
    public SoftKey(int command)
    {
        this.command = command;
        this.current = this.command;
    }
}
