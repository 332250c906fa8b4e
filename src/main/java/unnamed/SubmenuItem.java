package unnamed;

public class SubmenuItem extends MenuItem {
	public Menu submenu;

	public SubmenuItem(ActionHandler owner, int id, String text) {
		super(owner, id, text);
	}

	public int getType() {
		return 1;
	}

	/**
	 * Links run after super.activate; a null submenu or menu only skips its own side.
	 */
	public final void activate() {
		super.activate();
		// Link the submenu and this item's menu to each other
		if (submenu != null) {
			submenu.parent = menu;
		}

		if (menu != null) {
			menu.submenu = submenu;
		}

	}
}
