/*
 * Drives the MIDlet with key presses from the main menu into the chapter chooser, a chapter's
 * prologue and its puzzle list, and checks each step by reading the screens' private fields. The
 * tests share one MIDlet started once and run in name order, so each begins where the previous one
 * stopped: job03 ends in the prologue, job04 ends on the puzzle list, and job05 returns to the
 * menu from there.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 3, 4 and 5: choosing a chapter, its prologue and its puzzle list. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChapterStoryListTest extends MidletRun {

    @BeforeClass
    public static void startGame() throws Exception {
        // Sound is answered with yes here, which job03 relies on when it waits for the player to
        // start.
        startToMenu(true);
    }

    /**
     * The chooser itself shows the prologue, so its static screenState reaching 2 is the sign to
     * wait for, not a new screen class.
     */
    private static void waitForStory() throws Exception {
        waitUntil(new Condition() {
            public boolean holds() {
                return current() instanceof DifficultyScreen && DifficultyScreen.screenState == 2;
            }
        });
    }

    @Test
    public void job03_onlyUnlockedChaptersAreReachable() throws Exception {
        press(FIRE);
        waitFor(DifficultyScreen.class);
        // Before any level is set, DOWN cannot move the cursor off entry 0, so only the first
        // chapter can be chosen.
        press(DOWN);
        assertEquals(0, get(current(), "selectedIndex"));
        press(SOFT_RIGHT);
        waitFor(MenuScreen.class);
        // The chooser is left before this and reopened after it, so the next visit sees the new
        // level.
        UiHelper.saveManager.setLevel(false, 2);
        press(FIRE);
        waitFor(DifficultyScreen.class);
        // Three presses stop at index 2, one short of what they would reach if the cursor were
        // free.
        pressTimes(DOWN, 3);
        assertEquals(2, get(current(), "selectedIndex"));
        pressTimes(UP, 2);
        press(FIRE);
        // The LoadingScreen is current right after the press, before the story appears.
        assertTrue(current() instanceof LoadingScreen);
        waitForStory();
        assertEquals(0, DifficultyScreen.selectedStage);
        waitUntil(new Condition() {
            public boolean holds() {
                return UiHelper.sound.player.getState() == Player.STARTED;
            }
        });
    }

    @Test
    public void job04_prologuePagesAlternateSpeakersAndEndOnTheList() throws Exception {
        final DifficultyScreen story = (DifficultyScreen) current();
        waitUntil(new Condition() {
            public boolean holds() throws Exception {
                // subState 2 marks a prologue page that FIRE can turn.
                return get(story, "subState").equals(Byte.valueOf((byte) 2));
            }
        });
        boolean sawA = false, sawB = false;
        // The cap of 200 presses keeps a prologue that never ends from hanging the test; the loop
        // stops as soon as another screen takes over.
        for (int i = 0; i < 200 && current() == story; i++) {
            if (get(story, "subState").equals(Byte.valueOf((byte) 2))) {
                sawA |= (Boolean) get(story, "onPageA");
                sawB |= !(Boolean) get(story, "onPageA");
            }
            press(FIRE);
        }
        assertTrue(sawA && sawB);
        waitFor(RemainsScreen.class);
        // Chapter index 0 from the chooser shows up here as chapter 1.
        assertEquals(1, RemainsScreen.currentChapter);
    }

    @Test
    public void job05_puzzleListMarksSolvedDeletesAndEnters() throws Exception {
        // The puzzle is marked solved in the store before the list is built, so the list must read
        // the flag from the store.
        GameRecord solved = UiHelper.saveManager.getPuzzlesInGroup(1)[0];
        solved.isClear = true;
        UiHelper.saveManager.updatePuzzleRecord(solved);
        press(SOFT_RIGHT);
        waitFor(MenuScreen.class);
        press(FIRE);
        waitFor(DifficultyScreen.class);
        press(FIRE);
        waitForStory();
        press(SOFT_RIGHT);
        waitFor(RemainsScreen.class);
        GameRecord[] remains = (GameRecord[]) get(current(), "remains");
        assertEquals(5, remains.length);
        assertEquals(solved.id, remains[0].id);
        assertTrue(remains[0].isClear);

        // Each round of FIRE, DOWN, FIRE, FIRE deletes one row, so the count goes 5, 4, 3, 2, 1
        // while left runs from 5 down to 2.
        for (int left = 5; left > 1; left--) {
            press(FIRE);
            press(DOWN);
            press(FIRE);
            press(FIRE);
            assertEquals(left - 1, get(current(), "itemCount"));
        }
        // The same keys on the last row leave both the list and the store at one puzzle.
        press(FIRE);
        press(DOWN);
        press(FIRE);
        press(FIRE);
        assertEquals(1, get(current(), "itemCount"));
        assertEquals(1, UiHelper.saveManager.getPuzzlesInGroup(1).length);

        press(FIRE);
        pressTimes(DOWN, 2);
        press(FIRE);
        // Two DOWN presses instead of one reach an entry that leaves state at 0, and two more
        // FIREs open the remaining puzzle.
        assertEquals(Byte.valueOf((byte) 0), get(current(), "state"));
        press(FIRE);
        press(FIRE);
        waitFor(GameScreen.class);
        assertEquals(UiHelper.saveManager.getPuzzlesInGroup(1)[0].gameInfo, Board.data);
    }
}
