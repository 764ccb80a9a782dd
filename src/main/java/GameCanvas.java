import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends FullCanvas implements Runnable {
    public ChessMIDlet midlet;
    public int screenWidth;
    public int screenHeight;
    private final int idleDelay = 25;
    private final int frameInterval = 40;
    private long frameStartTime;
    private long frameElapsed;
    public SoundPlayer board;
    public int keyCode;
    
    /**
     * Set by keyPressed and cleared by the game loop. A newer key overwrites keyCode, so only the
     * latest key per frame is handled.
     */
    public static boolean keyPending;
    public LoadingScreen settingsScreen;
    private Screen currentScreen;
    private Screen pendingScreen;
    private LogoScreen menuScreen;
    public MenuScreen newGameScreen;
    private DifficultyScreen optionsScreen;
    private RemainsScreen helpScreen;
    private GameScreen aboutScreen;
    public ChessMenuScreen playScreen;
    private SettingsScreen gameOverScreen;
    private HelpScreen loadScreen;
    private AboutScreen saveScreen;
    private StoryScreen scoreScreen;
    
    public final byte SCREEN_MENU = 0;
    public final byte SCREEN_NEW_GAME = 1;
    public final byte SCREEN_OPTIONS = 2;
    public final byte SCREEN_HELP = 3;
    public final byte SCREEN_ABOUT = 4;
    public final byte SCREEN_PLAY = 5;
    public final byte SCREEN_GAME_OVER = 6;
    public final byte SCREEN_LOAD = 7;
    public final byte SCREEN_SAVE = 8;
    public final byte SCREEN_SCORE = 9;
    public final byte SCREEN_SETTINGS = 10;
    
    private Thread gameThread;

    public GameCanvas(ChessMIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        // The size is fixed at 240x320 rather than read from the canvas. Repaint uses these
        // bounds.
        screenWidth = 240;
        screenHeight = 320;
    }

    /**
     * The screens must exist and the menu must be current before the thread starts, because run
     * uses currentScreen without a null check.
     */
    public void initScreens() {
        board = new SoundPlayer();
        settingsScreen = new LoadingScreen();
        menuScreen = new LogoScreen();
        newGameScreen = new MenuScreen();
        optionsScreen = new DifficultyScreen();
        helpScreen = new RemainsScreen();
        aboutScreen = new GameScreen();
        playScreen = new ChessMenuScreen();
        gameOverScreen = new SettingsScreen();
        loadScreen = new HelpScreen();
        saveScreen = new AboutScreen();
        scoreScreen = new StoryScreen();
        setScreen(SCREEN_MENU);
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Releases the old screen's images before loading the new one. Clearing keyPending stops an
     * earlier key from reaching the new screen.
     */
    public void setScreen(byte screen) {
        if (currentScreen != null) {
            currentScreen.releaseImages();
            currentScreen = null;
            try {
                Thread.sleep(150);
            } catch (Exception e) {
            }
        }
        
        switch (screen) {
        case SCREEN_MENU:
            currentScreen = menuScreen;
            break;
        case SCREEN_NEW_GAME:
            currentScreen = newGameScreen;
            break;
        case SCREEN_OPTIONS:
            currentScreen = optionsScreen;
            break;
        case SCREEN_HELP:
            currentScreen = helpScreen;
            break;
        case SCREEN_ABOUT:
            currentScreen = aboutScreen;
            break;
        case SCREEN_PLAY:
            currentScreen = playScreen;
            break;
        case SCREEN_GAME_OVER:
            currentScreen = gameOverScreen;
            break;
        case SCREEN_LOAD:
            currentScreen = loadScreen;
            break;
        case SCREEN_SAVE:
            currentScreen = saveScreen;
            break;
        case SCREEN_SCORE:
            currentScreen = settingsScreen;
            break;
        case SCREEN_SETTINGS:
            currentScreen = scoreScreen;
            break;
        default:
            break;
        }
        
        currentScreen.loadImages();
        currentScreen.reset();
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
     * exits once UiHelper.isReady is true.
     */
    public void run() {
        while (!UiHelper.isReady) {
            frameStartTime = System.currentTimeMillis();
            
            if (keyPending) {
                // cleared first, so a key pressed while onKey runs waits for the next frame
                keyPending = false;
                currentScreen.onKey(keyCode);
            }
            
            currentScreen.update();
            repaint(0, 0, screenWidth, screenHeight);
            // Blocks until paint has run, so the measured frame time includes drawing.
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
        midlet.exit();
    }
    
    public void showNotify() {
        if (currentScreen == newGameScreen || currentScreen == gameOverScreen || currentScreen == loadScreen || currentScreen == saveScreen) {
            SoundPlayer.soundOn = false;
        } else if (currentScreen == optionsScreen) {
            if (DifficultyScreen.screenState == 2) {
                SoundPlayer.soundOn = false;
            }
        }
    }
    
    public void hideNotify() {
    	// Playback stops while the canvas is hidden; showNotify never turns sound back on.
    	UiHelper.sound.stop();
    }
}
