/*
 * Locates one packed file: pack resource path, entry name, byte offset and length.
 */
package unnamed;

public final class PackEntry
{
    public String path;
    public String name;
    public int offset;
    public int size;
}
