/*
 * Animated loading screen: each update advances a frame counter that cycles a four-image flying
 * sprite around a central chessman picture and pulses dots after the text. Once frame exceeds 18
 * and tickAndRepaint has been called at least three times, it switches to the difficulty screen
 * and starts the sound.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoadingScreen implements Screen {
    private Image chessmanImage;
    private Image[] flyFrames;
    /**
     * Centres for fly frames 0 to 3, indexed like flyFrames. They are read from UiHelper.screen at
     * construction, so the screen must exist first.
     */
    private int[][] frameOffsets = {{UiHelper.screen.screenWidth / 2, 20}, {40, 110}, {UiHelper.screen.screenWidth / 2, 200}, {200, 110}};
    private int chessY = 110;
    private String loadingText = "读取中";
    private int textX = 0;
    private int textY = 0;
    private int textWidth;
    private int readyTicks = 0;
    private int frame;

    public LoadingScreen() {
        textWidth = UiHelper.font.stringWidth(loadingText);
        textX = (UiHelper.screen.screenWidth - textWidth) / 2 - 15;
        textY = UiHelper.screen.screenHeight - 3 * UiHelper.fontHeight;
        flyFrames = new Image[4];
        // A failed load is swallowed, leaving that image and the ones after it null.
        try {
            flyFrames[0] = Image.createImage("/img/character_fly_1.png");
            flyFrames[1] = Image.createImage("/img/character_fly_2.png");
            flyFrames[2] = Image.createImage("/img/character_fly_3.png");
            flyFrames[3] = Image.createImage("/img/character_fly_4.png");
            chessmanImage = Image.createImage("/img/chessman.png");
        } catch (Exception e) {
        }
    }

    public void tickAndRepaint() {
        readyTicks++;
        UiHelper.screen.repaint();
        UiHelper.screen.serviceRepaints();
    }

    public void reset() {
        readyTicks = 0;
        frame = 0;
    }

    public void update() {
        frame++;
        if (frame > 1000) { //防止计数过大
            frame = 0;
        }
        if ((frame > 18) && (readyTicks > 2)) {
            UiHelper.screen.setScreen(UiHelper.screen.SCREEN_DIFFICULTY);
            UiHelper.sound.play();
        }
    }

    public void paint(Graphics g) {
        UiHelper.fillBlack(g);
        g.setColor(0xffffff);
        g.drawImage(chessmanImage, UiHelper.screen.screenWidth / 2, chessY, Graphics.TOP | Graphics.HCENTER);
        // The sprite index advances every two frames: frame 10 gives index 1, drawn centred at
        // (40,110).
        g.drawImage(flyFrames[(frame / 2) % 4], frameOffsets[(frame / 2) % 4][0], frameOffsets[(frame / 2) % 4][1], Graphics.VCENTER | Graphics.HCENTER);
        // Dots change every four frames in a four-phase cycle; phases 0 and 3 both show the bare
        // text.
        if ((frame / 4) % 4 == 0) {
            g.drawString(loadingText, textX, textY, Graphics.TOP | Graphics.LEFT);
        } else if ((frame / 4) % 4 == 1) {
            g.drawString(loadingText + "...", textX, textY, Graphics.TOP | Graphics.LEFT);
        } else if ((frame / 4) % 4 == 2) {
            g.drawString(loadingText + "......", textX, textY, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawString(loadingText, textX, textY, Graphics.TOP | Graphics.LEFT);
        }

    }

    public void onKey(int keyCode) {
    }

    public void loadImages() {
    }

    public void releaseImages() {
    }
}
