/*
 * Drives a keypad menu that first asks whether to go online, then offers three network actions,
 * shows a paged list of downloadable puzzles or a wrapped news text, and reports each download's
 * outcome. onKey picks the next state and, for a network action, puts a new PuzzleLoader in
 * session and starts a loader thread; those threads read session, pageNumber, games and
 * currentGameIndex back from this object. update runs each frame, advances tick and, keyed on
 * previousState, copies results out of session into games, lines or the saved records once busy is
 * true. paint draws from the same state, tick, games, subIndex and lines. The images paint uses
 * are assigned only in loadImages, and reset computes the positions used by the popups.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Network puzzle menu. Its behaviour is driven by the byte field state, which holds one of the
 * state constants below. paint draws and onKey reacts for the current
 * state. update runs every frame and polls the busy flag, which is set through setBusy, then moves
 * to a result state.
 */
public class ChessMenuScreen
implements Screen,
GameConstants {
    /**
     * These five images are assigned only in loadImages and set back to null in releaseImages.
     */
    private Image backgroundImage;
    private Image handImage;
    /**
     * Cursor of the opening prompt, clamped to 0 or 1: 0 enters the menu, 1 leaves to SCREEN_MENU.
     */
    private int confirmIndex = 0;
    /**
     * Top of the opening prompt text; the two answers are drawn 4 and 6 font heights below it.
     */
    private int textY = 40;
    private Image menuBackImage;
    private Image selectionImage;
    private Image connectIcon;
    /**
     * The three labels are drawn in stateMenu in this order; the index matches selectedIndex, so
     * item 0 starts a PageLoaderThread, item 1 an EndgameListLoaderThread and item 2 a
     * MessageLoaderThread.
     */
    private String[] menuItems = new String[]{"\u5168\u90e8\u6b8b\u5c40", "\u7cbe\u54c1\u63a8\u8350", "\u6e38\u620f\u65b0\u95fb"};
    /**
     * Must equal menuItems.length: it bounds the wrap-around of selectedIndex and the drawing
     * loops in paint.
     */
    private int menuCount = 3;
    /**
     * Menu cursor. It keeps its value after the menu is left, so paint picks the list title from
     * it and update treats a value of 2 as a request for the message text.
     */
    private int selectedIndex;
    private int itemX = 40;
    private int itemY = 40;
    /**
     * Holds one of the state constants below and selects the branch in onKey and paint.
     */
    public byte state;
    /**
     * The state to return to when a popup is closed; update also switches on it to decide which
     * result to collect. It is set to -1 on cancel, which matches no case in update.
     */
    public byte previousState;
    /**
     * Each of these is final with a constant initializer, which makes it a compile-time constant,
     * so the switches can use it as a case label by its simple name.
     */
    private final byte stateInit = 0;
    private final byte stateMenu = 1;
    private final byte stateList = 2;
    private final byte stateNews = 5;
    private final byte stateDownloaded = 7;
    private final byte stateExists = 8;
    public final byte stateError = 9;
    public final byte stateLoading = 10;
    private final byte stateFull = 11;
    /**
     * Frame counter advanced by update and wrapped after 10000. paint divides it to blink prompts,
     * animate dots and scroll long names, and it is set to 0 whenever a scroll should restart.
     */
    private int tick;
    private String connectingText = "\u7f51\u7edc\u8fde\u63a5\u4e2d";
    /**
     * Computed in reset: the text is centred and then shifted 15 pixels left. For a screen 176
     * wide and a text 60 wide this gives (176 - 60) / 2 - 15 = 43.
     */
    private int connectX = 0;
    /**
     * Vertical middle of the screen, set in reset; every popup message is drawn relative to it.
     */
    private int messageY = 0;
    private int textWidth;
    /**
     * Replaced by a new PuzzleLoader before each network request; the loader threads call load on
     * whatever this holds when they run.
     */
    PuzzleLoader session;
    /**
     * Index into games of the puzzle to download. onKey copies subIndex into it before
     * GameDownloadThread starts, and update uses it to store the result.
     */
    int currentGameIndex = 0;
    /**
     * The current page of puzzles, replaced from session.getPuzzles in update; it stays null until
     * the first page arrives.
     */
    GameRecord[] games;
    private int listWidth = 136;
    /**
     * Computed once when the object is built, so UiHelper.screen must already be set by then. On a
     * screen 176 wide the list starts at x = (176 - 136) / 2 = 20 and y = 30.
     */
    private int[] listPos = new int[]{(UiHelper.screen.screenWidth - this.listWidth) / 2, 30};
    private final int itemsPerPage = 8;
    /**
     * Cursor in the list. It normally runs from 0 to maxSubIndex - 1. It can also be 10, the row
     * that asks for the next page.
     */
    private int subIndex = 0;
    /**
     * Set to games.length each time a page arrives.
     */
    private int maxSubIndex = 0;
    /**
     * Starts at 1 and is held at 1 while the menu is shown. It goes up by one each time a page
     * arrives. The page loader threads turn it into startId = 20 + (pageNumber - 1) * 10.
     */
    int pageNumber = 1;
    private String messageText = null;
    /**
     * Wrapped rows of the news text built by update and drawn by drawLines; null until the first
     * message arrives.
     */
    private String[] lines = null;
    /**
     * Set through setBusy. update collects a result from session only on frames when this is true.
     */
    private boolean busy = false;

    /**
     * All five loads share one try, so a failure prints the stack trace and skips the images after
     * the one that failed.
     */
    public void loadImages() {
        try {
            this.backgroundImage = Image.createImage("/img/back.png");
            this.handImage = Image.createImage("/img/hand.png");
            this.menuBackImage = Image.createImage("/img/menu_back_0.png");
            this.selectionImage = Image.createImage("/img/menu_back_1.png");
            this.connectIcon = Image.createImage("/img/menu_connect.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Drops the image references so they can be collected; loadImages must run again before the
     * next paint.
     */
    public void releaseImages() {
        this.backgroundImage = null;
        this.handImage = null;
        this.selectionImage = null;
        this.menuBackImage = null;
        this.connectIcon = null;
    }

    /**
     * Recomputes layout that depends on the font and screen, and returns the cursors, tick and
     * page number to their start values. state and previousState are left as they are.
     */
    public void reset() {
        this.textWidth = UiHelper.font.stringWidth(this.connectingText);
        this.connectX = (UiHelper.screen.screenWidth - this.textWidth) / 2 - 15;
        this.messageY = UiHelper.screen.screenHeight / 2;
        this.tick = 0;
        this.subIndex = 0;
        this.confirmIndex = 0;
        this.selectedIndex = 0;
        this.pageNumber = 1;
    }

    /**
     * Up is the up arrow or the 2 key, down the down arrow or the 8 key, confirm is fire, the left
     * soft key or the 5 key, and back is the right soft key.
     */
    public void onKey(int keyCode) {
        // Each case handles the keys of one state; any key not tested there is ignored.
        switch (this.state) {
            case stateInit: {
                if (keyCode == UiHelper.KEY_DOWN || keyCode == UiHelper.KEY_8) {
                    // The prompt cursor clamps at 0 and 1 rather than wrapping.
                    ++this.confirmIndex;
                    if (this.confirmIndex > 1) {
                        this.confirmIndex = 1;
                    }
                    break;
                }
                if (keyCode == UiHelper.KEY_UP || keyCode == UiHelper.KEY_2) {
                    --this.confirmIndex;
                    if (this.confirmIndex >= 0) break;
                    this.confirmIndex = 0;
                    break;
                }
                // From here on only the confirm keys act.
                if (keyCode != UiHelper.KEY_FIRE && keyCode != UiHelper.KEY_5 && keyCode != UiHelper.KEY_LEFT_SOFT) break;
                switch (this.confirmIndex) {
                    case 0: {
                        // The first answer only enters the menu; no request is made yet.
                        this.state = this.stateMenu;
                        break;
                    }
                    case 1: {
                        // The second answer leaves this screen and puts state back to the prompt,
                        // so the question is asked again next time.
                        UiHelper.screen.setScreen(UiHelper.screen.SCREEN_MENU);
                        this.state = this.stateInit;
                    }
                }
                break;
            }
            case stateMenu: {
                if (keyCode == UiHelper.KEY_DOWN || keyCode == UiHelper.KEY_8) {
                    // The menu wraps: down from the last item goes to 0, up from 0 goes to
                    // menuCount - 1.
                    ++this.selectedIndex;
                    if (this.selectedIndex > this.menuCount - 1) {
                        this.selectedIndex = 0;
                    }
                    break;
                }
                if (keyCode == UiHelper.KEY_UP || keyCode == UiHelper.KEY_2) {
                    --this.selectedIndex;
                    if (this.selectedIndex >= 0) break;
                    this.selectedIndex = this.menuCount - 1;
                    break;
                }
                if (keyCode != UiHelper.KEY_FIRE && keyCode != UiHelper.KEY_5 && keyCode != UiHelper.KEY_LEFT_SOFT) {
                    if (keyCode != UiHelper.KEY_RIGHT_SOFT) break;
                    // The back key leaves the screen. state stays at stateMenu, so the prompt is
                    // skipped if this screen is shown again without state being changed.
                    UiHelper.screen.setScreen(UiHelper.screen.SCREEN_MENU);
                    this.state = this.stateMenu;
                    break;
                }
                switch (this.selectedIndex) {
                    case 0: {
                        // previousState must be stateMenu before the thread starts, because update
                        // matches on it to collect the result and a cancel in stateLoading returns
                        // to it.
                        this.previousState = this.state;
                        this.state = this.stateLoading;
                        this.subIndex = 0;
                        // The loader is created before the thread starts, because run reads
                        // menu.session.
                        this.session = new PuzzleLoader(this);
                        // PageLoaderThread reads pageNumber in its constructor. While the menu is
                        // shown update keeps it at 1, so the request starts at id 20.
                        new PageLoaderThread(this).start();
                        break;
                    }
                    case 1: {
                        this.previousState = this.state;
                        this.state = this.stateLoading;
                        this.subIndex = 0;
                        this.session = new PuzzleLoader(this);
                        new EndgameListLoaderThread(this).start();
                        break;
                    }
                    case 2: {
                        this.session = new PuzzleLoader(this);
                        this.previousState = this.state;
                        this.state = this.stateLoading;
                        // subIndex is not reset here; this path needs no list cursor.
                        new MessageLoaderThread(this).start();
                    }
                }
                break;
            }
            case stateList: {
                // With a full page of 10 rows, subIndex can reach maxSubIndex itself, otherwise it
                // stops on the last row. With 10 games it runs 0..10, and 10 is the next-page row.
                if (keyCode == UiHelper.KEY_DOWN || keyCode == UiHelper.KEY_8) {
                    // Only a page with more than 9 games lets the cursor reach maxSubIndex itself.
                    // With fewer games it stops on the last game, for example index 6 when there
                    // are 7 games.
                    if (this.maxSubIndex > 9) {
                        ++this.subIndex;
                        if (this.subIndex > this.maxSubIndex) {
                            this.subIndex = this.maxSubIndex;
                        }
                    } else {
                        ++this.subIndex;
                        if (this.subIndex > this.maxSubIndex - 1) {
                            this.subIndex = this.maxSubIndex - 1;
                        }
                    }
                    break;
                }
                if (keyCode == UiHelper.KEY_UP || keyCode == UiHelper.KEY_2) {
                    --this.subIndex;
                    // Up clamps at the first row and does not wrap.
                    if (this.subIndex < 0) {
                        this.subIndex = 0;
                    }
                    break;
                }
                if (keyCode != UiHelper.KEY_FIRE && keyCode != UiHelper.KEY_5 && keyCode != UiHelper.KEY_LEFT_SOFT) {
                    if (keyCode != UiHelper.KEY_RIGHT_SOFT) break;
                    // Back returns to the menu with its cursor on the first item.
                    this.selectedIndex = 0;
                    this.state = this.stateMenu;
                    break;
                }
                System.out.println("subIndexAll :  " + this.subIndex);
                // Row 10 asks for the next page. previousState = stateList together with subIndex
                // still at 10 tells update that the result is a page. update then sets subIndex
                // back to 0.
                if (this.subIndex == 10) {
                    this.previousState = this.state;
                    this.state = this.stateLoading;
                    this.session = new PuzzleLoader(this);
                    new SubPageLoaderThread(this).start();
                    break;
                }
                // previousState is set before the checks below, so closing the full or
                // already-saved popup also returns to the list.
                this.previousState = this.state;
                this.state = this.stateLoading;
                // The storage limit is checked before anything else and needs no network access.
                if (UiHelper.saveManager.hasMoreThan40Records()) {
                    this.state = this.stateFull;
                    break;
                }
                this.currentGameIndex = this.subIndex;
                // A puzzle that is already saved shows a popup instead of downloading it again.
                if (UiHelper.saveManager.containsPuzzle(this.games[this.currentGameIndex])) {
                    this.state = this.stateExists;
                    break;
                }
                this.session = new PuzzleLoader(this);
                // update will see previousState = stateList with subIndex not 10 and treat the
                // result as this game's data.
                new GameDownloadThread(this).start();
                break;
            }
            case stateNews: {
                // The news screen closes with the right soft key or 5 and returns to the menu.
                if (keyCode != UiHelper.KEY_RIGHT_SOFT && keyCode != UiHelper.KEY_5) break;
                this.state = this.stateMenu;
                break;
            }
            case stateDownloaded: {
                if (keyCode != UiHelper.KEY_LEFT_SOFT && keyCode != UiHelper.KEY_FIRE && keyCode != UiHelper.KEY_5) break;
                // Returns to the screen recorded before the download, which is the list. tick is
                // reset so that name scrolling starts over.
                this.state = this.previousState;
                this.tick = 0;
                break;
            }
            case stateExists: {
                if (keyCode != UiHelper.KEY_LEFT_SOFT && keyCode != UiHelper.KEY_FIRE && keyCode != UiHelper.KEY_5) break;
                this.state = this.previousState;
                // -1 matches no case in update, so nothing more is collected until a new request
                // sets previousState again.
                this.previousState = -1;
                this.session.setLoaded(true);
                this.tick = 0;
                break;
            }
            case stateError: {
                if (keyCode != UiHelper.KEY_LEFT_SOFT && keyCode != UiHelper.KEY_FIRE && keyCode != UiHelper.KEY_5) break;
                this.state = this.previousState;
                this.previousState = -1;
                this.session.setLoaded(true);
                this.tick = 0;
                break;
            }
            case stateLoading: {
                if (keyCode != UiHelper.KEY_LEFT_SOFT && keyCode != UiHelper.KEY_FIRE && keyCode != UiHelper.KEY_5) break;
                // Cancel returns to the screen that started the request. Setting -1 means a result
                // that arrives later is not picked up by update.
                this.state = this.previousState;
                this.previousState = -1;
                this.session.setLoaded(true);
                break;
            }
            case stateFull: {
                if (keyCode != UiHelper.KEY_LEFT_SOFT && keyCode != UiHelper.KEY_FIRE && keyCode != UiHelper.KEY_5) break;
                this.state = this.previousState;
                this.previousState = -1;
                this.session.setLoaded(true);
                this.tick = 0;
            }
        }
    }

    public void paint(Graphics g) {
        UiHelper.fillBackground(g);
        // Anchor 3 is HCENTER | VCENTER, so the background is centred on the screen. Later anchors
        // follow the same Graphics bit sums: 17 is TOP | HCENTER, 20 is TOP | LEFT and 24 is TOP |
        // RIGHT.
        g.drawImage(this.backgroundImage, UiHelper.screen.screenWidth / 2, UiHelper.screen.screenHeight / 2, 3);
        switch (this.state) {
            case stateInit: {
                g.setColor(0);
                g.drawString("\u4ee5\u4e0b\u754c\u9762\u5373\u5c06\u8fde\u63a5\u7f51\u7edc", UiHelper.screen.screenWidth / 2, this.textY, 17);
                g.drawString("\uff0c\u662f\u5426\u5141\u8bb8\u8fde\u63a5\u7f51\u7edc\uff1f", UiHelper.screen.screenWidth / 2, this.textY + UiHelper.fontHeight, 17);
                g.drawString("\u662f", UiHelper.screen.screenWidth / 2, this.textY + UiHelper.fontHeight * 4, 17);
                g.drawString("\u5426", UiHelper.screen.screenWidth / 2, this.textY + UiHelper.fontHeight * 6 + 5, 17);
                // The hand is drawn 20 pixels left of centre, beside whichever answer confirmIndex
                // selects.
                if (this.confirmIndex == 0) {
                    g.drawImage(this.handImage, UiHelper.screen.screenWidth / 2 - 20, this.textY + UiHelper.fontHeight * 4, 20);
                } else if (this.confirmIndex == 1) {
                    g.drawImage(this.handImage, UiHelper.screen.screenWidth / 2 - 20, this.textY + UiHelper.fontHeight * 6 + 5, 20);
                }
                UiHelper.drawOutlinedText("\u786e\u5b9a", 1, UiHelper.screen.screenHeight - UiHelper.fontHeight - 1, 20, 16777215, 0, g);
                break;
            }
            case stateMenu: {
                // One more plate than there are items is drawn. The selection highlight is placed
                // one plate height below the top of its item's row, at selectedIndex + 1.
                for (int i = 0; i < this.menuCount + 1; ++i) {
                    g.drawImage(this.menuBackImage, UiHelper.screen.screenWidth / 2, this.itemY + this.menuBackImage.getHeight() * i, 17);
                }
                // tick / 3 % 3 moves the highlight 2 pixels left, to the centre, then 2 pixels
                // right, changing every 3 frames: ticks 0-2 left, 3-5 centre, 6-8 right, then the
                // cycle repeats every 9 frames.
                if (this.tick / 3 % 3 == 0) {
                    g.drawImage(this.selectionImage, UiHelper.screen.screenWidth / 2 - 2, this.itemY + this.menuBackImage.getHeight() * (this.selectedIndex + 1), 17);
                } else if (this.tick / 3 % 3 == 1) {
                    g.drawImage(this.selectionImage, UiHelper.screen.screenWidth / 2, this.itemY + this.menuBackImage.getHeight() * (this.selectedIndex + 1), 17);
                } else if (this.tick / 3 % 3 == 2) {
                    g.drawImage(this.selectionImage, UiHelper.screen.screenWidth / 2 + 2, this.itemY + this.menuBackImage.getHeight() * (this.selectedIndex + 1), 17);
                }
                for (int i = 0; i < this.menuCount; ++i) {
                    // One icon is drawn near each end of every plate; the right one is placed from
                    // the plate image's width.
                    g.drawImage(this.connectIcon, this.itemX + 10 + 9, this.itemY + 12 + 10 + this.menuBackImage.getHeight() * i, 20);
                    g.drawImage(this.connectIcon, this.itemX - 15 + 9 + this.menuBackImage.getWidth(), this.itemY + 12 + 10 + this.menuBackImage.getHeight() * i, 20);
                }
                for (int i = 0; i < this.menuCount; ++i) {
                    g.setColor(0);
                    g.drawString(this.menuItems[i], UiHelper.screen.screenWidth / 2, this.itemY + 22 + 15 + this.menuBackImage.getHeight() * i, 17);
                }
                UiHelper.drawOutlinedText("\u8fd4\u56de", UiHelper.screen.screenWidth - 2 * UiHelper.cjkCharWidth - 1, UiHelper.screen.screenHeight - UiHelper.fontHeight - 1, 20, 16777215, 0, g);
                UiHelper.drawOutlinedText("\u786e\u5b9a", 1, UiHelper.screen.screenHeight - UiHelper.fontHeight - 1, 20, 16777215, 0, g);
                break;
            }
            case stateList: {
                // selectedIndex still holds the menu choice here, so it picks the title; values
                // other than 0, 1 and 2 draw no title.
                if (this.selectedIndex == 0) {
                    UiHelper.drawOutlinedText("\u5168\u90e8\u6b8b\u5c40", UiHelper.screen.screenWidth / 2, 10, 17, 16777215, 0, g);
                } else if (this.selectedIndex == 1) {
                    UiHelper.drawOutlinedText("\u6709\u5956\u6b8b\u5c40", UiHelper.screen.screenWidth / 2, 10, 17, 16777215, 0, g);
                } else if (this.selectedIndex == 2) {
                    UiHelper.drawOutlinedText("\u7cbe\u54c1\u6b8b\u5c40", UiHelper.screen.screenWidth / 2, 10, 17, 16777215, 0, g);
                }
                UiHelper.drawOutlinedText("\u8fd4\u56de", UiHelper.screen.screenWidth - 2 * UiHelper.cjkCharWidth - 1, UiHelper.screen.screenHeight - UiHelper.fontHeight - 1, 20, 16777215, 0, g);
                g.setColor(0);
                // Clips drawing to the eight-row box, each row fontHeight + 4 tall. With a
                // 12-pixel font that is 8 * 16 + 1 = 129 pixels.
                g.setClip(this.listPos[0], this.listPos[1], this.listWidth + 1, 8 * (UiHelper.fontHeight + 4) + 1);
                // While the cursor is in the first eight rows, game i is drawn in row i. From
                // index 8 onward the other branch scrolls the list.
                if (this.subIndex < 8) {
                    g.drawImage(this.selectionImage, this.listPos[0], this.listPos[1] + this.subIndex * (UiHelper.fontHeight + 4), 20);
                    g.drawImage(this.selectionImage, this.listPos[0] + this.listWidth, this.listPos[1] + this.subIndex * (UiHelper.fontHeight + 4), 24);
                    for (int i = 0; i < 8; ++i) {
                        g.drawRect(this.listPos[0], this.listPos[1] + i * (UiHelper.fontHeight + 4), this.listWidth, UiHelper.fontHeight + 4);
                        // The vertical divider is drawn once per row with a growing length; the
                        // last pass covers the full height at x = listPos[0] + cjkCharWidth + 15.
                        g.drawLine(20 + this.listPos[0] + 1 * UiHelper.cjkCharWidth - 5, this.listPos[1], 20 + this.listPos[0] + 1 * UiHelper.cjkCharWidth - 5, this.listPos[1] + (i + 1) * (UiHelper.fontHeight + 4));
                    }
                    for (int i = 0; i < this.games.length; ++i) {
                        if (this.games == null) continue;
                        g.drawString(this.games[i].id, this.listPos[0] + 4, 3 + this.listPos[1] + i * (UiHelper.fontHeight + 4), 20);
                        int tw = 80;
                        int speed = 4;
                        // A name wider than 80 pixels is clipped to an 80-pixel column starting 3
                        // CJK character widths in. The selected one stays still for 10 ticks and
                        // then moves 4 pixels left per tick. When the offset passes the name's
                        // width, tick goes back to 0. For a name 120 wide that happens at tick 41,
                        // since (41 - 10) * 4 = 124.
                        if (UiHelper.font.stringWidth(this.games[i].name) > tw) {
                            g.setClip(this.listPos[0] + 3 * UiHelper.cjkCharWidth, this.listPos[1], tw, 8 * (UiHelper.fontHeight + 4) + 1);
                            if (i == this.subIndex) {
                                if (this.tick < 10) {
                                    g.drawString(this.games[i].name, this.listPos[0] + 3 * UiHelper.cjkCharWidth, 3 + this.listPos[1] + i * (UiHelper.fontHeight + 4), 20);
                                } else {
                                    g.drawString(this.games[i].name, this.listPos[0] + 3 * UiHelper.cjkCharWidth - (this.tick - 10) * speed, 3 + this.listPos[1] + i * (UiHelper.fontHeight + 4), 20);
                                }
                                if ((this.tick - 10) * speed > UiHelper.font.stringWidth(this.games[i].name)) {
                                    this.tick = 0;
                                }
                            } else {
                                g.drawString(this.games[i].name, this.listPos[0] + 3 * UiHelper.cjkCharWidth, 3 + this.listPos[1] + i * (UiHelper.fontHeight + 4), 20);
                            }
                            // Restores the list clip so the following rows are not limited to the
                            // name column.
                            g.setClip(this.listPos[0], this.listPos[1], this.listWidth + 1, 8 * (UiHelper.fontHeight + 4) + 1);
                        } else {
                            g.drawString(this.games[i].name, this.listPos[0] + 3 * UiHelper.cjkCharWidth, 3 + this.listPos[1] + i * (UiHelper.fontHeight + 4), 20);
                        }
                        // Level "1", "2" or "3" draws a marker right-aligned 3 pixels inside the
                        // right border; any other level draws none.
                        if (this.games[i].level.equals("1")) {
                            g.drawString("\u6613", this.listPos[0] + this.listWidth - 3, 3 + this.listPos[1] + i * (UiHelper.fontHeight + 4), 24);
                            continue;
                        }
                        if (this.games[i].level.equals("2")) {
                            g.drawString("\u4e2d", this.listPos[0] + this.listWidth - 3, 3 + this.listPos[1] + i * (UiHelper.fontHeight + 4), 24);
                            continue;
                        }
                        if (!this.games[i].level.equals("3")) continue;
                        g.drawString("\u96be", this.listPos[0] + this.listWidth - 3, 3 + this.listPos[1] + i * (UiHelper.fontHeight + 4), 24);
                    }
                } else {
                    // In the scrolled view the highlight stays on row 7, the last row.
                    g.drawImage(this.selectionImage, this.listPos[0], this.listPos[1] + 7 * (UiHelper.fontHeight + 4), 20);
                    g.drawImage(this.selectionImage, this.listPos[0] + this.listWidth, this.listPos[1] + 7 * (UiHelper.fontHeight + 4), 24);
                    // On the next-page row the label fills row 7. With 10 games, game 9 then sits
                    // in row 9 - 10 + 7 = 6.
                    if (this.subIndex == 10) {
                        g.drawString("\u4e0b\u4e00\u9875", this.listPos[0] + 5 * UiHelper.cjkCharWidth, 3 + this.listPos[1] + 7 * (UiHelper.fontHeight + 4), 20);
                    }
                    for (int i = 0; i < 8; ++i) {
                        g.drawRect(this.listPos[0], this.listPos[1] + i * (UiHelper.fontHeight + 4), this.listWidth, UiHelper.fontHeight + 4);
                        g.drawLine(20 + this.listPos[0] + 1 * UiHelper.cjkCharWidth - 5, this.listPos[1], 20 + this.listPos[0] + 1 * UiHelper.cjkCharWidth - 5, this.listPos[1] + (i + 1) * (UiHelper.fontHeight + 4));
                    }
                    for (int i = 0; i < this.games.length; ++i) {
                        if (this.games == null) continue;
                        // Row = i - subIndex + 7, which keeps the cursor in the last row. With
                        // subIndex 9, game 2 lands in row 0 and games 0 and 1 fall in rows -2 and
                        // -1, outside the clip.
                        g.drawString(this.games[i].id, this.listPos[0] + 4, 3 + this.listPos[1] + (i - this.subIndex + 8 - 1) * (UiHelper.fontHeight + 4), 20);
                        int tw = 80;
                        int speed = 4;
                        if (UiHelper.font.stringWidth(this.games[i].name) > tw) {
                            g.setClip(this.listPos[0] + 3 * UiHelper.cjkCharWidth, this.listPos[1], tw, 8 * (UiHelper.fontHeight + 4) + 1);
                            if (i == this.subIndex) {
                                if (this.tick < 10) {
                                    g.drawString(this.games[i].name, this.listPos[0] + 3 * UiHelper.cjkCharWidth, 3 + this.listPos[1] + (i - this.subIndex + 8 - 1) * (UiHelper.fontHeight + 4), 20);
                                } else {
                                    g.drawString(this.games[i].name, this.listPos[0] + 3 * UiHelper.cjkCharWidth - (this.tick - 10) * speed, 3 + this.listPos[1] + (i - this.subIndex + 8 - 1) * (UiHelper.fontHeight + 4), 20);
                                }
                                if ((this.tick - 10) * speed > UiHelper.font.stringWidth(this.games[i].name)) {
                                    this.tick = 0;
                                }
                            } else {
                                g.drawString(this.games[i].name, this.listPos[0] + 3 * UiHelper.cjkCharWidth, 3 + this.listPos[1] + (i - this.subIndex + 8 - 1) * (UiHelper.fontHeight + 4), 20);
                            }
                            g.setClip(this.listPos[0], this.listPos[1], this.listWidth + 1, 8 * (UiHelper.fontHeight + 4) + 1);
                        } else {
                            g.drawString(this.games[i].name, this.listPos[0] + 3 * UiHelper.cjkCharWidth, 3 + this.listPos[1] + (i - this.subIndex + 8 - 1) * (UiHelper.fontHeight + 4), 20);
                        }
                        g.setColor(0);
                        if (this.games[i].level.equals("1")) {
                            g.drawString("\u6613", this.listPos[0] + this.listWidth - 3, 3 + this.listPos[1] + (i - this.subIndex + 8 - 1) * (UiHelper.fontHeight + 4), 24);
                            continue;
                        }
                        if (this.games[i].level.equals("2")) {
                            g.drawString("\u4e2d", this.listPos[0] + this.listWidth - 3, 3 + this.listPos[1] + (i - this.subIndex + 8 - 1) * (UiHelper.fontHeight + 4), 24);
                            continue;
                        }
                        if (!this.games[i].level.equals("3")) continue;
                        g.drawString("\u96be", this.listPos[0] + this.listWidth - 3, 3 + this.listPos[1] + (i - this.subIndex + 8 - 1) * (UiHelper.fontHeight + 4), 24);
                    }
                }
                // Resets the clip to the whole screen so the soft-key label and later frames are
                // not cut off.
                g.setClip(0, 0, UiHelper.screen.screenWidth, UiHelper.screen.screenHeight);
                UiHelper.drawOutlinedText("\u786e\u5b9a", 1, UiHelper.screen.screenHeight - UiHelper.fontHeight - 1, 20, 16777215, 0, g);
                break;
            }
            case stateNews: {
                g.setColor(0);
                // padding is not declared in this class, so it comes from one of the implemented
                // interfaces, as gridSize in drawLines does.
                g.drawRect(7, padding, UiHelper.screen.screenWidth - 14, UiHelper.screen.screenHeight - padding - UiHelper.fontHeight - 5);
                this.drawLines(g, 12);
                UiHelper.drawOutlinedText("\u6e38\u620f\u65b0\u95fb", UiHelper.screen.screenWidth / 2, 5, 17, 16777215, 0, g);
                UiHelper.drawOutlinedText("\u8fd4\u56de", UiHelper.screen.screenWidth - 2 * UiHelper.cjkCharWidth - 1, UiHelper.screen.screenHeight - UiHelper.fontHeight - 1, 20, 16777215, 0, g);
                break;
            }
            case stateDownloaded: {
                g.setColor(16777215);
                UiHelper.drawOutlinedText("\u606d\u559c\u60a8\uff0c\u4e0b\u8f7d\u6210\u529f\u3002", UiHelper.screen.screenWidth / 2, this.messageY, 17, 16777215, 0, g);
                UiHelper.drawOutlinedText("\u5e76\u88ab\u5b58\u5165\u76f8\u5e94\u5217\u8868\u3002", UiHelper.screen.screenWidth / 2, this.messageY + UiHelper.fontHeight + 5, 17, 16777215, 0, g);
                // tick / 6 % 2 shows the prompt for 6 frames and hides it for the next 6; the
                // other popups below blink the same way.
                if (this.tick / 6 % 2 != 0) break;
                UiHelper.drawOutlinedText("\u6309\u786e\u8ba4\u952e\u7ee7\u7eed", UiHelper.screen.screenWidth / 2, this.messageY + UiHelper.fontHeight * 4, 17, 16777215, 0, g);
                break;
            }
            case stateExists: {
                g.setColor(16777215);
                UiHelper.drawOutlinedText("\u8be5\u68cb\u5c40\u5df2\u7ecf\u5b58\u5728\uff0c\u8bf7\u9009", UiHelper.screen.screenWidth / 2, this.messageY, 17, 16777215, 0, g);
                UiHelper.drawOutlinedText("\u62e9\u65b0\u7684\u68cb\u5c40\u91cd\u65b0\u4e0b\u8f7d\uff01", UiHelper.screen.screenWidth / 2, this.messageY + UiHelper.fontHeight + 5, 17, 16777215, 0, g);
                if (this.tick / 6 % 2 != 0) break;
                UiHelper.drawOutlinedText("\u6309\u786e\u8ba4\u952e\u8fd4\u56de", UiHelper.screen.screenWidth / 2, this.messageY + UiHelper.fontHeight * 4, 17, 16777215, 0, g);
                break;
            }
            case stateError: {
                g.setColor(16777215);
                UiHelper.drawOutlinedText("\u7f51\u7edc\u9519\u8bef\uff01", UiHelper.screen.screenWidth / 2, this.messageY, 17, 16777215, 0, g);
                if (this.tick / 6 % 2 != 0) break;
                UiHelper.drawOutlinedText("\u6309\u786e\u8ba4\u952e\u8fd4\u56de", UiHelper.screen.screenWidth / 2, this.messageY + UiHelper.fontHeight * 2, 17, 16777215, 0, g);
                break;
            }
            case stateLoading: {
                g.setColor(0);
                // The dots cycle every 24 frames: ticks 0-5 plain, 6-11 three dots, 12-17 six
                // dots, 18-23 plain. Anchor 20 equals TOP | LEFT, the same as the named constants.
                if (this.tick / 6 % 4 == 0) {
                    g.drawString(this.connectingText, this.connectX, this.messageY, 20);
                } else if (this.tick / 6 % 4 == 1) {
                    g.drawString(this.connectingText + "...", this.connectX, this.messageY, Graphics.TOP | Graphics.LEFT);
                } else if (this.tick / 6 % 4 == 2) {
                    g.drawString(this.connectingText + "......", this.connectX, this.messageY, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawString(this.connectingText, this.connectX, this.messageY, 20);
                }
                if (this.tick / 6 % 2 != 0) break;
                g.setColor(16777215);
                UiHelper.drawOutlinedText("\u6309\u786e\u8ba4\u952e\u53d6\u6d88\u4e0b\u8f7d", UiHelper.screen.screenWidth / 2, this.messageY + UiHelper.fontHeight * 2, 17, 16777215, 0, g);
                break;
            }
            case stateFull: {
                g.setColor(16777215);
                UiHelper.drawOutlinedText("\u6b8b\u5c40\u5217\u8868\u603b\u5b58\u50a8\u5df2\u6ee1", UiHelper.screen.screenWidth / 2, this.messageY, 17, 16777215, 0, g);
                UiHelper.drawOutlinedText("\uff0c\u8bf7\u5220\u9664\u4e00\u4e9b\u6b8b\u5c40\u3002", UiHelper.screen.screenWidth / 2, this.messageY + UiHelper.fontHeight + 5, 17, 16777215, 0, g);
                if (this.tick / 6 % 2 != 0) break;
                UiHelper.drawOutlinedText("\u6309\u786e\u8ba4\u952e\u8fd4\u56de", UiHelper.screen.screenWidth / 2, this.messageY + UiHelper.fontHeight * 4, 17, 16777215, 0, g);
            }
        }
    }

    /**
     * Draws each wrapped row one font height lower, starting at gridSize. Anchor 0 is treated by
     * MIDP as TOP | LEFT. lines is set only when a message has been received.
     */
    private void drawLines(Graphics g, int x) {
        g.setColor(0);
        for (int i = 0; i < this.lines.length; ++i) {
            g.drawString(this.lines[i], x, gridSize + UiHelper.fontHeight * i, 0);
        }
    }

    public void update() {
        ++this.tick;
        // Wrapping keeps tick small, and every divisor in paint still cycles correctly after the
        // reset.
        if (this.tick > 10000) {
            this.tick = 0;
        }
        if (this.state == this.stateMenu) {
            // Because this runs every frame in the menu, a page list opened from the menu always
            // asks for the first page.
            this.pageNumber = 1;
        }
        // Only stateMenu and stateList lead to a collected result; -1 and every other value do
        // nothing.
        switch (this.previousState) {
            case stateMenu: {
                if (this.selectedIndex == 2) {
                    if (!this.isBusy()) break;
                    this.messageText = this.session.getResponse();
                    // wrap the message into lines no wider than 140 pixels
                    StringBuffer sb = new StringBuffer();
                    int width = 140;
                    int n = 1;
                    int i = 0;
                    int len = this.messageText.length();
                    while (i < len) {
                        sb.append(this.messageText.charAt(i));
                        if (UiHelper.font.stringWidth(sb.toString()) > width) {
                            sb.delete(0, sb.length());
                            ++n;
                        }
                        ++i;
                    }
                    sb.delete(0, sb.length());
                    this.lines = new String[n];
                    n = 0;
                    i = 0;
                    len = this.messageText.length();
                    // Second pass repeats the same measurements, so it breaks at the same places
                    // and fills exactly n slots.
                    while (i < len) {
                        sb.append(this.messageText.charAt(i));
                        if (UiHelper.font.stringWidth(sb.toString()) > width) {
                            this.lines[n] = sb.toString();
                            sb.delete(0, sb.length());
                            ++n;
                        }
                        ++i;
                    }
                    // Whatever is left goes in the last slot; it is an empty string when the text
                    // ends exactly at a break.
                    this.lines[n] = sb.toString();
                    this.state = this.stateNews;
                    this.session.notifyListener(false);
                    // The menu cursor goes back to the first item.
                    this.selectedIndex = 0;
                    break;
                }
                if (!this.isBusy()) break;
                this.state = this.stateList;
                this.tick = 0;
                // A list result replaces the whole page, the cursor limit follows its length, and
                // pageNumber moves on. After the first page it becomes 2, so the next request
                // starts at id 30.
                this.games = this.session.getPuzzles();
                this.maxSubIndex = this.games.length;
                System.out.println("<state_mainshow> maxSubIndex = " + this.maxSubIndex);
                ++this.pageNumber;
                this.session.notifyListener(false);
                break;
            }
            case stateList: {
                // subIndex 10 means the next-page row was chosen, so this result is a new page
                // rather than one game.
                if (this.subIndex == 10) {
                    if (!this.isBusy()) break;
                    this.state = this.stateList;
                    this.tick = 0;
                    this.games = this.session.getPuzzles();
                    this.maxSubIndex = this.games.length;
                    System.out.println("<state state_sub_allchess> maxSubIndex = " + this.maxSubIndex);
                    ++this.pageNumber;
                    this.session.notifyListener(false);
                    // The cursor moves back to the first row of the new page.
                    this.subIndex = 0;
                    break;
                }
                if (!this.isBusy()) break;
                // Any other row means a single game was downloaded: its response text is stored on
                // that game, the game is saved, and the success popup follows.
                this.games[this.currentGameIndex].gameInfo = this.session.getResponseText();
                System.out.println("gameInfo:");
                System.out.println(this.games[this.currentGameIndex].gameInfo);
                UiHelper.saveManager.addPuzzleRecord(this.games[this.currentGameIndex]);
                this.state = this.stateDownloaded;
                this.session.notifyListener(false);
            }
        }
    }

    private boolean isBusy() {
        return this.busy;
    }

    /**
     * Returns the same flag as isBusy.
     */
    public boolean isActive() {
        return this.busy;
    }

    public void setBusy(boolean b) {
        this.busy = b;
    }
}
