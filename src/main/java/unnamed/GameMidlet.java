/*
 * Serves as the application entry point and as the listener that drives the run loop's lifecycle.
 * The constructor installs a 240x320 full-screen RunLoop as the visible display. On the first
 * startApp it loads preferences and five resource packs, builds the menu scenes, then starts the
 * loop thread. The loop calls back here for splash counts, timing, images and drawing, for the
 * loading progress bar, for the first scene and for the final shutdown. The startPlaying,
 * showRoomManager and showMainMenu methods switch scenes by asking the loop for a new scene.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {

    public static GameMidlet instance = null;
    public static Font LOADING_SCREEN_TEXT_F = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public Image logoImage;
    public Image splashBackground;
    public CardGame.GameScreen gameScreen;
    public MainMenu mainMenuScene;
    public Menu.RoomManager roomManagerScene;
    public PrefsStore loadingScene;
    /**
     * Shared across instances and loaded lazily by the first drawProgress call that can read the
     * image.
     */
    public static SpriteSheet loadingBar;

    public GameMidlet() {
        Display display = Display.getDisplay(this);

        // Must run before any RunLoop.getInstance call, which otherwise prints a warning and
        // returns null.
        RunLoop.init(240, 320);

        RunLoop.getInstance().listener = this;

        display.setCurrent(RunLoop.getInstance());

        instance = this;
    }

    public void startApp() {
        // A resume after pauseApp finds the loop and the scenes running.
        if (mainMenuScene != null) {
            return;
        }
        loadingScene = PrefsStore.getInstance();
        PrefsStore.load();

        // All five packs share one try, so a failure in one pack prints a trace and skips the
        // packs after it, while startup still carries on.
        try {
            ResourceLoader.loadPack("/0.pak");
            ResourceLoader.loadPack("/1.pak");
            ResourceLoader.loadPack("/2.pak");
            ResourceLoader.loadPack("/3.pak");
            ResourceLoader.loadPack("/4.pak");

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Both scenes must exist before the loop starts, because the loop later asks initialScene
        // for mainMenuScene and runs whatever it returns.
        mainMenuScene = new MainMenu();
        roomManagerScene = new Menu.RoomManager();
        RunLoop.getInstance().startLoop();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /*##----------------------------------------------------------------------------------------- 
     ###
     #####   Run Loop interface 
     ###
     ##-----------------------------------------------------------------------------------------*/
    public int splashesCount() {
        // Indices 0 and 1 are logo screens on white, and index 2 is the splash drawn on black with
        // an extra background image.
        return 3;
    }

    public long splashDelay(int splashIndex) {
        // Every splash stays up for 2000 ms, so the three splashes take about 6 seconds before
        // loading finishes.
        return 2000;
    }

    /**
     * The run loop calls this once per splash, just before it paints that splash. A failed load
     * only prints a trace and leaves the fields as they were.
     */
    public void prepareSplash(int splashIndex) {
        try {
            if (splashIndex == 0) {
                this.logoImage = ResourceLoader.loadImage("/logo.png");
            } else if (splashIndex == 1) {
                this.logoImage = ResourceLoader.loadImage("/intro.png");
            } else {
                this.logoImage = null;
                this.logoImage = ResourceLoader.loadImage("/splash_bg.png");
                this.splashBackground = ResourceLoader.loadImage("/prsplash.png");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadingFinished() {
        // Releases the splash logo once the first scene has been requested. splashBackground is
        // kept.
        logoImage = null;
    }

    public Renderable initialScene() {
        return mainMenuScene;
    }

    public void sceneDeactivated(Renderable finalActor) {
    }

    public void sceneActivated(Renderable finalActor) {
    }

    public boolean shouldCallGCOnSwitch() {
        // Returning true makes RunLoop run System.gc and pause 60 ms on every scene swap.
        return true;
    }

    public void runLoopFinished() {
        notifyDestroyed();
    }
    /*##-----------------------------------------------------------------------------------------#
     #####   Splash Drawing stuff
     ##-----------------------------------------------------------------------------------------*/

    public void drawSplash(Graphics g, int splashIndex) {
        if (splashIndex == 0 || splashIndex == 1) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, 240, 320);

            // 240 >> 1 and 320 >> 1 give the screen centre (120, 160).
            g.drawImage(logoImage, 240 >> 1, 320 >> 1, Graphics.HCENTER | Graphics.VCENTER);

        } else {
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            g.drawImage(this.logoImage, 240 >> 1, 320 >> 1, Graphics.HCENTER | Graphics.VCENTER);

            if (this.splashBackground != null) {
                // Anchored by its bottom-right corner to the screen corner.
                g.drawImage(this.splashBackground, 240, 320, Graphics.BOTTOM | Graphics.RIGHT);
            }

        }
    }

    public void drawProgress(Graphics g, int percent) {

        RunLoop.getInstance();
        RunLoop.clipToScreen(g);

        // Clear screen
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);

        g.setColor(0x6e0b0b);

        // Draws a 124x12 dark red box and then a 122x10 black box inside it, leaving a 1 px red
        // border around the bar.
        g.fillRect(58, 225, 124, 12);
        g.setColor(0);
        g.fillRect(59, 226, 122, 10);

        // Maps the percentage onto at most 120 px. For example, 50 gives 60 px and 100 gives 120
        // px, which fills x 60 to 180 inside the black area.
        int p = 120 * percent / 100;
        g.setColor(0xffd400);
        g.fillRect(60, 227, p, 8);
        
        Image img;

        // A null image leaves loadingBar null, so the load is tried again on the next progress
        // frame.
        if (loadingBar == null) {
            img = ResourceLoader.loadImage("/prload.png");
            if (img != null) {
                loadingBar = new SpriteSheet(img, img.getWidth(), img.getHeight());
            }
        }


        if (loadingBar != null) {
            int w = loadingBar.frameWidth(0);
            int h = loadingBar.frameHeight(0);
            loadingBar.drawFrameAt(g, (240 - w) / 2, (320 - h) / 2, 0);
        }
    }

    public void startPlaying() {
        // The screen is handed to CardGame before the game thread starts, so that thread sees it
        // from its first step.
        gameScreen = new CardGame.GameScreen();
        CardGame.instance.screen = gameScreen;

        Thread t = new Thread(CardGame.instance);
        t.start();

        RunLoop.getInstance().requestScene(gameScreen);
    }

    public void showRoomManager() {
        RunLoop.getInstance().requestScene(roomManagerScene);
    }

    public void showMainMenu() {
        RunLoop.getInstance().requestScene(mainMenuScene);
    }
}
