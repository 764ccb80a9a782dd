/*
 * Plays puzzles that startGame adds to chapter 1 of the store, using cursor moves and FIRE, and
 * reads board slots and private state to check the results. The tests share one MIDlet and run in
 * name order: two job06 tests on moves, undo, tips, the in-game menu and undo during black's
 * search; job07 on winning and losing, solved counts and the chapter unlock; job08 on the ending
 * story that job07 leaves on screen. Tips stay off except where job06 tests them, because a
 * visible tip takes the next key to hide itself.
 */
import static org.junit.Assert.*;

import java.util.Random;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 6, 7 and 8 on puzzles of chapter 1 added to the store, played with the keys. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest extends MidletRun {
    /**
     * Layouts in the store's gameInfo format: QUIET for plain moves, WIN for a one-move win, LOSE
     * for a position where black wins, and OPEN below.
     */
    static final String QUIET = "4 0 10 5 4 10 1 7 1 4 11 1 9";
    static final String WIN = "3 0 10 6 4 5 4 7 1 4";
    static final String LOSE = "4 0 10 5 6 4 1 7 1 4 11 2 5";
    /** The opening without the central pawns and with the central cannon: black thinks for seconds. */
    static final String OPEN = "30 0 10 5 1 10 4 1 10 6 2 10 3 2 10 7 3 10 2 3 10 8 4 10 1 4 10 9 5 8 2 5 8 5 6 7 1 6 7 3"
            + " 6 7 7 6 7 9 7 1 5 8 1 4 8 1 6 9 1 3 9 1 7 10 1 2 10 1 8 11 1 1 11 1 9 12 3 2 12 3 8 13 4 1 13 4 3 13 4 7 13 4 9";

    @BeforeClass
    public static void startGame() throws Exception {
        startToMenu(true);
        add("81", QUIET);
        add("82", WIN);
        add("83", WIN);
        add("84", WIN);
        add("85", LOSE);
        add("86", OPEN);
        // Turned off because a visible tip takes the next key, as job06 shows with UP.
        GameScreen.tipsEnabled = false;
    }

    /**
     * Group "test" and level "1" are fixed; the records show up on the chapter 1 list that
     * toChapterOneList opens.
     */
    private static void add(String id, String layout) {
        GameRecord r = new GameRecord();
        r.id = id;
        r.group = "test";
        r.name = "test" + id;
        r.level = "1";
        r.gameInfo = layout;
        UiHelper.saveManager.addPuzzleRecord(r);
    }

    private static void toChapterOneList() throws Exception {
        press(FIRE);
        waitFor(DifficultyScreen.class);
        press(FIRE);
        waitUntil(new Condition() {
            public boolean holds() {
                return current() instanceof DifficultyScreen && DifficultyScreen.screenState == 2;
            }
        });
        press(SOFT_RIGHT);
        waitFor(RemainsScreen.class);
    }

    /**
     * Finds the row with the given id in the list and presses DOWN that many times; an id missing
     * from the list runs off the end of remains.
     */
    private static GameScreen open(String id) throws Exception {
        GameRecord[] remains = (GameRecord[]) get(current(), "remains");
        int k = 0;
        while (!remains[k].id.equals(id)) {
            k++;
        }
        pressTimes(DOWN, k);
        press(FIRE);
        press(FIRE);
        waitFor(GameScreen.class);
        return (GameScreen) current();
    }

    /**
     * Moves right or left first, then up or down, then presses; UP lowers y, so
     * moveCursorAndPress(0, 1) from 1,10 reaches 1,9.
     */
    private static void moveCursorAndPress(int right, int up) throws Exception {
        pressTimes(right > 0 ? RIGHT : LEFT, Math.abs(right));
        pressTimes(up > 0 ? UP : DOWN, Math.abs(up));
        press(FIRE);
    }

    private static void waitForReply(final GameScreen game) throws Exception {
        waitUntil(new Condition() {
            public boolean holds() throws Exception {
                // A finished reply is taken as the board being settled and an undo being offered.
                return !game.position.changed && (Boolean) get(game, "undoAvailable");
            }
        });
    }

    private static void waitForResult(final GameScreen game) throws Exception {
        waitUntil(new Condition() {
            public boolean holds() throws Exception {
                // A gameState of 1 is taken as the game being over; playerWon then tells which
                // side won.
                return get(game, "gameState").equals(Byte.valueOf((byte) 1));
            }
        });
    }

    private static void at(GameScreen game, int slot, int x, int y) {
        assertEquals(x, game.position.cells[slot].posX);
        assertEquals(y, game.position.cells[slot].posY);
    }

    @Test
    public void job06_playMovesUndoTipsAndTheInGameMenu() throws Exception {
        toChapterOneList();
        GameScreen game = open("81");
        at(game, 7, 1, 10);
        press(FIRE);
        assertEquals(7, game.selectedPiece);
        // A target the rule rejects drops the selection to 32 and leaves the piece at 1,10.
        moveCursorAndPress(1, 1);
        assertEquals(32, game.selectedPiece);
        at(game, 7, 1, 10);

        GameScreen.tipsEnabled = true;
        java.lang.reflect.Field random = GameScreen.class.getDeclaredField("random");
        random.setAccessible(true);
        // Every call to nextInt() returns 1, which makes the tip appear after this move.
        random.set(game, new Random() {
            public int nextInt() {
                return 1;
            }
        });
        moveCursorAndPress(-1, -1);
        moveCursorAndPress(0, 1);
        at(game, 7, 1, 9);
        assertTrue((Boolean) get(game, "tipVisible"));
        // UP only hides the tip: the cursor stays at y 9.
        press(UP);
        assertFalse((Boolean) get(game, "tipVisible"));
        assertEquals(9, game.cursor.posY);
        GameScreen.tipsEnabled = false;

        waitForReply(game);
        // Black's reply has moved its piece in slot 16 or the one in slot 23.
        assertFalse(game.position.cells[23].posX == 9 && game.position.cells[23].posY == 1
                && game.position.cells[16].posX == 4 && game.position.cells[16].posY == 1);
        // One undo takes back both black's reply and the player's move.
        press(SOFT_RIGHT);
        at(game, 7, 1, 10);
        at(game, 16, 4, 1);
        at(game, 23, 9, 1);

        // From the cursor at 1,9, one step down selects the piece at 1,10 and two steps up move it
        // to 1,8.
        moveCursorAndPress(0, -1);
        moveCursorAndPress(0, 2);
        waitForReply(game);
        at(game, 7, 1, 8);
        // In-game menu: entry 1 opens SettingsScreen, entry 2 opens HelpScreen, entry 0 resumes
        // with gameState 0, and entry 3 leaves for MenuScreen; the board is unchanged after each
        // return.
        press(SOFT_LEFT);
        press(DOWN);
        press(FIRE);
        waitFor(SettingsScreen.class);
        press(SOFT_RIGHT);
        waitFor(GameScreen.class);
        at(game, 7, 1, 8);
        press(SOFT_LEFT);
        pressTimes(DOWN, 2);
        press(FIRE);
        waitFor(HelpScreen.class);
        press(SOFT_RIGHT);
        waitFor(GameScreen.class);
        at(game, 7, 1, 8);
        press(SOFT_LEFT);
        press(FIRE);
        assertEquals(Byte.valueOf((byte) 0), get(game, "gameState"));
        press(SOFT_LEFT);
        pressTimes(DOWN, 3);
        press(FIRE);
        waitFor(MenuScreen.class);
    }

    @Test
    public void job06_takeBackWhileBlackThinksThenANewMoveIsAnswered() throws Exception {
        toChapterOneList();
        GameScreen game = open("86");
        moveCursorAndPress(0, 3);
        moveCursorAndPress(0, 1);
        waitForReply(game);
        // a pawn move, taken back while black thinks (its answer would be the king's step to 5,2)
        moveCursorAndPress(2, -1);
        moveCursorAndPress(0, 1);
        // The undo comes while black is still searching; the move played next raises boardReady,
        // which ends that search, and pollMove returns null for a reply to a board that has
        // changed, so only the reply to the new move is shown.
        press(SOFT_RIGHT);
        at(game, 12, 3, 7);
        moveCursorAndPress(4, -1);
        moveCursorAndPress(0, 1);
        waitForReply(game);
        // the full search's answer to this move; its shallower passes move cannon 25 to 3,7
        at(game, 13, 7, 6);
        at(game, 26, 7, 3);
        at(game, 16, 5, 1);
        at(game, 25, 3, 3);
        press(SOFT_LEFT);
        pressTimes(DOWN, 3);
        press(FIRE);
        waitFor(MenuScreen.class);
    }

    private static GameScreen winAndOpenTheDialog(String id) throws Exception {
        GameScreen game = open(id);
        // On WIN, these two cursor moves select the piece and make the winning move.
        moveCursorAndPress(3, 5);
        moveCursorAndPress(0, 4);
        waitForResult(game);
        assertTrue((Boolean) get(game, "playerWon"));
        // Two FIREs bring up the result dialog, where gameState is 3.
        press(FIRE);
        press(FIRE);
        return game;
    }

    @Test
    public void job07_winsAreStoredAndTheThirdUnlocksTheNextChapter() throws Exception {
        toChapterOneList();
        GameScreen game = winAndOpenTheDialog("82");
        // Sound has been on since startGame, so the win tune is playing.
        assertEquals(Player.STARTED, UiHelper.sound.player.getState());
        assertEquals(1, UiHelper.saveManager.countSolved(0));
        assertEquals(Byte.valueOf((byte) 3), get(game, "gameState"));
        press(FIRE);
        waitFor(RemainsScreen.class);

        game = open("85");
        moveCursorAndPress(0, 6);
        moveCursorAndPress(0, 1);
        waitForResult(game);
        assertFalse((Boolean) get(game, "playerWon"));
        // Black's piece in slot 23 is now on 5,10, the red king's start square in this layout.
        at(game, 23, 5, 10);
        press(FIRE);
        press(FIRE);
        // The third FIRE replays the puzzle: gameState is back to 0, and slots 11 and 0 are back
        // on their starting squares.
        press(FIRE);
        assertEquals(Byte.valueOf((byte) 0), get(game, "gameState"));
        at(game, 11, 1, 4);
        at(game, 0, 5, 10);
        moveCursorAndPress(0, 6);
        moveCursorAndPress(0, 1);
        waitForResult(game);
        press(FIRE);
        press(FIRE);
        // From the dialog of the second loss, DOWN and FIRE go back to the list.
        press(DOWN);
        press(FIRE);
        waitFor(RemainsScreen.class);

        winAndOpenTheDialog("83");
        press(DOWN);
        press(FIRE);
        waitFor(MenuScreen.class);
        // Two wins in chapter 1 still leave the level at 0.
        assertEquals(0, UiHelper.saveManager.readLevel());

        toChapterOneList();
        winAndOpenTheDialog("84");
        // The third win leads to StoryScreen, with the solved count at 3 and the level at 1.
        waitFor(StoryScreen.class);
        assertEquals(3, UiHelper.saveManager.countSolved(0));
        assertEquals(1, UiHelper.saveManager.readLevel());
    }

    @Test
    public void job08_endingStoryFallsToTheTitleAndReturnsToTheMenu() throws Exception {
        // Starts on the StoryScreen that job07 left on screen.
        final Screen story = current();
        assertTrue(story instanceof StoryScreen);
        // FIRE turns the story while its state is 1, for at most 200 presses.
        for (int i = 0; i < 200 && get(story, "state").equals(Byte.valueOf((byte) 1)); i++) {
            press(FIRE);
        }
        waitUntil(new Condition() {
            public boolean holds() throws Exception {
                // The test waits for state 3 and frame past 25 before the press that returns to
                // the menu.
                return get(story, "state").equals(Byte.valueOf((byte) 3)) && (Integer) get(story, "frame") > 25;
            }
        });
        press(FIRE);
        waitFor(MenuScreen.class);
    }
}
