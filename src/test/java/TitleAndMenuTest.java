/*
 * Drives the menu, settings, help and about screens of one MIDlet started with sound on, by
 * simulated key presses. NAME_ASCENDING makes the jobs run in name order, which they need. Each
 * job starts and ends on MenuScreen with the cursor on row 0, which its DOWN counts assume. The
 * exit job runs last because it destroys the shared MIDlet.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Jobs 1, 2, 9, 10, 11, 14 and 13, in one run of the MIDlet started with sound on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleAndMenuTest extends MidletRun {

    @BeforeClass
    public static void startGame() throws Exception {
        startToMenu(true);
    }

    @Test
    public void job01_firstStartSeedsTheStoreAndPlaysTheMenuTune() throws Exception {
        assertEquals(5, UiHelper.saveManager.getPuzzlesInGroup(1).length);
        assertEquals(5, UiHelper.saveManager.getPuzzlesInGroup(2).length);
        assertEquals(5, UiHelper.saveManager.getPuzzlesInGroup(3).length);
        assertEquals(0, UiHelper.saveManager.readLevel());
        assertEquals(Player.STARTED, UiHelper.sound.player.getState());
    }

    @Test
    public void job02_menuWrapsAndOpensItsRows() throws Exception {
        // UP from row 0 wraps to row 5, the last of six rows; DOWN wraps back, and '8' then moves
        // to row 1.
        press(UP);
        assertEquals(5, get(current(), "cursor"));
        press(DOWN);
        press('8');
        assertEquals(1, get(current(), "cursor"));
        press(FIRE);
        waitFor(ChessMenuScreen.class);
        press(DOWN);
        press(FIRE);
        waitFor(MenuScreen.class);
        press('5');
        waitFor(DifficultyScreen.class);
        press(SOFT_RIGHT);
        waitFor(MenuScreen.class);
    }

    @Test
    public void job09_settingsSwitchSoundAndDialogueAndResetProgress() throws Exception {
        // Level 2 is set first so that the later reset to 0 can be seen.
        UiHelper.saveManager.setLevel(false, 2);
        pressTimes(DOWN, 2);
        press(FIRE);
        waitFor(SettingsScreen.class);
        press(FIRE);
        assertFalse(SoundPlayer.soundOn);
        assertFalse(UiHelper.sound.player.getState() == Player.STARTED);
        press(FIRE);
        assertTrue(SoundPlayer.soundOn);
        assertEquals(Player.STARTED, UiHelper.sound.player.getState());
        press(RIGHT);
        press(FIRE);
        assertFalse(GameScreen.tipsEnabled);
        press(FIRE);
        assertTrue(GameScreen.tipsEnabled);
        press(RIGHT);
        press(FIRE);
        // Inside the reset prompt '2' leaves the level at 2 and '1' resets it to 0.
        press('2');
        assertEquals(2, UiHelper.saveManager.readLevel());
        press(FIRE);
        press(FIRE);
        assertEquals(2, UiHelper.saveManager.readLevel());
        press('1');
        assertEquals(0, UiHelper.saveManager.readLevel());
        press(SOFT_RIGHT);
        waitFor(MenuScreen.class);
    }

    /**
     * Pressing two more times than there are page turns shows that paging stops at the last and
     * first pages instead of wrapping.
     */
    private static void pagesStopAtBothEnds(int row, Class<?> screen, int lastPage) throws Exception {
        pressTimes(DOWN, row);
        press(FIRE);
        waitFor(screen);
        pressTimes(RIGHT, lastPage + 2);
        assertEquals(lastPage, get(current(), "pageIndex"));
        pressTimes(LEFT, lastPage + 2);
        assertEquals(0, get(current(), "pageIndex"));
        press(SOFT_RIGHT);
        waitFor(MenuScreen.class);
    }

    @Test
    public void job10_helpHasFourPages() throws Exception {
        pagesStopAtBothEnds(3, HelpScreen.class, 3);
    }

    @Test
    public void job11_aboutHasTwoPages() throws Exception {
        pagesStopAtBothEnds(4, AboutScreen.class, 1);
    }

    @Test
    public void job13_exitEndsTheLoopAndDestroysTheMidlet() throws Exception {
        // UP from row 0 wraps to row 5, the exit row.
        press(UP);
        press(FIRE);
        // The loop thread is read before exiting; it must be final for the anonymous Condition,
        // which waits until the thread has died and ChessMIDlet is no longer current.
        final Thread loop = (Thread) get(UiHelper.screen, "gameThread");
        waitUntil(new Condition() {
            public boolean holds() {
                return !loop.isAlive() && !(MIDletBridge.getCurrentMIDlet() instanceof ChessMIDlet);
            }
        });
    }
}
