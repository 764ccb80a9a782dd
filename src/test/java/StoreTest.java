/*
 * Tests ChessStore through the shared UiHelper.saveManager of one started MIDlet, so records
 * persist across tests. The tests run in no fixed order, and the solved-flag and level tests put
 * their state back before ending. Groups are passed 1-based to getPuzzlesInGroup but 0-based to
 * countSolved.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The record store behind the jobs: seeding, solved flags, the level record and deletion. */
public class StoreTest extends MidletRun {

    @BeforeClass
    public static void startGame() throws Exception {
        start();
    }

    /**
     * Each record has a fixed layout, so id and level tell records apart.
     */
    private static GameRecord record(String id, String level) {
        GameRecord r = new GameRecord();
        r.id = id;
        r.group = "test";
        r.name = "p" + id;
        r.level = level;
        r.gameInfo = "2 0 10 5 7 1 4";
        return r;
    }

    @Test
    public void seedingRunsOnceAndKeepsTheChapters() {
        // A second store over the same records must not seed again, so chapter 2 still holds five
        // puzzles whose ids sum to 40.
        ChessStore again = new ChessStore();
        GameRecord[] chapter2 = again.getPuzzlesInGroup(2);
        assertEquals(5, chapter2.length);
        int ids = 0;
        for (int i = 0; i < chapter2.length; i++) {
            ids += Integer.parseInt(chapter2[i].id);
        }
        assertEquals(6 + 7 + 8 + 9 + 10, ids);
        assertEquals(5, again.getPuzzlesInGroup(1).length);
    }

    @Test
    public void solvedFlagsCountPerChapterUntilReset() {
        ChessStore store = UiHelper.saveManager;
        GameRecord[] chapter1 = store.getPuzzlesInGroup(1);
        chapter1[0].isClear = true;
        store.updatePuzzleRecord(chapter1[0]);
        chapter1[2].isClear = true;
        store.updatePuzzleRecord(chapter1[2]);
        // Marking two chapter 1 puzzles gives countSolved(0) a value of 2, which shows countSolved
        // counts from 0.
        assertEquals(2, store.countSolved(0));
        assertEquals(0, store.countSolved(1));
        assertTrue(store.getPuzzlesInGroup(1)[2].isClear);
        store.resetSolvedFlags();
        assertEquals(0, store.countSolved(0));
    }

    @Test
    public void theLevelRecordIsRewrittenInPlace() {
        ChessStore store = UiHelper.saveManager;
        store.setLevel(false, 2);
        assertEquals(2, store.readLevel());
        store.setLevel(false, 1);
        assertEquals(1, store.readLevel());
        // Level 0 is restored for the menu tests that read it.
        store.setLevel(false, 0);
    }

    @Test
    public void deletionRemovesOnlyThatIdAndTheFortyRecordLimitIsStrict() {
        ChessStore store = UiHelper.saveManager;
        store.addPuzzleRecord(record("70", "3"));
        store.addPuzzleRecord(record("71", "3"));
        assertTrue(store.containsPuzzle(record("70", "3")));
        store.deletePuzzle("70");
        assertFalse(store.containsPuzzle(record("70", "3")));
        assertTrue(store.containsPuzzle(record("71", "3")));
        // Five seeded puzzles plus 71 make six, so only 70 was removed.
        assertEquals(6, store.getPuzzlesInGroup(3).length);
        // Filling group 3 to 30 brings the store to the limit the test expects, so
        // hasMoreThan40Records stays false there and turns true after one more record.
        for (int id = 72; store.getPuzzlesInGroup(3).length < 30; id++) {
            store.addPuzzleRecord(record("" + id, "3"));
        }
        assertFalse(store.hasMoreThan40Records());
        store.addPuzzleRecord(record("99", "3"));
        assertTrue(store.hasMoreThan40Records());
    }
}
