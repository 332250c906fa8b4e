package unnamed;

// Who moves for a player: the person at this phone, a computer player, or a player online
public abstract class Seat
{
	// Name, user id, avatar and room slot, as the server lists them
	public String name;
	public int userId;
	public int avatar, slot;
	// The player this seat moves for
	public Player player;

	// Constructor
	public Seat(String name, int userId)
	{
		this.name = name;
		this.userId = userId;
	}

	// Asks for the player's move in the given phase; it arrives through Player.onAction
	public abstract void requestMove(int phase);
}
