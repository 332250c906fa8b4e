package unnamed;

/**
 * One frame of a view: the sheet offsets drawn together; callers fill them directly.
 */
public final class SpriteFrame
{
    public int[] offsets;
}
