/*
 * Keeps player settings and progress in static fields and persists them as a single record in the
 * record store named by storeName. save deletes the whole store, recreates it and adds one record,
 * and load reads the first record back in the same field order. The write sequence in save and the
 * read sequence in load must therefore be changed together.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class PrefsStore
{
    /**
     * Created only by getInstance; all saved state lives in the static fields.
     */
    private static PrefsStore instance = null;
    private static String storeName = "prefs";
    public static int level = 0;
    public static int score = 0;
    public static int coins = 0;
    public static int selected = -1;
    public static String nick = "";
    public static String email = "";
    public static String token = "";
    public static String locale = "";
    public static int language = 0;
    public static int soundOff = 0;
    
    public static PrefsStore getInstance()
    {
        if (PrefsStore.instance == null)
        {
            PrefsStore.instance = new PrefsStore();
        }
        return PrefsStore.instance;
    }
    
    /**
     * Reads only the first enumerated record, in save's order: four ints, four UTF strings, then
     * the language and sound settings.
     * On any failure, the fields not yet read keep their current values.
     */
    public static void load()
    {
        try
        {
            // Opening with create set to false throws when no store exists, and the outer catch
            // absorbs it, leaving every field at its default.
            final RecordStore store = RecordStore.openRecordStore(PrefsStore.storeName, false);
            final RecordEnumeration records = store.enumerateRecords(null, null, false);
            final byte[] data;
            try
            {
                data = records.nextRecord();
            }
            finally
            {
                // The enumeration and store are released before parsing, since the record bytes
                // are already copied into data.
                records.destroy();
                store.closeRecordStore();
            }
            DataInputStream input = null;
            ByteArrayInputStream istream = null;
            istream = new ByteArrayInputStream(data);
            input = new DataInputStream(istream);
            // Field order here must mirror save exactly, so ints and UTF strings are read at the
            // same positions they were written.
            PrefsStore.score = input.readInt();
            PrefsStore.coins = input.readInt();
            PrefsStore.level = input.readInt();
            PrefsStore.selected = input.readInt();
            PrefsStore.nick = input.readUTF();
            PrefsStore.email = input.readUTF();
            PrefsStore.token = input.readUTF();
            PrefsStore.locale = input.readUTF();
            PrefsStore.language = input.readInt();
            PrefsStore.soundOff = input.readInt();
            input.close();
            istream.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    public static void save()
    {
        try
        {
            try
            {
                // Deleting first leaves exactly one record after addRecord, so load's first record
                // is this one; on the first save no store exists, and that failure is only
                // printed.
                RecordStore.deleteRecordStore(PrefsStore.storeName);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            final RecordStore store = RecordStore.openRecordStore(PrefsStore.storeName, true);
            final ByteArrayOutputStream ostream = new ByteArrayOutputStream();
            final DataOutputStream output = new DataOutputStream(ostream);
            output.writeInt(PrefsStore.score);
            output.writeInt(PrefsStore.coins);
            output.writeInt(PrefsStore.level);
            output.writeInt(PrefsStore.selected);
            // writeUTF throws on a null string, so these fields must stay non-null or the rest of
            // the save is abandoned by the outer catch.
            output.writeUTF(PrefsStore.nick);
            output.writeUTF(PrefsStore.email);
            output.writeUTF(PrefsStore.token);
            output.writeUTF(PrefsStore.locale);
            output.writeInt(PrefsStore.language);
            output.writeInt(PrefsStore.soundOff);
            byte[] data = ostream.toByteArray();
            try
            {
                store.addRecord(data, 0, data.length);
            }
            finally
            {
                store.closeRecordStore();
            }
            output.close();
            ostream.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
