/*
 * Loads resources either from pack files registered through loadPack or directly from the
 * application's resources. loadPack reads a pack's header and directory and appends one PackEntry
 * per named file to the shared entries list. readCached and openStream then look up a path by its
 * last '/'-separated component and read from the entry's offset in the pack, falling back to the
 * plain resource path when no entry matches. loadPack must run before any lookup for pack contents
 * to be found.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ResourceLoader
{
    /**
     * Shared across all loaded packs in load order; lookups take the first entry whose name
     * matches, so an earlier pack wins over a later one holding the same name.
     */
    private static Vector entries;
    
    private static byte[] readResource(String path)
    {
        byte[] buffer = null;
        try
        {
            InputStream stream = new Object().getClass().getResourceAsStream(path);
            DataInputStream data = new DataInputStream(stream);
            // The buffer is sized from available() and filled in one read; any failure, including
            // a missing resource, returns null.
            buffer = new byte[data.available()];
            data.readFully(buffer);
            stream.close();
        }
        catch (Exception ex)
        {
            buffer = null;
        }
        return buffer;
    }
    
    public static byte[] loadBytes(String path)
    {
        byte[] buffer = null;
        // Pack contents take priority: the plain resource is read only when no pack entry matches
        // or reading the entry fails.
        buffer = readCached(path);
        if (buffer == null)
        {
            buffer = readResource(path);
        }
        return buffer;
    }
    
    public static Image loadImage(String path)
    {
        Image image = null;
        try
        {
            // openStream is positioned at the entry's offset but not limited to its size, so the
            // image decoder reads from there; any failure returns null.
            InputStream stream = openStream(path);
            image = Image.createImage(stream);
            stream.close();
        }
        catch (Exception ex) {}
        return image;
    }
    
    private static InputStream openStream(String path)
    {
        InputStream stream = null;
        String zipPath = path;
        PackEntry found = null;
        String[] parts = null;
        // Only the last path component is matched: for "/img/x.png" split gives null, "img" and
        // "x.png", so the name compared is "x.png".
        if ((parts = Util.split('/', zipPath)) != null && parts.length > 0)
        {
            zipPath = parts[parts.length - 1];
        }
        for (int i = 0; i < ResourceLoader.entries.size(); i++)
        {
            PackEntry current = (PackEntry)ResourceLoader.entries.elementAt(i);
            if (current.name.compareTo(zipPath) == 0)
            {
                found = current;
                break;
            }
        }
        if (found != null)
        {
            try
            {
                stream = new Object().getClass().getResourceAsStream(found.path);
                // Skipping to the entry offset makes the stream begin at the packed file's first
                // byte.
                stream.skip(new Integer(found.offset).longValue());
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        // Reached when no entry matches or opening the pack failed; the plain path is tried
        // instead.
        if (stream == null)
        {
            try
            {
                stream = new Object().getClass().getResourceAsStream(path);
            }
            catch (Exception ex2)
            {
                ex2.printStackTrace();
            }
        }
        return stream;
    }
    
    public static InputStream loadStream(String path)
    {
        byte[] buffer = null;
        InputStream stream = null;
        buffer = readCached(path);
        if (buffer != null)
        {
            // A cached hit wraps the entry bytes in memory, so only the packed file's own bytes
            // are readable.
            return new ByteArrayInputStream(buffer);
        }
        stream = openStream(path);
        return stream;
    }
    
    public static void loadPack(String path) throws IOException, NullPointerException
    {
        try
        {
            InputStream stream = new Object().getClass().getResourceAsStream(path);
            DataInputStream data = new DataInputStream(stream);
            
            int entryCount = 0;
            byte[] header = new byte[12];
            stream.read(header);
            stream.close();
            
            // The header is three little-endian ints: identifier, directory offset and directory
            // length.
            final int ident = readInt(header, 0);
            final int dirOffset = readInt(header, 4);
            final int dirLength = readInt(header, 8);
            // A pack without the expected identifier adds no entries, because the exception is
            // swallowed below.
            if (ident != 1262698832)
            {
                throw new NullPointerException("no ident");
            }
            // The directory length is divided by the 64-byte record size: 640 bytes give 10
            // records, and a trailing partial record is ignored.
            entryCount = dirLength / 64;
            
            byte[] directory = new byte[dirLength];
            InputStream dirStream = new Object().getClass().getResourceAsStream(path);
            DataInputStream dirData = new DataInputStream(dirStream);
            dirStream.skip(new Integer(dirOffset).longValue());
            dirStream.read(directory);
            dirStream.close();
            
            // each directory record is 64 bytes: zero-terminated name, then offset at 56 and length at 60
            for (int i = 0; i < entryCount; i++)
            {
                int nameLength;
                for (nameLength = 0; directory[i * 64 + nameLength] != 0; nameLength++)
                {
                }
                if (nameLength <= 0)
                {
                    continue;
                }
                String name = new String(directory, i * 64, nameLength);
                int filepos = readInt(directory, i * 64 + 56);
                int filelen = readInt(directory, i * 64 + 60);
                PackEntry entry = null;
                // A non-positive offset or length ends the loop; entries appended before it stay
                // registered, because the catch below swallows every exception and loadPack
                // returns normally.
                if (filelen <= 0 || filepos <= 0)
                {
                    throw new NullPointerException("bad pak info");
                }
                entry = new PackEntry();
                entry.path = path;
                entry.name = name;
                entry.offset = filepos;
                entry.size = filelen;
                ResourceLoader.entries.addElement(entry);
            }
        }
        catch (Exception ex) {}
    }
    
    private static int readInt(byte[] chunk, int offset)
    {
        // Little-endian order: bytes 0x40, 0x02, 0x00, 0x00 give 0x0240, which is 576.
        return (chunk[offset + 3] & 0xFF) << 24 | (chunk[offset + 2] & 0xFF) << 16 | (chunk[offset + 1] & 0xFF) << 8 | (chunk[offset + 0] & 0xFF) << 0;
    }
    
    private static byte[] readCached(String path)
    {
        byte[] buffer = null;
        String zipPath = path;
        PackEntry found = null;
        String[] parts = null;
        if ((parts = Util.split('/', zipPath)) != null && parts.length > 0)
        {
            zipPath = parts[parts.length - 1];
        }
        for (int i = 0; i < ResourceLoader.entries.size(); i++)
        {
            PackEntry current = (PackEntry)ResourceLoader.entries.elementAt(i);
            if (current.name.compareTo(zipPath) == 0)
            {
                found = current;
                break;
            }
        }
        if (found == null)
        {
            return null;
        }
        try
        {
            InputStream stream = new Object().getClass().getResourceAsStream(found.path);
            DataInputStream data = new DataInputStream(stream);
            buffer = new byte[found.size];
            // Reads exactly size bytes starting at offset; if the pack is shorter, readFully fails
            // and null is returned.
            data.skipBytes(found.offset);
            data.readFully(buffer);
            stream.close();
        }
        catch (Exception ex)
        {
            buffer = null;
        }
        return buffer;
    }
    
    static {
        ResourceLoader.entries = new Vector(0, 1);
    }
}
