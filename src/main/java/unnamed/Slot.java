package unnamed;

public class Slot extends MenuItem2 {
	public LinkedNode partner;

	public Slot(ActionHandler listener, int alignment, String speechId) {
		super(listener, alignment, speechId);
	}

	public int getType() {
		return 1;
	}

	/**
	 * Links run after super.activate; a null partner or listener only skips its own side.
	 */
	public final void activate() {
		super.activate();
		// Link the partner and the current item to each other
		if (partner != null) {
			partner.linked = listener;
		}

		if (listener != null) {
			listener.linkedNode = partner;
		}

	}
}
