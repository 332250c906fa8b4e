package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;

/**
 * Game server client.
 */
public final class NetworkClient implements Runnable {

	/**
	 * Gateway URL for the game server
	 */
	public static String gameUrl = GameMidlet.instance.getAppProperty("GAME_URL");

	/**
	 * Game lobby ID (as a URL querystring parameter)
	 */
	public static String lobbyKey = GameMidlet.instance.getAppProperty("GAME_LOBBY");

	/**
	 * Singleton instance
	 */
	public static NetworkClient instance = null;
	/**
	 * Current room
	 */
	public Room room;
	/**
	 * User ID for the current player.
	 */
	public int userId = -1;
	/**
	 * Player slot associated with the current player.
	 */
	public int playerSlot = -1;
	/**
	 * True when a request is in progress.
	 */
	public volatile boolean isProcessing;
	/**
	 * Most recent result from the server.
	 */
	public ServerReply lastResult;
	/**
	 * Request parameters
	 */
	public String url;
	public String queryString;
	/**
	 * Async callback to invoke from the worker thread.
	 */
	private Callback callback;
	private int command;
	/**
	 * Worker thread
	 */
	private Thread worker;
	/**
	 * Sets a flag to cancel requests in progress.
	 */
	public volatile boolean cancelled;

	/**
	 * Returns the server connection singleton.
	 *
	 * @return Singleton instance of NetworkClient
	 */
	public static NetworkClient getInstance() {
		if (NetworkClient.instance == null) {
			NetworkClient.instance = new NetworkClient();
		}

		return NetworkClient.instance;
	}

	/**
	 * Pause execution. Checks every interval that the task has not been cancelled.
	 */
	public static void pause(long pauseTime) {
		// Ten sleeps of a tenth each, checking cancelled after each: pause(500) sleeps 50 ms ten
		// times. An interrupt ends the pause early, and values below 10 give zero-length sleeps.
		long checkDelay = pauseTime / 10L;
		for (int i = 0; i < 10; i++) {
			try {
				Thread.sleep(checkDelay);
			}
			catch (Exception e) {
				break;
			}
			if (NetworkClient.getInstance().cancelled) {
				break;
			}
		}
	}

	/**
	 * Private constructor.
	 */
	private NetworkClient() {}

	/**
	 * Register a new account on the server.
	 */
	public final void register(String user, String pass, String fullname, String phone, String email, Callback handler) {
		// Every user-supplied value goes through encode, so spaces and ampersands cannot split the
		// form fields.
		String query = "cl=1&a=1&un=" + encode(user) + "&pw=" + encode(pass) + "&fullname=" + encode(fullname) + "&phone=" + encode(phone) + "&email=" + encode(email);
		startRequest(NetworkClient.gameUrl, query, handler, 1);
	}

	/**
	 * Updates user information.
	 */
	public final void updateProfile(String pass, String fullname, String phone, Callback handler) {
		String query = "cl=1&a=3&uid=" + userId + "&pw=" + encode(pass) + "&fullname=" + encode(fullname) + "&phone=" + encode(phone);
		startRequest(NetworkClient.gameUrl, query, handler, 3);
	}

	/**
	 * Log in to an existing account.
	 */
	public final void login(String user, String pw, Callback handler) {
		String query = "cl=1&a=2&un=" + encode(user) + "&pw=" + encode(pw);
		startRequest(NetworkClient.gameUrl, query, handler, 2);
	}

	/**
	 * Create a new room.
	 */
	public final void createRoom(String name, int moveTime, int flags, Callback handler) {
		boolean isPrivate = false;
		boolean locked = false;

		// isprivate and isrejoin are always sent as 0.
		String query = "cl=1&a=21&lid=" + NetworkClient.lobbyKey + "&uid=" + userId + "&rname=" + encode(name) + "&mtime=" + moveTime + "&isprivate=" + (isPrivate ? 1 : 0) + "&isrejoin=" + (locked ? 1 : 0) + "&type=" + flags;
		startRequest(NetworkClient.gameUrl, query, handler, 21);
	}

	/**
	 * Requests the lobby table for this player.
	 */
	public final void fetchTable(Callback handler) {
		String query = "cl=1&a=11&lid=" + NetworkClient.lobbyKey + "&uid=" + userId;
		startRequest(NetworkClient.gameUrl, query, handler, 11);
	}

