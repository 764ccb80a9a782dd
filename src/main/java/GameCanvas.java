/*
 * Full-screen canvas that runs the game on its own thread, which handles keys, updates the current
 * screen and repaints it in a paced loop. Screen objects are built once in initScreens and swapped
 * in by setScreen, which frees the old screen's images and loads the new one's. keyPressed only
 * stores the key code and raises a static flag, and the loop consumes both. hideNotify stops the
 * sound player, and showNotify turns sound off for some screens.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends FullCanvas implements Runnable {
    /**
     * Used only once the loop in run ends, to exit the MIDlet.
     */
    public ChessMIDlet midlet;
    public int screenWidth;
    public int screenHeight;
    private final int idleDelay = 25;
    /**
     * Target frame length in milliseconds, 25 frames per second at most.
     */
    private final int frameInterval = 40;
    private long frameStartTime;
    private long frameElapsed;
    public SoundPlayer soundPlayer;
    /**
     * Holds only the latest key: a second press before the loop reads it overwrites the first.
     */
    public int keyCode;
    
    /**
     * Static, written by keyPressed and cleared by both the game loop and setScreen.
     */
    public static boolean keyPending;
    public LoadingScreen loadingScreen;
    private Screen currentScreen;
    private Screen pendingScreen;
    private LogoScreen logoScreen;
    public MenuScreen menuScreen;
    private DifficultyScreen difficultyScreen;
    private RemainsScreen remainsScreen;
    private GameScreen gameScreen;
    public ChessMenuScreen chessMenuScreen;
    private SettingsScreen settingsScreen;
    private HelpScreen helpScreen;
    private AboutScreen aboutScreen;
    private StoryScreen storyScreen;
    
    /**
     * Screen ids for setScreen; each maps to one screen object in its switch.
     */
    public final byte SCREEN_LOGO = 0;
    public final byte SCREEN_MENU = 1;
    public final byte SCREEN_DIFFICULTY = 2;
    public final byte SCREEN_REMAINS = 3;
    public final byte SCREEN_GAME = 4;
    public final byte SCREEN_CHESS_MENU = 5;
    public final byte SCREEN_SETTINGS = 6;
    public final byte SCREEN_HELP = 7;
    public final byte SCREEN_ABOUT = 8;
    public final byte SCREEN_LOADING = 9;
    public final byte SCREEN_STORY = 10;
    
    private Thread gameThread;

    public GameCanvas(ChessMIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        screenWidth = UiHelper.SCREEN_WIDTH;
        screenHeight = UiHelper.SCREEN_HEIGHT;
    }

    public void initScreens() {
        soundPlayer = new SoundPlayer();
        loadingScreen = new LoadingScreen();
        logoScreen = new LogoScreen();
        menuScreen = new MenuScreen();
        difficultyScreen = new DifficultyScreen();
        remainsScreen = new RemainsScreen();
        gameScreen = new GameScreen();
        chessMenuScreen = new ChessMenuScreen();
        settingsScreen = new SettingsScreen();
        helpScreen = new HelpScreen();
        aboutScreen = new AboutScreen();
        storyScreen = new StoryScreen();
        // The first screen is set before the thread starts, so run never finds currentScreen null
        // on its first frame.
        setScreen(SCREEN_LOGO);
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Runs on every screen change, including a change to the screen already shown.
     */
    public void setScreen(byte screen) {
        if (currentScreen != null) {
            // The outgoing screen frees its images before the incoming screen loads its own, so
            // both sets are not held together.
            currentScreen.releaseImages();
            currentScreen = null;
            try {
                Thread.sleep(150);
            } catch (Exception e) {
            }
        }
        
        switch (screen) {
        case SCREEN_LOGO:
            currentScreen = logoScreen;
            break;
        case SCREEN_MENU:
            currentScreen = menuScreen;
            break;
        case SCREEN_DIFFICULTY:
            currentScreen = difficultyScreen;
            break;
        case SCREEN_REMAINS:
            currentScreen = remainsScreen;
            break;
        case SCREEN_GAME:
            currentScreen = gameScreen;
            break;
        case SCREEN_CHESS_MENU:
            currentScreen = chessMenuScreen;
            break;
        case SCREEN_SETTINGS:
            currentScreen = settingsScreen;
            break;
        case SCREEN_HELP:
            currentScreen = helpScreen;
            break;
        case SCREEN_ABOUT:
            currentScreen = aboutScreen;
            break;
        case SCREEN_LOADING:
            currentScreen = loadingScreen;
            break;
        case SCREEN_STORY:
            currentScreen = storyScreen;
            break;
        default:
            break;
        }
        
        // The new screen loads its images and then has reset called each time it is entered.
        currentScreen.loadImages();
        currentScreen.reset();
        // Drops any key pressed before the switch, so it is not delivered to the new screen.
        keyPending = false;
    }

    protected void paint(Graphics graphics) {
    	graphics.setFont(UiHelper.font);
        // setScreen leaves currentScreen null while it switches screens
        Screen screen = currentScreen;
        if (screen != null) {
            screen.paint(graphics);
        }
    }

    public void keyPressed(int code) {
        keyCode = code;
        keyPending = true;
    }

    /**
     * Each frame handles a key, updates, paints, then sleeps out the rest of the 40 ms frame. A 15
     * ms frame sleeps 25 ms; a frame of 40 ms or more does not sleep. The loop ends and the MIDlet
     * exits once UiHelper.exitRequested is true.
     */
    public void run() {
        while (!UiHelper.exitRequested) {
            frameStartTime = System.currentTimeMillis();
            
            if (keyPending) {
                // cleared first, so a key pressed while onKey runs waits for the next frame
                keyPending = false;
                currentScreen.onKey(keyCode);
            }
            
            currentScreen.update();
            // serviceRepaints blocks until paint has run, so frameElapsed includes drawing time.
            repaint(0, 0, screenWidth, screenHeight);
            serviceRepaints();
            
            frameElapsed = System.currentTimeMillis() - frameStartTime;
            if (frameElapsed < frameInterval) {
                try {
                    Thread.sleep(frameInterval - frameElapsed);
                    Thread.yield();
                } catch (Exception e) {
                }
            }
        }
        // Reached once UiHelper.exitRequested turns true.
        midlet.exit();
    }
    
    public void showNotify() {
        // On these four screens, becoming visible again always leaves sound off.
        if (currentScreen == menuScreen || currentScreen == settingsScreen || currentScreen == helpScreen || currentScreen == aboutScreen) {
            SoundPlayer.soundOn = false;
        } else if (currentScreen == difficultyScreen) {
            // On the difficulty screen, sound is turned off only while its screenState is 2.
            if (DifficultyScreen.screenState == 2) {
                SoundPlayer.soundOn = false;
            }
        }
    }
    
    public void hideNotify() {
    	// Called when the canvas is hidden, so sound does not keep playing in the background.
    	UiHelper.sound.stop();
    }
}
