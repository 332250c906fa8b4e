/*
 * Parses game server replies with no emulator: tag-wrapped room lists, single players and plain
 * replies, checking which entries are dropped and what non-numeric fields become.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

/**
 * Reading the game server's replies.
 */
public class ProtocolTest
{
    @Test
    public void roomsAreReadWithTheirSeatedPlayersAndBadOnesDropped()
    {
        // The table with ID "x" and the player with an empty ID are dropped, leaving one room with
        // one player, whose HAND value becomes his slot.
        Vector rooms = Room.parseRooms("<ERR>1</ERR>"
                + "<TABLE><NAME>den</NAME><ID>4</ID><STATE>1</STATE><MOVETIME>30</MOVETIME><GAMETYPE>1</GAMETYPE>"
                + "<PLAYER><NAME>dan</NAME><ID>7</ID><AVATAR>2</AVATAR><HAND>3</HAND></PLAYER>"
                + "<PLAYER><NAME>gone</NAME><ID></ID><AVATAR>0</AVATAR><HAND>1</HAND></PLAYER></TABLE>"
                + "<TABLE><NAME>bad</NAME><ID>x</ID><STATE>0</STATE><MOVETIME>30</MOVETIME><GAMETYPE>0</GAMETYPE></TABLE>");
        assertEquals(1, rooms.size());
        Room room = (Room) rooms.elementAt(0);
        assertEquals("den", room.name);
        assertEquals(4, room.id);
        assertEquals(1, room.state);
        assertEquals(30, room.moveTime);
        assertEquals(1, room.gameType);
        assertEquals(1, room.players.size());
        NetworkSeat player = (NetworkSeat) room.players.elementAt(0);
        assertEquals("dan", player.name);
        assertEquals(7, player.userId);
        assertEquals(2, player.avatar);
        assertEquals(3, player.slot);
    }

    @Test
    public void aPlayerWithoutANumericHandHasNoSeat()
    {
        // A non-numeric AVATAR becomes 0 and a non-numeric HAND becomes slot -1.
        NetworkSeat player = NetworkSeat.parse("<NAME>n</NAME><ID>1</ID><AVATAR>q</AVATAR><HAND>q</HAND>");
        assertEquals(0, player.avatar);
        assertEquals(-1, player.slot);
    }

    @Test
    public void aReplyCarriesItsCodeCommandAndValue()
    {
        assertEquals(5, new ServerReply("<ERR>5</ERR>").code);
        // A reply with no ERR tag has code -1 here, while CMD and VALUE are read by their own
        // getters.
        ServerReply move = new ServerReply("<CMD>-1</CMD><VALUE>2</VALUE>");
        assertEquals(-1, move.code);
        assertEquals(-1, move.getCommand());
        assertEquals("2", move.getValue());
        ServerReply login = new ServerReply("<ERR>1</ERR><UID>12</UID><CMD>x</CMD>");
        assertEquals(1, login.code);
        assertEquals("12", login.getField("UID"));
        // A non-numeric CMD reads as command 0.
        assertEquals(0, login.getCommand());
    }
}
