/*
 * Settings page with three icons in a row: sound on/off, character dialogue on/off, and a reset of
 * saved progress behind a confirmation box. Left/right move selectedItem with wrap-around, the
 * confirm keys act on the selected icon, and right soft leaves to the game screen when
 * GameScreen.hasSavedGame is set, or to the main menu otherwise. The settings live in static
 * fields of SoundPlayer and GameScreen, which paint reads to overlay the off icon. update()
 * advances tick, which paint uses to pulse the selection frame.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SettingsScreen implements Screen {

    private Image backgroundImage;
    private Image soundIcon;
    private Image dialogIcon;
    private Image initIcon;
    private Image offIcon;
    /**
     * Anchor points of the three icons; each icon is drawn 6 px lower, and the title strip, labels
     * and description box are placed relative to these points.
     */
    private int[] soundPos = {72, 80};
    private int[] dialogPos = {118, 80};
    private int[] initPos = {158, 80};
    private int selectedItem;
    private int tick;
    /**
     * Set when the reset icon is confirmed. While true, paint draws the confirmation box and onKey
     * reacts only to keys 1 and 2.
     */
    private boolean confirmOpen = false;

    /**
     * Puts the cursor back on the sound icon; an open confirmation box stays open.
     */
    public void reset() {
        selectedItem = 0;
        tick = 0;
    }

    public void update() {
        tick++;
    }

    public void paint(Graphics g) {
        UiHelper.fillBackground(g);
        g.drawImage(backgroundImage, UiHelper.screen.screenWidth / 2, UiHelper.screen.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        drawRoundFrame(g, soundPos[0] - 15, soundPos[1] - 45);
        g.drawImage(soundIcon, soundPos[0], soundPos[1] + 6, Graphics.TOP | Graphics.LEFT);
        g.drawImage(dialogIcon, dialogPos[0], dialogPos[1] + 6, Graphics.TOP | Graphics.LEFT);
        g.drawImage(initIcon, initPos[0], initPos[1] + 6, Graphics.TOP | Graphics.LEFT);
        if (!SoundPlayer.soundOn) {
            g.drawImage(offIcon, soundPos[0] + 2, soundPos[1] + 1 + 6, Graphics.TOP | Graphics.LEFT);
        }
        if (!GameScreen.tipsEnabled) {
            g.drawImage(offIcon, dialogPos[0] + 2, dialogPos[1] + 1 + 6, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(0);
        if (selectedItem == 0) {
            g.drawString("声音", UiHelper.screen.screenWidth / 2, soundPos[1] - 45 + UiHelper.fontHeight / 2, Graphics.HCENTER | Graphics.TOP);
            // The frame alternates every 4 ticks between a 19 px and a 23 px square. Both are
            // centred on the same point, because the larger one starts 2 px further out: x - 2 +
            // 9.5 = x - 4 + 11.5.
            if (tick / 4 % 2 == 0) {
                g.drawRect(soundPos[0] - 2, soundPos[1] - 2 + 6, 19, 19);
            } else if (tick / 4 % 2 == 1) {
                g.drawRect(soundPos[0] - 4, soundPos[1] - 4 + 6, 23, 23);
            }
            g.drawString("开/关游戏声音", UiHelper.screen.screenWidth / 2, dialogPos[1] + 1 * 16 + 15 + 20, Graphics.HCENTER | Graphics.TOP);
        } else if (selectedItem == 1) {
            g.drawString("人物对话", UiHelper.screen.screenWidth / 2, soundPos[1] - 45 + UiHelper.fontHeight / 2, Graphics.HCENTER | Graphics.TOP);
            if (tick / 4 % 2 == 0) {
                g.drawRect(dialogPos[0] - 2, dialogPos[1] - 2 + 6, 19, 19);
            } else if (tick / 4 % 2 == 1) {
                g.drawRect(dialogPos[0] - (2 + 2), dialogPos[1] - (2 + 2) + 6, 23, 23);
            }
            g.drawString("开/关人物对话显示", UiHelper.screen.screenWidth / 2, dialogPos[1] + 1 * 16 + 15 + 20, Graphics.HCENTER | Graphics.TOP);
        } else if (selectedItem == 2) {
            g.drawString("初始化", UiHelper.screen.screenWidth / 2, initPos[1]  - 45 + UiHelper.fontHeight / 2, Graphics.HCENTER | Graphics.TOP);
            if (tick / 4 % 2 == 0) {
                g.drawRect(initPos[0] - 2, initPos[1] - 2 + 6, 19, 19);
            } else if (tick / 4 % 2 == 1) {
                g.drawRect(initPos[0] - (2 + 2), initPos[1] - 4 + 6, 23, 23);
            }
            g.drawString("初始化剧情", UiHelper.screen.screenWidth / 2, initPos[1] + 1 * 16 + 15 + 20, Graphics.HCENTER | Graphics.TOP);
        }
        // Rounded box around the description line drawn under the icons.
        drawButtonFrame(g, 20, dialogPos[1] + 1 * 16 + 15);
        UiHelper.drawOutlinedText("设置", UiHelper.screen.screenWidth / 2, 10, Graphics.TOP | Graphics.HCENTER, 0xffffff, 0, g);
        UiHelper.drawOutlinedText("确定", 1, UiHelper.screen.screenHeight - UiHelper.fontHeight - 1, Graphics.LEFT | Graphics.TOP, 0xffffff, 0, g);
        UiHelper.drawOutlinedText("返回", UiHelper.screen.screenWidth - 2 * UiHelper.cjkCharWidth - 1, UiHelper.screen.screenHeight - UiHelper.fontHeight - 1, Graphics.LEFT | Graphics.TOP, 0xffffff, 0, g);
        g.setColor(0);
        g.drawLine(0, UiHelper.screen.screenHeight - UiHelper.fontHeight - 3 - 1, UiHelper.screen.screenWidth, UiHelper.screen.screenHeight - UiHelper.fontHeight - 3 - 1);
        // The box is drawn last, so it covers the rest of the page.
        if (confirmOpen) {
            drawConfirmBox(g, 15, 60);
            g.setColor(0);
            g.drawString("注意", UiHelper.screen.screenWidth / 2, 60 + 3, Graphics.HCENTER | Graphics.TOP);
            g.drawString("是否要初始化？", UiHelper.screen.screenWidth / 2, 60 + 3 + UiHelper.fontHeight, Graphics.HCENTER | Graphics.TOP);
            g.drawString("数字键1：是", UiHelper.screen.screenWidth / 2, 60 + 3 + UiHelper.fontHeight * 3, Graphics.HCENTER | Graphics.TOP);
            g.drawString("数字键2：否", UiHelper.screen.screenWidth / 2, 60 + 3 + UiHelper.fontHeight * 4, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * On an IOException the trace is printed and the images after the failing one are not loaded.
     */
    public void loadImages() {
        try {
            backgroundImage = Image.createImage("/img/back.png");
            soundIcon = Image.createImage("/img/iconsound.png");
            dialogIcon = Image.createImage("/img/icondialog.png");
            offIcon = Image.createImage("/img/iconoff.png");
            initIcon = Image.createImage("/img/initrms.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void releaseImages() {
        backgroundImage = null;
        soundIcon = null;
        dialogIcon = null;
        offIcon = null;
        initIcon = null;
    }

    /**
     * Key 1 or 2 with the box closed reaches its branch but does nothing, because both branches
     * check confirmOpen.
     */
    public void onKey(int keyCode) {
        // while the confirmation box is open only keys 1 and 2 are handled
        if (!confirmOpen || (keyCode == UiHelper.KEY_1 || keyCode == UiHelper.KEY_2)) {
            if (keyCode == UiHelper.KEY_4 || keyCode == UiHelper.KEY_LEFT) {
                selectedItem--;
                if (selectedItem < 0) {
                    // Wraps around: left from the sound icon goes to the reset icon, and right
                    // from reset goes back to sound.
                    selectedItem = 2;
                }
            } else if (keyCode == UiHelper.KEY_6 || keyCode == UiHelper.KEY_RIGHT) {
                selectedItem++;
                if (selectedItem > 2) {
                    selectedItem = 0;
                }
            } else if (keyCode == UiHelper.KEY_5 || keyCode == UiHelper.KEY_LEFT_SOFT || keyCode == UiHelper.KEY_FIRE) {
                if (selectedItem == 0) {
                    if (SoundPlayer.soundOn) {
                        UiHelper.sound.stop();
                        SoundPlayer.soundOn = false;
                    } else {
                        // Switching sound on loads menu.mid again and starts it, rather than
                        // resuming what was stopped.
                        SoundPlayer.soundOn = true;
                        UiHelper.sound.loadMidi("menu.mid");
                        UiHelper.sound.play();
                    }
                } else if (selectedItem == 1) {
                    GameScreen.tipsEnabled = !GameScreen.tipsEnabled;
                } else if (selectedItem == 2) {
                    // Only opens the box; the reset itself waits for key 1.
                    confirmOpen = true;
                }
            } else if (keyCode == UiHelper.KEY_1) {
                if(confirmOpen){
                    confirmOpen = false;
                    // Confirmed reset: the box closes, then saveManager clears the solved flags
                    // and sets the level.
                    UiHelper.saveManager.resetSolvedFlags();
                    UiHelper.saveManager.setLevel(false, 0);
                }
            } else if (keyCode == UiHelper.KEY_2) {
                if(confirmOpen){
                    confirmOpen = false;
                }
            } else if (keyCode == UiHelper.KEY_RIGHT_SOFT) {
                // Sound is stopped only on the way back to the game screen; going to the main menu
                // leaves it playing.
                if (GameScreen.hasSavedGame) {
                    UiHelper.sound.stop();
                    UiHelper.screen.setScreen(UiHelper.screen.SCREEN_GAME);
                } else {
                    UiHelper.screen.setScreen(UiHelper.screen.SCREEN_MENU);
                }
            }
        }
    }

    /**
     * Rounded frame inset by gap on both sides, five text lines tall, with 8 px corner arcs.
     */
    private void drawButtonFrame(Graphics g, int gap, int y) {
        g.setColor(0);
        g.drawRoundRect(gap, y, UiHelper.screen.screenWidth - 2 * gap, 5 * UiHelper.fontHeight, 8, 8);
    }

    /**
     * White box with a black border, inset by x on both sides and six text lines tall, which fits
     * the four lines of text that paint places at line offsets 0, 1, 3 and 4.
     */
    private void drawConfirmBox(Graphics g, int x, int y) {
        g.setColor(0xffffff);
        g.fillRect(x, y, UiHelper.screen.screenWidth - 2 * x, 6 * UiHelper.fontHeight);
        g.setColor(0);
        g.drawRect(x, y, UiHelper.screen.screenWidth - 2 * x, 6 * UiHelper.fontHeight);
    }

    /**
     * Title strip two text lines tall. paint passes soundPos minus offsets, so the strip is inset
     * 57 px on each side and starts at y 35.
     */
    private void drawRoundFrame(Graphics g, int gap, int y) {
        g.setColor(0);
        g.drawRoundRect(gap, y, UiHelper.screen.screenWidth - 2 * gap, 2 * UiHelper.fontHeight, 8, 8);
    }
}
