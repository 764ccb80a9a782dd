/*
 * Shows the saved puzzle entries of the current chapter as an eight-row list, with a popup menu to
 * open or delete the selected entry. reset() loads the entries from UiHelper.saveManager for
 * currentChapter, and it must run before paint or onKey because both index into remains. onKey
 * moves between three states held in state: list browsing, a three-item menu, and a delete notice
 * that any key dismisses. update() advances scrollTick, which paint uses to scroll a long selected
 * name and to blink or shake highlights. Opening an entry passes it to GameScreen and Board
 * through static fields before switching the canvas screen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RemainsScreen implements Screen {

    private Image backgroundImage;
    private Image menuBackImage;
    /**
     * Width in pixels of the list table; listOrigin, dividerX and every clip rectangle in paint
     * are derived from it.
     */
    private int listWidth = 140;
    /**
     * Reads UiHelper.screen.screenWidth at construction, so UiHelper.screen must already be set. On a
     * 240 px wide screen the 140 px list starts at x = 50.
     */
    private int[] listOrigin = new int[]{(UiHelper.screen.screenWidth - listWidth) / 2, 50};
    /**
     * Horizontal offset of the column divider inside the list: 140 * 4 / 7 = 80 px in integer
     * arithmetic, leaving 60 px for the status column.
     */
    private int dividerX = listWidth * 4 / 7;
    /**
     * Index into remains of the highlighted entry. onKey clamps it at both ends rather than
     * wrapping, and reset() puts it back to 0.
     */
    private int selectedIndex = 0;
    private int itemCount = 0;
    /**
     * Highlighted popup item, in menuLabels order: 0 opens, 1 deletes, 2 returns to the list. Each
     * confirmed action sets it back to 0, so the menu reopens on the first item.
     */
    private int menuIndex = 0;
    private int menuCount = 3;
    private String[] menuLabels = {"进入残局", "删除残局", "返回"};
    /**
     * Rows the list frame draws whether or not there are that many entries. It is also the
     * threshold at which paint starts shifting rows up.
     */
    private static final int MAX_VISIBLE_ROWS = 8;
    /**
     * Frame counter bumped by update(). paint reads it for the name scroll, the blinking prompt
     * and the menu shake, and resets it to 0 when a name has scrolled out.
     */
    private int scrollTick;
    /**
     * Top of the delete notice text; reset() sets it to half the screen height.
     */
    private int messageY;
    /**
     * Holds STATE_LIST, STATE_DELETE or STATE_MENU, and selects both the key handling in onKey and
     * the overlay drawn at the end of paint.
     */
    private byte state;
    private final byte STATE_LIST = 0;
    private final byte STATE_DELETE = 1;
    private final byte STATE_MENU = 2;
    /**
     * Entries of currentChapter, replaced on every reset(); itemCount mirrors its length.
     */
    private GameRecord[] remains;
    /**
     * Static 1-based chapter number set from outside. reset() fetches its entries, and
     * currentChapter - 1 picks both the game colour theme and the menu panel colour.
     */
    public static int currentChapter = 1;
    /**
     * Left and top of the popup panel; the panel is inset by menuX on both sides.
     */
    private int menuX = 25;
    private int menuY = 40;
    private Image connectImage;

    /**
     * Drops the image references; loadImages() has to run again before the next paint, which draws
     * all three.
     */
    public void releaseImages() {
        backgroundImage = null;
        menuBackImage = null;
        connectImage = null;
    }

    /**
     * Any failure is swallowed, so the image that failed and those after it keep their previous
     * values, which are null after releaseImages().
     */
    public void loadImages() {
        try {
            backgroundImage = Image.createImage("/img/back.png");
            menuBackImage = Image.createImage("/img/menu_back_1.png");
            connectImage = Image.createImage("/img/menu_connect.png");
        } catch (Exception e) {
        }
    }

    /**
     * Re-entry point for the list: returns to the top entry in STATE_LIST and fetches the entries
     * again.
     */
    public void reset() {
        scrollTick = 0;
        selectedIndex = 0;
        state = STATE_LIST;
        messageY = UiHelper.screen.screenHeight / 2;
        // Fetching again here is what removes a deleted entry from the list once the delete notice
        // is dismissed.
        remains = UiHelper.saveManager.getPuzzlesInGroup(currentChapter);
        itemCount = remains.length;
    }

    /**
     * Key handling depends on state. In the list, down/8 and up/2 move the selection, fire/left
     * soft/5 open the menu, and right soft returns to the main menu screen. In the menu, the same
     * keys move menuIndex and confirm the highlighted item. In the delete notice, any key goes
     * back to the list.
     */
    public void onKey(int keyCode) {
        switch (state) {
            case STATE_LIST:
                if (keyCode == UiHelper.KEY_DOWN || keyCode == UiHelper.KEY_8) {
                    selectedIndex++;
                    if (selectedIndex > itemCount - 1) {
                        selectedIndex = itemCount - 1;
                    }
                } else if (keyCode == UiHelper.KEY_UP || keyCode == UiHelper.KEY_2) {
                    selectedIndex--;
                    if (selectedIndex < 0) {
                        selectedIndex = 0;
                    }
                } else if (keyCode == UiHelper.KEY_FIRE || keyCode == UiHelper.KEY_LEFT_SOFT || keyCode == UiHelper.KEY_5) {
                    // Restarting the counter makes the menu shake begin at phase 0 and restarts
                    // any name scroll.
                    scrollTick = 0;
                    state = STATE_MENU;
                } else if (keyCode == UiHelper.KEY_RIGHT_SOFT) {
                    UiHelper.screen.setScreen(UiHelper.screen.SCREEN_MENU);
                }
                break;
            case STATE_DELETE:
                // reset() reloads the entries, so the deleted one is gone, and already sets
                // STATE_LIST and scrollTick to 0.
                reset();
                scrollTick = 0;
                state = STATE_LIST;
                break;
            case STATE_MENU:
                if (keyCode == UiHelper.KEY_DOWN || keyCode == UiHelper.KEY_8) {
                    menuIndex++;
                    if (menuIndex > menuCount - 1) {
                        menuIndex = menuCount - 1;
                    }
                } else if (keyCode == UiHelper.KEY_UP || keyCode == UiHelper.KEY_2) {
                    menuIndex--;
                    if (menuIndex < 0) {
                        menuIndex = 0;
                    }
                } else if (keyCode == UiHelper.KEY_FIRE || keyCode == UiHelper.KEY_LEFT_SOFT || keyCode == UiHelper.KEY_5) {
                    if (menuIndex == 0) {
                        menuIndex = 0;
                        // The record and its gameInfo are placed in static fields of GameScreen
                        // and Board before the switch, so they are set when the game screen is
                        // shown.
                        GameScreen.gameResult = remains[selectedIndex];
                        Board.data = GameScreen.gameResult.gameInfo;
                        // Chapters are 1-based and colour themes are 0-based: chapter 1 gives
                        // theme 0.
                        GameScreen.colorTheme = currentChapter - 1;
                        UiHelper.screen.setScreen(UiHelper.screen.SCREEN_GAME);
                    } else if (menuIndex == 1) {
                        menuIndex = 0;
                        // With a single entry nothing is deleted, but the state still becomes
                        // STATE_DELETE. paint repeats this itemCount > 1 test to choose between
                        // the deleted message and the keep-at-least-one message.
                        if (itemCount > 1) {
                            UiHelper.saveManager.deletePuzzle(remains[selectedIndex].id);
                        }
                        state = STATE_DELETE;
                    } else if (menuIndex == 2) {
                        menuIndex = 0;
                        scrollTick = 0;
                        state = STATE_LIST;
                    }
                }
                break;
        }
    }

    /**
     * Draws the background, title and list, then the soft-key labels, and finally the menu or
     * delete overlay on top. The list has three layouts, chosen by itemCount and selectedIndex:
     * fewer than eight entries, the selection within the first eight rows, or the selection below
     * them, where rows shift up.
     */
    public void paint(Graphics g) {

        UiHelper.fillBackground(g);
        g.drawImage(backgroundImage, UiHelper.screen.screenWidth / 2, UiHelper.screen.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        UiHelper.drawOutlinedText("残局列表", UiHelper.screen.screenWidth / 2, 10, Graphics.TOP | Graphics.HCENTER, 0xffffff, 0, g);
        g.setColor(0);
        // Clips to the list frame plus one pixel in each direction, because drawRect covers width
        // + 1 by height + 1 pixels. For example, with fontHeight 12 the rows are 16 px and the
        // clip is 129 px tall.
        g.setClip(listOrigin[0], listOrigin[1], listWidth + 1, MAX_VISIBLE_ROWS * (UiHelper.fontHeight + 4) + 1);
        // Fewer entries than rows: nothing scrolls and entry i sits on row i.
        if (itemCount < MAX_VISIBLE_ROWS) {
            g.setColor(180, 180, 0);
            g.fillRect(listOrigin[0], listOrigin[1] + selectedIndex * (UiHelper.fontHeight + 4), listWidth, UiHelper.fontHeight + 4);
            g.setColor(0);
            // All eight row frames are drawn even with fewer entries; the divider grows on each
            // pass and ends at the full table height.
            for (int i = 0; i < MAX_VISIBLE_ROWS; i++) {
                g.drawRect(listOrigin[0], listOrigin[1] + i * (UiHelper.fontHeight + 4), listWidth, UiHelper.fontHeight + 4);
                g.drawLine(listOrigin[0] + dividerX, listOrigin[1], listOrigin[0] + dividerX, listOrigin[1] + (i + 1) * (UiHelper.fontHeight + 4));
            }
            for (int i = 0; i < remains.length; i++) {
                if (remains != null) {
                    // Names wider than 90 px are clipped to a 90 px column that starts 2 px inside
                    // the frame; only the selected one scrolls, 4 px per tick.
                    int outWidth = 90;
                    int speed = 4;
                    if (UiHelper.font.stringWidth(remains[i].name) > outWidth) {
                        g.setClip(listOrigin[0] + 2, listOrigin[1], outWidth, MAX_VISIBLE_ROWS * (UiHelper.fontHeight + 4) + 1);
                        if (i == selectedIndex) {
                            // For the first 10 ticks the name rests at its start, and then it
                            // slides left 4 px per tick. For a 120 px name, at tick 25 it is 60 px
                            // left; at tick 41 the offset is 124 > 120, so scrollTick drops to 0
                            // and the cycle restarts.
                            if (scrollTick < 10) {
                                g.drawString(remains[i].name, listOrigin[0] + 5, 3 + listOrigin[1] + i * (UiHelper.fontHeight + 4), Graphics.LEFT | Graphics.TOP);
                            } else {
                                g.drawString(remains[i].name, listOrigin[0] + 5 - (scrollTick - 10) * speed, 3 + listOrigin[1] + i * (UiHelper.fontHeight + 4), Graphics.LEFT | Graphics.TOP);
                            }
                            if ((scrollTick - 10) * speed > UiHelper.font.stringWidth(remains[i].name)) {
                                scrollTick = 0;
                            }
                        } else {
                            g.drawString(remains[i].name, listOrigin[0] + 5, 3 + listOrigin[1] + i * (UiHelper.fontHeight + 4), Graphics.LEFT | Graphics.TOP);
                        }
                        // Restores the full list clip so the status column is not cut off by the
                        // 90 px name clip.
                        g.setClip(listOrigin[0], listOrigin[1], listWidth + 1, MAX_VISIBLE_ROWS * (UiHelper.fontHeight + 4) + 1);
                    } else {
                        g.drawString(remains[i].name, listOrigin[0] + 5, 3 + listOrigin[1] + i * (UiHelper.fontHeight + 4), Graphics.LEFT | Graphics.TOP);
                    }
                    // Status is right-aligned against the frame edge: the solved text for a
                    // cleared entry, otherwise an asterisk.
                    if (remains[i].isClear) {
                        g.drawString("已破解", listOrigin[0] + listWidth - 1, 3 + listOrigin[1] + i * (UiHelper.fontHeight + 4), Graphics.RIGHT | Graphics.TOP);
                    } else {
                        g.drawString("*", listOrigin[0] + listWidth - 3, 3 + listOrigin[1] + i * (UiHelper.fontHeight + 4), Graphics.RIGHT | Graphics.TOP);
                    }
                }
            }
        } else if (selectedIndex < MAX_VISIBLE_ROWS) {
            g.setColor(180, 180, 0);
            g.fillRect(listOrigin[0], listOrigin[1] + selectedIndex * (UiHelper.fontHeight + 4), listWidth, UiHelper.fontHeight + 4);
            g.setColor(0);
            for (int i = 0; i < MAX_VISIBLE_ROWS; i++) {
                g.drawRect(listOrigin[0], listOrigin[1] + i * (UiHelper.fontHeight + 4), listWidth, UiHelper.fontHeight + 4);
                g.drawLine(listOrigin[0] + dividerX, listOrigin[1], listOrigin[0] + dividerX, listOrigin[1] + (i + 1) * (UiHelper.fontHeight + 4));
            }
            for (int i = 0; i < remains.length; i++) {
                if (remains != null) {
                    int outWidth = 90;
                    int speed = 4;
                    if (UiHelper.font.stringWidth(remains[i].name) > outWidth) {
                        g.setClip(listOrigin[0] + 2, listOrigin[1], outWidth, MAX_VISIBLE_ROWS * (UiHelper.fontHeight + 4) + 1);
                        if (i == selectedIndex) {
                            if (scrollTick < 10) {
                                g.drawString(remains[i].name, listOrigin[0] + 5, 3 + listOrigin[1] + i * (UiHelper.fontHeight + 4), Graphics.LEFT | Graphics.TOP);
                            } else {
                                g.drawString(remains[i].name, listOrigin[0] + 5 - (scrollTick - 10) * speed, 3 + listOrigin[1] + i * (UiHelper.fontHeight + 4), Graphics.LEFT | Graphics.TOP);
                            }
                            if ((scrollTick - 10) * speed > UiHelper.font.stringWidth(remains[i].name)) {
                                scrollTick = 0;
                            }
                        } else {
                            g.drawString(remains[i].name, listOrigin[0] + 5, 3 + listOrigin[1] + i * (UiHelper.fontHeight + 4), Graphics.LEFT | Graphics.TOP);
                        }
                        g.setClip(listOrigin[0], listOrigin[1], listWidth + 1, MAX_VISIBLE_ROWS * (UiHelper.fontHeight + 4) + 1);
                    } else {
                        g.drawString(remains[i].name, listOrigin[0] + 5, 3 + listOrigin[1] + i * (UiHelper.fontHeight + 4), Graphics.LEFT | Graphics.TOP);
                    }
                    if (remains[i].isClear) {
                        g.drawString("已破解", listOrigin[0] + listWidth - 1, 3 + listOrigin[1] + i * (UiHelper.fontHeight + 4), Graphics.RIGHT | Graphics.TOP);
                    } else {
                        g.drawString("*", listOrigin[0] + listWidth - 3, 3 + listOrigin[1] + i * (UiHelper.fontHeight + 4), Graphics.RIGHT | Graphics.TOP);
                    }
                }
            }
        } else {
            // the list is scrolled so that the selected entry sits on the last visible row
            g.setColor(180, 180, 0);
            g.fillRect(listOrigin[0], listOrigin[1] + (MAX_VISIBLE_ROWS - 1) * (UiHelper.fontHeight + 4), listWidth, UiHelper.fontHeight + 4);
            g.setColor(0);
            for (int i = 0; i < MAX_VISIBLE_ROWS; i++) {
                g.drawRect(listOrigin[0], listOrigin[1] + i * (UiHelper.fontHeight + 4), listWidth, UiHelper.fontHeight + 4);
                g.drawLine(listOrigin[0] + dividerX, listOrigin[1], listOrigin[0] + dividerX, listOrigin[1] + (i + 1) * (UiHelper.fontHeight + 4));
            }
            for (int i = 0; i < remains.length; i++) {
                if (remains != null) {
                    int outWidth = 90;
                    int speed = 4;
                    if (UiHelper.font.stringWidth(remains[i].name) > outWidth) {
                        g.setClip(listOrigin[0] + 2, listOrigin[1], outWidth, MAX_VISIBLE_ROWS * (UiHelper.fontHeight + 4) + 1);
                        if (i == selectedIndex) {
                            if (scrollTick < 10) {
                                // Entry i goes on row i - (selectedIndex - 7). For example,
                                // selectedIndex 10 puts entry 10 on row 7 and entry 3 on row 0;
                                // entries 0 to 2 get negative rows above the clip.
                                g.drawString(remains[i].name, listOrigin[0] + 5, 3 + listOrigin[1] + (i - (selectedIndex - MAX_VISIBLE_ROWS + 1)) * (UiHelper.fontHeight + 4), Graphics.LEFT | Graphics.TOP);
                            } else {
                                g.drawString(remains[i].name, listOrigin[0] + 5 - (scrollTick - 10) * speed, 3 + listOrigin[1] + (i - (selectedIndex - MAX_VISIBLE_ROWS + 1)) * (UiHelper.fontHeight + 4), Graphics.LEFT | Graphics.TOP);
                            }
                            if ((scrollTick - 10) * speed > UiHelper.font.stringWidth(remains[i].name)) {
                                scrollTick = 0;
                            }
                        } else {
                            g.drawString(remains[i].name, listOrigin[0] + 5, 3 + listOrigin[1] + (i - (selectedIndex - MAX_VISIBLE_ROWS + 1)) * (UiHelper.fontHeight + 4), Graphics.LEFT | Graphics.TOP);
                        }
                        g.setClip(listOrigin[0], listOrigin[1], listWidth + 1, MAX_VISIBLE_ROWS * (UiHelper.fontHeight + 4) + 1);
                    } else {
                        g.drawString(remains[i].name, listOrigin[0] + 5, 3 + listOrigin[1] + (i - (selectedIndex - MAX_VISIBLE_ROWS + 1)) * (UiHelper.fontHeight + 4), Graphics.LEFT | Graphics.TOP);
                    }
                    if (remains[i].isClear) {
                        g.drawString("已破解", listOrigin[0] + listWidth - 1, 3 + listOrigin[1] + (i - (selectedIndex - MAX_VISIBLE_ROWS + 1)) * (UiHelper.fontHeight + 4), Graphics.RIGHT | Graphics.TOP);
                    } else {
                        g.drawString("*", listOrigin[0] + listWidth - 3, 3 + listOrigin[1] + (i - (selectedIndex - MAX_VISIBLE_ROWS + 1)) * (UiHelper.fontHeight + 4), Graphics.RIGHT | Graphics.TOP);
                    }
                }
            }
        }
        // Clip back to the whole screen so the soft-key labels and overlays outside the list are
        // not cut.
        g.setClip(0, 0, UiHelper.screen.screenWidth, UiHelper.screen.screenHeight);
        // In the menu state the overlay draws its own confirm label instead of these two.
        if (state != STATE_MENU) {
            UiHelper.drawOutlinedText("菜单", 1, UiHelper.screen.screenHeight - UiHelper.fontHeight - 1, Graphics.LEFT | Graphics.TOP, 0xffffff, 0, g);
            UiHelper.drawOutlinedText("返回", UiHelper.screen.screenWidth - 2 * UiHelper.cjkCharWidth - 1, UiHelper.screen.screenHeight - UiHelper.fontHeight - 1, Graphics.LEFT | Graphics.TOP, 0xffffff, 0, g);
        }
        switch (state) {
            case STATE_DELETE:
                // Repaints the background over the list, so only the notice shows.
                UiHelper.fillBackground(g);
                g.drawImage(backgroundImage, UiHelper.screen.screenWidth / 2, UiHelper.screen.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                g.setColor(0xffffff);
                // itemCount still holds the count from before the deletion, because reset() runs
                // only on the next key. So this matches the test in onKey that decided whether to
                // delete.
                if (itemCount > 1) {
                    UiHelper.drawOutlinedText("该残局已被删除！", UiHelper.screen.screenWidth / 2, messageY, Graphics.TOP | Graphics.HCENTER, 0xffffff, 0, g);
                } else {
                    UiHelper.drawOutlinedText("至少保留一个残局！", UiHelper.screen.screenWidth / 2, messageY, Graphics.TOP | Graphics.HCENTER, 0xffffff, 0, g);
                }
                // The prompt blinks, visible for 6 ticks and hidden for 6.
                if ((scrollTick / 6) % 2 == 0) {
                    UiHelper.drawOutlinedText("按任意键继续", UiHelper.screen.screenWidth / 2, messageY + UiHelper.fontHeight * 4, Graphics.TOP | Graphics.HCENTER, 0xffffff, 0, g);
                }
                break;
            case STATE_MENU:
                // One panel colour per chapter 1 to 3; any other chapter keeps the colour left by
                // the previous drawing.
                if ((currentChapter - 1) == 0) {
                    g.setColor(0xffa801);
                } else if ((currentChapter - 1) == 1) {
                    g.setColor(0xec02a0);
                } else if ((currentChapter - 1) == 2) {
                    g.setColor(0x0067dc);
                }
                // Panel height follows GameScreen.menuPanelHeight: with menuY 40 it is
                // menuPanelHeight - 80 + 30.
                g.fillRect(menuX, menuY, UiHelper.screen.screenWidth - menuX * 2, (GameScreen.menuPanelHeight - 2 * menuY) + 30);
                g.setColor(0);
                g.drawRect(menuX, menuY, UiHelper.screen.screenWidth - menuX * 2, (GameScreen.menuPanelHeight - 2 * menuY) + 30);
                int menuY1 = menuY + 15;
                for (int i = 0; i < menuLabels.length; i++) {
                    g.drawImage(menuBackImage, UiHelper.screen.screenWidth / 2, menuY1 + menuBackImage.getHeight() * i, Graphics.HCENTER | Graphics.TOP);
                }
                // The highlighted item's background is redrawn at -2, 0 and +2 px in turn, each
                // for 3 ticks, so it shakes sideways.
                if ((scrollTick / 3) % 3 == 0) {
                    g.drawImage(menuBackImage, UiHelper.screen.screenWidth / 2 - 2, menuY1 + menuBackImage.getHeight() * menuIndex, Graphics.HCENTER | Graphics.TOP);
                } else if ((scrollTick / 3) % 3 == 1) {
                    g.drawImage(menuBackImage, UiHelper.screen.screenWidth / 2, menuY1 + menuBackImage.getHeight() * menuIndex, Graphics.HCENTER | Graphics.TOP);
                } else if ((scrollTick / 3) % 3 == 2) {
                    g.drawImage(menuBackImage, UiHelper.screen.screenWidth / 2 + 2, menuY1 + menuBackImage.getHeight() * menuIndex, Graphics.HCENTER | Graphics.TOP);
                }
                // Connector images join neighbouring item backgrounds: one pair per gap, so two
                // pairs for three labels.
                for (int i = 0; i < menuLabels.length - 1; i++) {
                    g.drawImage(connectImage, menuX + 31 + 7, menuY1 + 12 + 9 + menuBackImage.getHeight() * i, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(connectImage, menuX - 10 + 7 + menuBackImage.getWidth(), menuY1 + 12 + 9 + menuBackImage.getHeight() * i, Graphics.LEFT | Graphics.TOP);
                }
                g.setColor(0);
                for (int i = 0; i < menuLabels.length; i++) {
                    // Labels step 28 px down regardless of the background image height used for
                    // the rows above.
                    g.drawString(menuLabels[i], UiHelper.screen.screenWidth / 2, menuY1 + 3 + (i * 28), Graphics.HCENTER | Graphics.TOP);
                }
                UiHelper.drawOutlinedText("确定", 1, UiHelper.screen.screenHeight - UiHelper.fontHeight - 1, Graphics.LEFT | Graphics.TOP, 0xffffff, 0, g);
                break;
        }
    }

    public void update() {
        if (scrollTick > 1000) {
            scrollTick = 0;
        }
        scrollTick++;
    }
}
