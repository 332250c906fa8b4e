/*
 * Turns tagged server text into Room objects. parseRooms takes each TABLE section and keeps the
 * rooms parseRoom accepts. parseRoom reads NAME, ID, STATE, MOVETIME and GAMETYPE, then parses
 * each PLAYER section into a NetworkSeat. Any exception during that makes it log the text and
 * return null, so one bad table drops just that room.
 */
package unnamed;

import java.util.Vector;

public final class Room
{
   public String name;
   public int id;
   public int state;
   public int moveTime;
   public int gameType;
   public Vector players = new Vector();
   public static int noRoomId = -1;

   public Room()
   {
   }

   public static Vector parseRooms(String text)
   {
      Vector rooms = new Vector();
      Vector tables = LocalizedStrings.extractAllTags("TABLE", text);

      for (int i = 0; i < tables.size(); i++)
      {
         String table;
         Room room;
         // A null result means that table failed to parse, and it is left out of the list.
         if ((room = Room.parseRoom((table = (String) tables.elementAt(i)))) != null)
            rooms.addElement(room);
      }

      return rooms;
   }

   public static Room parseRoom(String text)
   {
      Room room = new Room();

      try
      {
         room.name = LocalizedStrings.extractTag("NAME", text);
         // parseInt throws on a non-numeric field; the catch below turns that into a null room.
         room.id = Integer.parseInt(LocalizedStrings.extractTag("ID", text));
         room.state = Integer.parseInt(LocalizedStrings.extractTag("STATE", text));
         room.moveTime = Integer.parseInt(LocalizedStrings.extractTag("MOVETIME", text));
         room.gameType = Integer.parseInt(LocalizedStrings.extractTag("GAMETYPE", text));

         Vector players = LocalizedStrings.extractAllTags("PLAYER", text);

         NetworkSeat player;

         for (int i = 0; i < players.size(); i++)
         {
            // Players without a user id (-1) are skipped.
            if ((player = NetworkSeat.parse((String) players.elementAt(i))).userId != -1)
               room.players.addElement(player);
         }
      } catch (Exception e)
      {
         System.err.println("ERROR PARSE ROOM:" + text);
         return null;
      }

      return room;
   }

   public Room(int id, String name, int gameType)
   {
      this.name = name;
      this.id = id;
      this.gameType = gameType;
   }

   public final String toString()
   {
      // e.g. name T with id 3 gives T(3); a null name prints as null(3).
      return new StringBuffer().append(name).append("(").append(id).append(")").toString();
   }
}
