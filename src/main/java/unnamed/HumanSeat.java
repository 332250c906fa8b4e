package unnamed;

// The seat of the person at this phone: commits the chosen option, over the network when required
public final class HumanSeat extends Seat implements Callback
{
	// Set while a selection is pending
	public volatile boolean ready;
	
	private int selected, phase;

	// Construct a copy of an existing seat
	public static HumanSeat copyOf(Seat e)
	{
		// Only name, user id, avatar and slot are copied; player and ready stay unset.
		HumanSeat copy = new HumanSeat(e.name, e.userId);
		copy.avatar = e.avatar;
		copy.slot = e.slot;
		return copy;
	}

	// Constructor
	public HumanSeat(String name, int userId)
	{
		super(name, userId);
	}
	
	// Commit the selection: send it over the network, or pass it to the player directly
	public final void commit(int option)
	{
		// Commits are ignored until requestMove arms the seat.
		if(ready == false) return;
		selected = option;
		// When sent, ready stays true until onResult handles the reply.
		if(TableController.getInstance().ready) sendSelection();
		else { ready = false; player.onAction(phase, selected); }
	}
	
	// Post: "ready" indicated if "commit(*)" should be called
	public final void requestMove(int phase)
	{
		this.phase = phase;
		ready = true;
	}
	
	private void sendSelection()
	{
		// This seat is the callback, so the reply arrives in onResult.
		NetworkClient.getInstance().sendCommandAsync(player.seatIndex, 1, player.seat.userId,
			"" + selected, this);
	}
	
	// Handle the network reply: retry, or finish the selection
	public final void onResult(int dummy)
	{
		ServerReply r = NetworkClient.getInstance().lastResult;
		// Code 5 retries every second with no limit, blocking the calling thread.
		if(r.code == 5)
		{
			// wait before retrying
			try { Thread.sleep(1000L); }
			catch(InterruptedException ex) { }
			sendSelection();
		} // done retrying
		else
		{
			// Any code other than 1 ends the game, yet the player still receives the action.
			if(r.code != 1)
				CardGame.instance.finishWith(r.code);
			ready = false;
			player.onAction(phase, selected);
		}
	}

}
