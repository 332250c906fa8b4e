package unnamed;

/**
 * The glyphs of the characters first..last: their widths and their source x in the strip.
 * The arrays stay null until assigned.
 */
public final class GlyphRange {

    public int[] sourceX;
    public int first = 0;
    public int last = 0;
    public int[] widths;
}