	/**
	 * Join the current room in this player's slot.
	 */
	public final void takeSeat(Callback handler) {
		String query = "cl=1&a=22&lid=" + NetworkClient.lobbyKey + "&rid=" + room.id + "&uid=" + userId + "&pid=" + playerSlot;

		startRequest(NetworkClient.gameUrl, query, handler, 22);
	}

	/**
	 * Add this player to the room with the preferred seat index.
	 */
	public final void claimSeat(int seat, Callback handler) {
		String seatParam = "";
		if (seat != -1) {
			seatParam = "&pid=" + seat;
		}

		String query = "cl=1&a=23&lid=" + NetworkClient.lobbyKey + "&rid=" + room.id + seatParam + "&uid=" + userId;

		startRequest(NetworkClient.gameUrl, query, handler, 23);
	}

	/**
	 * Start a new game.
	 */
	public final void startRound(Callback handler) {
		// pid is fixed at 0 for this request.
		String query = "cl=1&a=24&lid=" + NetworkClient.lobbyKey + "&rid=" + room.id + "&pid=" + 0;

		startRequest(NetworkClient.gameUrl, query, handler, 24);
	}

	/**
	 * Exits the selected room.
	 */
	public final void leaveSeat(Callback handler) {
		String query = "cl=1&a=30&lid=" + NetworkClient.lobbyKey + "&rid=" + room.id + "&pid=" + playerSlot;

		startRequest(NetworkClient.gameUrl, query, handler, 30);
	}

	/**
	 * Requests up to 20 history records, starting at position 0.
	 */
	public final void fetchHistory(Callback handler) {
		String query = "cl=1&a=41&lid=" + NetworkClient.lobbyKey + "&uid=" + userId + "&spos=0&mrec=20";

		startRequest(NetworkClient.gameUrl, query, handler, 41);
	}

	/**
	 * Submits a score to the server.
	 */
	public final ServerReply submitScore(int score) {
		String query = "cl=1&a=40&lid=" + NetworkClient.lobbyKey + "&rid=" + room.id + "&pid=" + playerSlot + "&uid=" + userId + "&score=" + score;

		return post(NetworkClient.gameUrl, query);
	}

	/**
	 * Percent-encodes a value for use in form data.
	 */
	private static String encode(String value) {
		byte[] bytes;
		try {
			// String.valueOf turns a null value into the text "null".
			bytes = String.valueOf(value).getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			// Without UTF-8 support the platform default encoding is used.
			bytes = String.valueOf(value).getBytes();
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xFF;
			// Unreserved bytes pass through; every other byte, including each byte of a multi-byte
			// UTF-8 character, becomes %XX. A space gives "%20", "é" gives "%C3%A9".
			if ((b >= 'A' && b <= 'Z') || (b >= 'a' && b <= 'z') || (b >= '0' && b <= '9') || b == '-' || b == '_' || b == '.' || b == '*') {
				sb.append((char)b);
			}
			else {
				sb.append('%');
				sb.append("0123456789ABCDEF".charAt(b >> 4));
				sb.append("0123456789ABCDEF".charAt(b & 0xF));
			}
		}
		return sb.toString();
	}

