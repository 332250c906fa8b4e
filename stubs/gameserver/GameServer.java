package gameserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the game server, which cannot be had: a small HTTP server on this machine that
 * speaks the protocol NetworkClient speaks (POST cl=1&a=action&..., replies as tags) and keeps
 * everything in memory: accounts, rooms and their seats, a relay of game commands per room, scores
 * and history.
 *
 * Reply codes in ERR: 1 accepted, 2 refused, 3 no such room, 4 wrong password, 5 not yet (send
 * again), 6 no such user, 7 user name taken.
 *
 * Start: java -cp target/classes gameserver.GameServer [port], port 8765 by default.
 */
public final class GameServer
{
    static final class User
    {
        int id;
        String name, password, fullName, phone, email;
        final List<String> history = new ArrayList<String>();
    }

    /**
     * A game command; cmd 2, the deck, goes to every reader but its sender once, after what was sent
     * before it.
     */
    static final class Message
    {
        final int seq, cmd;
        final String value;

        Message(int seq, int cmd, String value)
        {
            this.seq = seq;
            this.cmd = cmd;
            this.value = value;
        }
    }

    static final class Room
    {
        int id, moveTime, gameType, state;
        String name;
        final int[] seats = {-1, -1, -1, -1};
        int seq;
        /** Commands sent for each seat, and the decks, in the order they came. */
        final List<List<Message>> sent = new ArrayList<List<Message>>();
        final List<Message> decks = new ArrayList<Message>();
        /** For each reading seat, how far it has read each seat's commands and the decks. */
        final int[][] read = new int[4][5];

        void restart()
        {
            sent.clear();
            for (int i = 0; i < 4; i++)
                sent.add(new ArrayList<Message>());
            decks.clear();
            for (int[] r : read)
                java.util.Arrays.fill(r, 0);
        }
    }

