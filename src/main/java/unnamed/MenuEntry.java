package unnamed;

// Menu entry
public abstract class MenuEntry
{
	// Menu-specific data fields
	public String label;
	public int value;
	public int offsetX, offsetY;
	// Local seat cache
	public Player seat;

	// Constructor
	public MenuEntry(String label, int i)
	{
		this.label = label;
		this.value = i;
	}

	// Abstract method to set a selected menu level
	public abstract void setLevel(int i);
}