	/**
	 * Starts a worker thread that submits a request and then notifies the handler.
	 */
	private synchronized void startRequest(String url, String queryString, Callback handler, int command) {
		// run() reads these fields on the worker thread, so they are all set before start(), and
		// the next request waits until the worker has taken them.
		this.callback = handler;
		this.url = url;
		this.queryString = queryString;
		this.command = command;
		this.worker = new Thread(this);
		this.worker.start();
		while (this.worker != null) {
			try {
				wait();
			}
			catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Reads the request parameters and sends POST data to the server.
	 */
	public final void run() {
		Callback callback;
		String url, queryString;
		int command;
		synchronized (this) {
			callback = this.callback;
			url = this.url;
			queryString = this.queryString;
			command = this.command;
			worker = null;
			notifyAll();
		}
		// lastResult is stored before the callback so the handler can read it; the callback runs
		// on the worker thread, not the caller's.
		lastResult = post(url, queryString);
		callback.onResult(command);
	}

	/**
	 * Sets a flag to cancel the current request.
	 */
	public final void cancel() {
		cancelled = true;
	}

	/**
	 * Submit a request to the server and return the text response. Tries up to four times.
	 */
	private ServerReply post(String url, String queryString) {
		// Resetting the flag here means a cancel() issued before this call has no effect on it.
		cancelled = false;

		// Up to four attempts; an exception leaves data null and moves on to the next attempt,
		// while a cancel at any check stops all attempts and yields a null reply.
		for (int i = 0; i < 4; ++i) {
			isProcessing = true;
			HttpConnection http = null;
			OutputStream os = null;
			InputStream is = null;
			byte[] data = null;
			try {
				http = (HttpConnection)Connector.open(url, Connector.READ_WRITE, true);
				http.setRequestMethod("POST");
				http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

				/*
				 * Send POST query string
				 */
				if (cancelled) break;
				os = http.openOutputStream();
				os.write(queryString.getBytes());

				/*
				 * Receive response
				 */
				if (cancelled) break;
				// Asking for the response code sends the request and waits for the reply headers;
				// the code itself is not checked.
				@SuppressWarnings("unused") int code = ((http.getResponseCode()));

				if (cancelled) break;
				ContentConnection con = (ContentConnection)http;
				int length = (int)con.getLength();

				/*
				 * Read downloaded bytes
				 */
				is = http.openInputStream();
				// getLength returns -1 when no Content-Length header is sent.
				if (length > 0) {
					data = new byte[length]; //The ContentLength is given
					int count = 0;
					int read = 0;
					while (count != length && read != -1) {
						read = is.read(data, count, length - count);
						count += read;
					}
				}
				else { // The ContentLength is not given
					// Without a length the body is held in at most 2000 bytes, then trimmed to the
					// count read.
					data = new byte[2000]; // Assume a max size
					int ch;
					int count = 0;
					while ((ch = is.read()) != -1 && !cancelled) {
						data[count++] = (byte)ch;
					}
					// Resize the buffer
					byte[] temp = new byte[count];
					for (int j = 0; j < count; j++) {
						temp[j] = data[j];
					}
					data = temp;
				}

				if (cancelled) break;
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			finally {
				try {
					if (os != null) {
						os.close();
					}
					if (is != null) {
						is.close();
					}
					if (http != null) {
						http.close();
					}
				}
				catch (Exception e) {}
			}

			if (data != null && !cancelled) {
				try {
					isProcessing = false;
					String requestResult = new String(data, "UTF-8");
					return new ServerReply(requestResult);
				}
				catch (UnsupportedEncodingException ex) {
					ex.printStackTrace();
				}
			}
			isProcessing = false;
		}
		isProcessing = false;
		// ServerReply(null) stands for every failed or cancelled request.
		return new ServerReply(null); // All post attempts have failed or were cancelled
	}

	/**
	 * Sends a game action payload to the server.
	 */
	public final synchronized ServerReply sendCommand(int target, int command, int sourceSeat, String payload) {
		String sourceSeatString = "";
		// uid carries the source seat here, and is empty when sourceSeat is -1.
		if (sourceSeat != -1) {
			sourceSeatString = sourceSeat + "";
		}

		String query = "cl=1&a=27&lid=" + NetworkClient.lobbyKey + "&uid=" + sourceSeatString + "&rid=" + room.id + "&pid=" + target + "&cmd=" + command + "&val=" + payload;

		return post(NetworkClient.gameUrl, query);
	}

	/**
	 * Sends an async game action payload to the server.
	 */
	public final synchronized void sendCommandAsync(int target, int command, int sourceSeat, String payload, Callback handler) {
		String sourceSeatString = "";
		if (sourceSeat != -1) {
			sourceSeatString = sourceSeat + "";
		}

		String query = "cl=1&a=27&lid=" + NetworkClient.lobbyKey + "&uid=" + sourceSeatString + "&rid=" + room.id + "&pid=" + target + "&cmd=" + command + "&val=" + payload;

		startRequest(NetworkClient.gameUrl, query, handler, 27);
	}

	/**
	 * Sends the current seat and the target seat to the server.
	 */
	public final synchronized ServerReply sendTarget(int currentSeat, int nextSeat) {
		String query = "cl=1&a=26&lid=" + NetworkClient.lobbyKey + "&rid=" + room.id + "&pid=" + currentSeat + "&wpid=" + nextSeat;
		return post(NetworkClient.gameUrl, query);
	}

	/**
	 * Gets info for the specified seat.
	 */
	public final synchronized ServerReply fetchPlayerInfo(int seat) {
		String query = "cl=1&a=31&lid=" + NetworkClient.lobbyKey + "&rid=" + room.id + "&pid=" + seat + "&uid=" + userId;
		return post(NetworkClient.gameUrl, query);
	}

	/**
	 * Register the server-assigned room ID.
	 */
	public final void setRoomId(int rid) {
		room.id = rid;
	}
}