    private final Map<String, User> usersByName = new HashMap<String, User>();
    private final Map<Integer, User> users = new HashMap<Integer, User>();
    private final Map<Integer, Room> rooms = new HashMap<Integer, Room>();
    private final Random random = new Random();
    private int nextId = 1;
    private HttpServer http;

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        GameServer server = new GameServer();
        server.start(port);
        System.out.println("Game server stand-in on http://localhost:" + server.port() + "/game");
    }

    /** Listens on the loopback address; port 0 takes a free one. */
    public void start(int port) throws IOException
    {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port()
    {
        return http.getAddress().getPort();
    }

    public void stop()
    {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0;)
            body.write(buffer, 0, n);
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.toString("UTF-8").split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String reply;
        synchronized (this)
        {
            reply = answer(form);
        }
        byte[] out = reply.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static String tag(String name, Object value)
    {
        return "<" + name + ">" + value + "</" + name + ">";
    }

    private static String code(int code)
    {
        return tag("ERR", code);
    }

    private static int number(Map<String, String> form, String key)
    {
        try
        {
            return Integer.parseInt(form.get(key));
        }
        catch (RuntimeException e)
        {
            return -1;
        }
    }

    String answer(Map<String, String> form)
    {
        int action = number(form, "a");
        switch (action)
        {
            case 1:
                return register(form);
            case 2:
                return login(form.get("un"), form.get("pw"));
            case 3:
                return updateProfile(users.get(number(form, "uid")), form);
            case 11:
                return table();
            case 41:
                return history(users.get(number(form, "uid")), number(form, "spos"), number(form, "mrec"));
            case 21:
                return createRoom(users.get(number(form, "uid")), form);
        }
        Room room = rooms.get(number(form, "rid"));
        if (room == null)
            return code(3);
        int seat = number(form, "pid");
        switch (action)
        {
            case 22:
                return takeSeat(room, seat, number(form, "uid"));
            case 23:
                return claimSeat(room, seat, number(form, "uid"));
            case 24:
                return startGame(room);
            case 26:
                return next(room, seat, number(form, "wpid"));
            case 27:
                return relay(room, seat, number(form, "cmd"), form.get("val"));
            case 30:
                if (seat >= 0 && seat < 4)
                    room.seats[seat] = -1;
                return code(1);
            case 31:
                return seat >= 0 && seat < 4 ? code(1) + tag("ID", room.seats[seat]) : code(2);
            case 40:
                return score(room, users.get(number(form, "uid")), number(form, "score"));
        }
        return code(2);
    }

    private String register(Map<String, String> form)
    {
        String name = form.get("un");
        if (name == null || name.length() == 0 || form.get("pw") == null || form.get("pw").length() == 0)
            return code(2);
        if (usersByName.containsKey(name))
            return code(7);
        User user = new User();
        user.id = nextId++;
        user.name = name;
        user.password = form.get("pw");
        user.fullName = form.get("fullname");
        user.phone = form.get("phone");
        user.email = form.get("email");
        usersByName.put(name, user);
        users.put(user.id, user);
        return code(1) + tag("UID", user.id);
    }

    private String login(String name, String password)
    {
        User user = usersByName.get(name);
        if (user == null)
            return code(6);
        if (!user.password.equals(password))
            return code(4);
        return code(1) + tag("UID", user.id) + tag("FULLNAME", user.fullName) + tag("PHONE", user.phone);
    }

    private String updateProfile(User user, Map<String, String> form)
    {
        if (user == null)
            return code(6);
        if (form.get("pw") != null && form.get("pw").length() > 0)
            user.password = form.get("pw");
        user.fullName = form.get("fullname");
        user.phone = form.get("phone");
        return code(1);
    }

    private String table()
    {
        StringBuilder s = new StringBuilder(code(1));
        for (Room room : rooms.values())
        {
            s.append("<TABLE>").append(tag("NAME", room.name)).append(tag("ID", room.id)).append(tag("STATE", room.state))
                    .append(tag("MOVETIME", room.moveTime)).append(tag("GAMETYPE", room.gameType));
            for (int seat = 0; seat < 4; seat++)
            {
                User user = users.get(room.seats[seat]);
                if (user != null)
                    s.append("<PLAYER>").append(tag("NAME", user.name)).append(tag("ID", user.id)).append(tag("AVATAR", 0))
                            .append(tag("HAND", seat)).append("</PLAYER>");
            }
            s.append("</TABLE>");
        }
        return s.toString();
    }

    private String createRoom(User user, Map<String, String> form)
    {
        int moveTime = number(form, "mtime");
        int type = number(form, "type");
        if (user == null || form.get("rname") == null || form.get("rname").length() == 0 || moveTime <= 0 || type < 0 || type > 1)
            return code(2);
        Room room = new Room();
        room.id = nextId++;
        room.name = form.get("rname");
        room.moveTime = moveTime;
        room.gameType = type;
        room.restart();
        rooms.put(room.id, room);
        return code(1) + tag("RID", room.id);
    }

    /** The wanted seat, or with -1 the first free one; a player already seated keeps his seat. */
    private String claimSeat(Room room, int wanted, int uid)
    {
        if (!users.containsKey(uid) || room.state != 0)
            return code(2);
        for (int seat = 0; seat < 4; seat++)
            if (room.seats[seat] == uid)
                return code(1) + tag("PID", seat);
        for (int seat = 0; seat < 4; seat++)
        {
            if ((wanted == -1 || wanted == seat) && room.seats[seat] == -1)
            {
                room.seats[seat] = uid;
                return code(1) + tag("PID", seat);
            }
        }
        return code(2);
    }

    private String takeSeat(Room room, int seat, int uid)
    {
        if (!users.containsKey(uid) || seat < 0 || seat > 3 || room.seats[seat] != -1 && room.seats[seat] != uid)
            return code(2);
        room.seats[seat] = uid;
        return code(1);
    }

    /** A new game: the relay starts empty with the first dealer's seat, sent as seat 0's command -1. */
    private String startGame(Room room)
    {
        if (room.seats[0] == -1)
            return code(2);
        room.state = 1;
        room.restart();
        room.sent.get(0).add(new Message(room.seq++, -1, "" + random.nextInt(4)));
        return code(1);
    }

    private String relay(Room room, int seat, int cmd, String value)
    {
        if (room.state != 1)
            return code(5);
        if (seat < 0 || seat > 3)
            return code(2);
        List<Message> queue = cmd == 2 ? room.decks : room.sent.get(seat);
        // The sender, at this seat, has read its own command, unless it has not read all before it.
        int own = cmd == 2 ? 4 : seat;
        if (room.read[seat][own] == queue.size())
            room.read[seat][own]++;
        queue.add(new Message(room.seq++, cmd, value));
        return code(1);
    }

    /**
     * The next command of the seat wpid that the seat pid has not read, unless a deck sent before it
     * is still unread: then the deck. CMD 0 when there is nothing new.
     */
    private String next(Room room, int reader, int seat)
    {
        if (reader < 0 || reader > 3 || seat < 0 || seat > 3)
            return code(2);
        int[] read = room.read[reader];
        List<Message> moves = room.sent.get(seat);
        Message move = read[seat] < moves.size() ? moves.get(read[seat]) : null;
        Message deck = read[4] < room.decks.size() ? room.decks.get(read[4]) : null;
        if (move != null && (deck == null || move.seq < deck.seq))
        {
            read[seat]++;
            return code(1) + tag("CMD", move.cmd) + tag("VALUE", move.value);
        }
        if (deck != null)
        {
            read[4]++;
            return code(1) + tag("CMD", deck.cmd) + tag("VALUE", deck.value);
        }
        return code(1) + tag("CMD", 0);
    }

    /** The end of a player's game: the room is open again and the result goes into his history. */
    private String score(Room room, User user, int score)
    {
        if (user == null)
            return code(6);
        room.state = 0;
        user.history.add(0, tag("ROOM", room.name) + tag("SCORE", score));
        return code(1);
    }

    private String history(User user, int from, int count)
    {
        if (user == null)
            return code(6);
        StringBuilder s = new StringBuilder(code(1));
        for (int i = Math.max(from, 0); i < user.history.size() && i < from + count; i++)
            s.append(tag("REC", user.history.get(i)));
        return s.toString();
    }
}
