/*
 * Builds the main menu from six items whose ids index the localized item texts, draws it as a
 * framed column over a background, and lets Menu route keys back here for labels and actions.
 * Texts load in show and reload when the language changes, so show must run before draw. Items
 * start an offline game, open the online lobby, cycle the language, toggle the stored sound
 * setting, or end the run loop.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The first scene after the splashes: the two offline games, the online lobby, the settings and
 * exit.
 */
public final class MainMenu implements Renderable, ActionHandler {

    private static final int PLAY_1 = 0;
    private static final int PLAY_2 = 1;
    private static final int ONLINE = 2;
    private static final int LANGUAGE = 3;
    private static final int SOUND = 4;
    private static final int EXIT = 5;
    private String[] itemKeys = {"IDM_PLAY_1", "IDM_PLAY_2", "IDM_ONLINE", "IDM_LANGUAGE", "IDM_SOUNDOFF", "IDM_EXIT"};
    private String[] itemTexts = new String[itemKeys.length];
    private String soundOnText;
    private String[] buttonKeys = {"CID_SELECT"};
    private String[] buttonTexts = new String[buttonKeys.length];
    private String titleText;
    public Menu menu;
    private Image background;

    public MainMenu() {
        // The stored sound setting applies from the start.
        SoundPlayer.setEnabled(PrefsStore.soundOff == 0);
    }

    private void loadStrings() {
        // Every text is uppercased once here, and the language index from PrefsStore picks which
        // localization is used.
        String language = Config.languages[PrefsStore.language];
        for (int i = 0; i < itemKeys.length; i++) {
            itemTexts[i] = LocalizedStrings.localize(itemKeys[i], language).toUpperCase();
        }
        soundOnText = LocalizedStrings.localize("IDM_SOUNDON", language).toUpperCase();
        for (int i = 0; i < buttonKeys.length; i++) {
            buttonTexts[i] = LocalizedStrings.localize(buttonKeys[i], language).toUpperCase();
        }
        titleText = LocalizedStrings.localize("ID_TITLE", language).toUpperCase();
        LocalizedStrings.reset();
    }

    public void init() {
    }

    public void tick(int key) {
        // Code -1 calls moveDown, which selects the previous item, and -2 the next; -3 and -4 pass
        // commands 8 and 7 to the selected item, and -5 and -6 both pass select, command 1.
        switch (KeyMapper.toSoftKey(key)) {
            case -1:
                menu.moveDown();
                break;
            case -2:
                menu.moveUp();
                break;
            case -3:
                menu.handle(new SoftKey(8));
                break;
            case -4:
                menu.handle(new SoftKey(7));
                break;
            case -5:
            case -6:
                menu.handle(new SoftKey(1));
                break;
        }
    }

    public long getElapsed() {
        return CardGame.GameScreen.TIME_UNIT;
    }

    public void show() {
        loadStrings();
        background = ResourceLoader.loadImage("/game_bg.png");
        menu = new Menu();
        for (int i = 0; i < itemKeys.length; i++) {
            if (i == LANGUAGE) {
                IndexedItem language = new IndexedItem(this, i, null);
                language.setRange(Config.languages.length, PrefsStore.language);
                menu.add(language);
            } else {
                menu.add(new MenuItem(this, i, null));
            }
        }
    }

    public void hide() {
        // The + binds before the &, so the counter goes from 65535 back to 0; drawRow cycles the
        // highlight colour with it.
        Config.frameCounter = Config.frameCounter + 1 & 0xffff;
    }

    public void release() {
        background = null;
    }

    public void draw(Graphics g) {
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        Drawing.drawTitleBox(g, titleText, 0, 24, 240, 24, 9636874, 14394115, 255);
        // Each row is budgeted 22 pixels plus one spare row: six items give 22 * 7 = 154, so y =
        // (320 - 154) / 2 = 83 and the frame spans 79 to 236.
        int height = 22 * (menu.items.size() + 1);
        int y = (320 - height) / 2;
        Drawing.drawFrame(g, 30, y - 4, Drawing.ROW_WIDTH, height + 4, 9636874, 255);
        y = y + 11;
        for (int i = 0; i < menu.items.size(); i++) {
            MenuItem item = (MenuItem) menu.items.elementAt(i);
            Drawing.drawDefault(g, item, 30, y, i == menu.selected);
            y = y + MenuLayout.itemHeight(item) + 4;
        }
        Vector keys = menu.getSoftKeys();
        if (keys.size() > 0) {
            // The label is found by the first soft key's 1-based command; this scene holds only
            // the select text.
            Config.smallFont.drawText(g, buttonTexts[((SoftKey) keys.elementAt(0)).command - 1], 0, 320, Graphics.BOTTOM | Graphics.LEFT);
        }
    }

    public String getLabel(MenuItem item) {
        // With sound off, the sound row shows the text for turning it on.
        if (item.id == SOUND && !SoundPlayer.isEnabled()) {
            return soundOnText;
        }
        return itemTexts[item.id];
    }

    public String getHint(MenuItem item) {
        return Config.languages[((IndexedItem) item).index].toUpperCase();
    }

    public boolean isEnabled(MenuItem item) {
        return true;
    }

    /**
     * The language item steps on with fire as well as with left and right.
     */
    public void onActivate(MenuItem item) {
        switch (item.id) {
            case PLAY_1:
            case PLAY_2:
                // The item id, 0 or 1, doubles as the game type, and the item's menu text names
                // the room.
                TableController.getInstance().room = new Room(Room.noRoomId, itemTexts[item.id], item.id);
                TableController.getInstance().reset();
                GameMidlet.instance.startPlaying();
                break;
            case ONLINE:
                GameMidlet.instance.showRoomManager();
                break;
            case LANGUAGE:
                IndexedItem language = (IndexedItem) item;
                // Wraps past the last language: with three languages, index 2 goes to 0.
                language.setIndex((language.index + 1) % language.count);
                onHighlight(item);
                break;
            case SOUND:
                SoundPlayer.setEnabled(!SoundPlayer.isEnabled());
                // Stored as 0 for on and 1 for off, the same way the constructor reads it.
                PrefsStore.soundOff = SoundPlayer.isEnabled() ? 0 : 1;
                PrefsStore.save();
                break;
            case EXIT:
                RunLoop.getInstance().finishLoop();
                break;
        }
    }

    /**
     * Called when the language item's index changes: the new language is stored and the texts
     * reloaded.
     */
    public void onHighlight(MenuItem item) {
        // Saved before loadStrings, which reads the language from PrefsStore.
        PrefsStore.language = ((IndexedItem) item).index;
        PrefsStore.save();
        loadStrings();
    }
}
