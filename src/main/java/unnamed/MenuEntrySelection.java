package unnamed;

// Menu entry that commits a selection, over the network when required
public final class MenuEntrySelection extends MenuEntry implements Callback
{
	// Set while a selection is pending
	public volatile boolean ready;
	
	private int selected, lastCommit;

	// Construct a copy of an existing menu entry
	public static MenuEntrySelection copyOf(MenuEntry e)
	{
		// Only label, value and offsets are copied; seat and ready stay unset.
		MenuEntrySelection copy = new MenuEntrySelection(e.label, e.value);
		copy.offsetX = e.offsetX;
		copy.offsetY = e.offsetY;
		return copy;
	}

	// Constructor
	public MenuEntrySelection(String label, int i)
	{
		super(label, i);
	}
	
	// Commit the selection: send it over the network, or pass it to the seat directly
	public final void commit(int type)
	{
		// Commits are ignored until setLevel arms the entry.
		if(ready == false) return;
		selected = type;
		// When sent, ready stays true until onResult handles the reply.
		if(TableController.getInstance().ready) sendSelection();
		else { ready = false; seat.onAction(lastCommit, selected); }
	}
	
	// Post: "ready" indicated if "commit(*)" should be called
	public final void setLevel(int parm)
	{
		lastCommit = parm;
		ready = true;
	}
	
	private void sendSelection()
	{
		// This entry is the callback, so the reply arrives in onResult.
		NetworkClient.getInstance().sendCommandAsync(seat.seatIndex, 1, seat.view.value,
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
			// Any code other than 1 ends the game, yet the seat still receives the action.
			if(r.code != 1)
				CardGame.instance.finishWith(r.code);
			ready = false;
			seat.onAction(lastCommit, selected);
		}
	}

}
