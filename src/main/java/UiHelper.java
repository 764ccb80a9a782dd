/*
 * Static state and drawing helpers shared by the screens: the sound player, the save store, the
 * current GameCanvas, a small system font with its measurements, and key codes. The key constants
 * mix negative codes for the direction, fire and soft keys with the character codes of digit keys,
 * so screens compare raw key codes against both kinds. screen is not set here, and it must be
 * assigned before RemainsScreen is constructed, since that class reads its width in a field
 * initialiser.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class UiHelper {

    public static SoundPlayer sound = new SoundPlayer();
    public static ChessStore saveManager = new ChessStore();
    public static GameCanvas screen;
    public static final int SCREEN_WIDTH = 240;
    public static final int SCREEN_HEIGHT = 320;
    public static boolean exitRequested = false;
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Width of one CJK glyph; the screens place the right soft-key label 2 * cjkCharWidth + 1 px
     * from the right edge, which fits two characters.
     */
    public static int cjkCharWidth = font.charWidth('否');
    public static int fontHeight = font.getHeight();

    public static final int KEY_UP = -1;
    public static final int KEY_DOWN = -2;
    public static final int KEY_LEFT = -3;
    public static final int KEY_RIGHT = -4;
    public static final int KEY_FIRE = -5;
    public static final int KEY_LEFT_SOFT = -6;
    public static final int KEY_RIGHT_SOFT = -7;
    public static final int KEY_1 = '1';
    public static final int KEY_2 = '2';
    public static final int KEY_4 = '4';
    public static final int KEY_5 = '5';
    public static final int KEY_6 = '6';
    public static final int KEY_8 = '8';

    public static void fillWhite(Graphics g) {
        g.setColor(0xffffff);
        // The fills use the fixed 240x320 constants, not the canvas size read from screen.
        g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    public static void fillBlack(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    public static void fillBackground(Graphics g) {
        g.setColor(213, 177, 100);
        g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    /**
     * Draws the text four times, offset one pixel left, right, up and down, in outlineColor, then
     * once on top in textColor, which stays the current colour afterwards.
     */
    public static void drawOutlinedText(String text, int x, int y, int anchor, int outlineColor, int textColor, Graphics g) {
        g.setColor(outlineColor);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(textColor);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Shows one band of img: the clip at (x, y) is scales[scaleIndex] wide and high, and the image
     * is shifted up by scaleDescents[scaleIndex] so that band falls inside it. The clip is reset
     * to the full screen afterwards.
     */
    public static void drawClippedImageBottom(Graphics g, Image img, int x, int y, int[][] scales, int[] scaleDescents, int scaleIndex) {
        g.setClip(x, y, scales[scaleIndex][0], scales[scaleIndex][1]);
        g.drawImage(img, x, y - scaleDescents[scaleIndex], Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    /**
     * Same, but x is the horizontal centre: the width >> 1 halves it, so a 30 px band gets its
     * clip at x - 15.
     */
    public static void drawClippedImageCenter(Graphics g, Image img, int x, int y, int[][] scales, int[] scaleDescents, int scaleIndex) {
        g.setClip(x - (scales[scaleIndex][0] >> 1), y, scales[scaleIndex][0], scales[scaleIndex][1]);
        g.drawImage(img, x, y - scaleDescents[scaleIndex], Graphics.TOP | Graphics.HCENTER);
        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }
}
