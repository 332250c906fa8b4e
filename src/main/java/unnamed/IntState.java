package unnamed;

/**
 * Keeps the initial value in start alongside the changing current value.
 */
public final class IntState
{
    public int start;
    public int current;
    
    public IntState(int initial)
    {
        this.start = initial;
        this.current = this.start;
    }
}
