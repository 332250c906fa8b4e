/*
 * Runs a singleton full-screen canvas whose loop thread works as a state machine. State -1 shows
 * each of the listener's splashes for its delay. State 0 requests the first scene, state 3
 * releases the old scene, state 4 swaps in the next scene, state 1 shows it, and state 2 runs
 * frames paced by the scene's getElapsed. Any thread may call requestScene, which stores the scene
 * and sets the state. Keys reach the scene only in state 2. finishLoop sets a flag that ends run,
 * which then calls the listener's runLoopFinished.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/* The main run loop, handles scenes transition */
public final class RunLoop extends DrawingCanvas implements Runnable {

    public GameMidlet listener;
    private boolean progressDirty = false;
    private static RunLoop instance = null;
    /**
     * Static and shared. run clears it at its start, so setting it before startLoop has no effect.
     */
    private static boolean stopped = false;
    private Renderable currentScene = null;
    private Renderable nextScene = null;
    /**
     * -1 splash, 0 first scene request, 1 show, 2 running frames, 3 release the old scene, 4 swap
     * in nextScene.
     */
    private int state;
    private int splashIndex = -1;
    private long splashStartTime;
    private boolean splashStarting = true;
    
    private static long lastGcTime = 0;
    private int progressValue = 0;
    /**
     * Volatile because it is written by startLoop but belongs to another thread.
     */
    private volatile Thread loopThread = null;

    public static void init(int w, int h) {
        instance = new RunLoop(w, h);
    }

    public static RunLoop getInstance() {
        if (instance == null) {
            System.out.println("Use RunLoop.init(<screen geometry>) before call this method!!!");
        }
        return instance;
    }

    private RunLoop(int w, int h) {
        super(w, h);

        state = -1;
        this.setFullScreenMode(true);
    }

    private RunLoop() {
        state = -1;

        boolean fixed = false;
        int currentHeight = this.getHeight();
        this.setFullScreenMode(true);
        fixed = currentHeight == this.getHeight();
        // If entering full-screen mode leaves the height unchanged, a 208 px height is used
        // instead of the canvas height.
        if (fixed) {
           DrawingCanvas.setScreenSize(this.getWidth(), 208) ;
        }
        else
        {
           DrawingCanvas.setScreenSize(this.getWidth(), this.getHeight());

        }
    }

    public final void finishLoop() {
        // run() tells the listener once the loop has stopped.
        stopped = true;

    }

    public final void startLoop() {
        this.loopThread = new Thread(this);
        this.loopThread.start();
    }

    public final void keyRepeated(int kc) {
    }

    public final void keyPressed(int kc) {

        // Keys pressed during splashes or scene switches are dropped.
        if (this.state != 2) {
            return;
        }
        if (currentScene != null) {
            currentScene.tick(kc);
        }
    }

    public final void keyReleased(int kc) {
    }

    public final void showNotify() {
        // Re-initialises the current scene each time the canvas becomes visible again.
        if (currentScene != null) {
            currentScene.init();
        }
    }

    public final void hideNotify() {
    }

    public final void requestScene(Renderable newScene) {
        // With a scene running, state 3 releases it before the swap. The very first request goes
        // straight to the swap in state 4.
        if (this.currentScene != null) {
            this.nextScene = newScene;
            this.state = 3;
        } else {
            this.nextScene = newScene;
            this.state = 4;
        }
    }

    public final void run() {
        stopped = false;

        Thread.currentThread();
        while (!stopped) {
            switch (this.state) {
                case -1:
                    // Each splash starts by stepping the index, preparing the splash and painting
                    // it once. Later passes only poll the clock until the delay is over. With 3
                    // splashes, index 3 moves on to state 0.
                    if (splashStarting) {
                        splashStarting = false;
                        splashStartTime = System.currentTimeMillis();
                        splashIndex++;
                        if (splashIndex < listener.splashesCount()) {
                            listener.prepareSplash(splashIndex);
                            this.repaint();
                            this.serviceRepaints();
                        } else {
                            this.state = 0;
                        }
                    } else {
                        // This polls without sleeping until the splash delay has passed.
                        splashStarting = System.currentTimeMillis() - splashStartTime >= listener.splashDelay(this.splashIndex);
                    }
                    break;
                case 0:

                    this.requestScene(listener.initialScene());
                    // The first request finds no current scene, so it sets state 4 and the swap
                    // happens on the next pass.
                    listener.loadingFinished();
                    break;

                case 1:
                    this.currentScene.show();
                    listener.sceneActivated(this.currentScene);

                    this.state = 2;
                    break;
                case 2:
                    long startTime = System.currentTimeMillis();

                    if (lastGcTime + 14000 > startTime) {
                        lastGcTime = startTime;
                    }

                    this.currentScene.hide();
                    this.repaint();
                    this.serviceRepaints();
                    long spent;
                    spent = System.currentTimeMillis() - startTime;

                    // Sleeps for the rest of the frame budget. For example, with getElapsed 50 and
                    // 12 ms spent, it sleeps 38 ms, and it only yields once the budget is used up.
                    if (spent < this.currentScene.getElapsed()) {
                        try {
                            Thread.sleep(this.currentScene.getElapsed() - spent);
                        } catch (Exception e) {
                        }
                    } else {
                        Thread.yield();
                    }

                    break;
                case 3:

                    this.currentScene.release();
                    listener.sceneDeactivated(this.currentScene);

                    this.state = 4;
                    break;
                case 4:

                    this.currentScene = nextScene;
                    // Clearing nextScene leaves only currentScene holding the new scene.
                    nextScene = null;
                    this.state = 1;

                    if (listener.shouldCallGCOnSwitch()) {
                        System.gc();
                        try {
                            Thread.sleep(60);
                        } catch (Exception e) {
                        }
                    }
                    break;
            }

        }
        // Only a scene that was in the running state is released on exit.
        if (this.currentScene != null && this.state == 2) {
            this.currentScene.release();
        }
        listener.runLoopFinished();
    }

    public static void clipToScreen(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Paints one frame of the game
     *
     * @param g
     */
    public final void paint(Graphics g) {
        clipToScreen(g);

        // A pending progress frame takes priority over everything else and is drawn once for each
        // setProgress call.
        if (progressDirty) {
            listener.drawProgress(g, progressValue);
            progressDirty = false;
            return;
        }

        // Nothing is drawn before the first splash has been prepared, since splashIndex starts at
        // -1.
        if (this.state == -1 && splashIndex >= 0) {
            listener.drawSplash(g, splashIndex);
            return;
        }

        // The show, release and swap states paint nothing.
        if (this.state == 2) {
            currentScene.draw(g);
            return;
        }

    }

    public final void setProgress(int value) {
        this.progressValue = value;
        progressDirty = true;
        this.repaint();
    }
}
