package unnamed;

/**
 * One action of a view: the frame to show at each step and how many extra calls each step
 * lasts; callers set the fields directly.
 */
public final class SpriteAction
{
    public int[] frameIds;
    public int[] durations;
}
