/*
 * Exercises GameScreen.isLegalMove piece by piece on an 11 by 12 grid that starts each test filled
 * with 32, the empty value, then runs a GameThread search on two small layouts. The legal helper
 * writes the moving slot into its source cell and never clears it, so earlier calls in a test
 * leave pieces behind.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The move rules of GameScreen.isLegalMove, piece kind by kind, and the engine's choice. */
public class RulesTest {
    /**
     * Indexed [x][y]; slots below 16 and from 16 up oppose each other in the capture cases.
     */
    private final int[][] grid = new int[11][12];

    @Before
    public void emptyBoard() {
        for (int x = 0; x < 11; x++)
            for (int y = 0; y < 12; y++)
                grid[x][y] = 32;
    }

    private boolean legal(int slot, int sx, int sy, int dx, int dy) {
        grid[sx][sy] = slot;
        return GameScreen.isLegalMove(grid, slot, sx, sy, dx, dy);
    }

    @Test
    public void kingsAndAdvisorsKeepToThePalace() {
        // Kings move one point inside the palace, so two steps or column 3 fail; slots 1 and 17 go
        // only diagonally.
        assertTrue(legal(0, 5, 10, 5, 9));
        assertFalse(legal(0, 5, 10, 5, 8));
        assertFalse(legal(0, 4, 8, 3, 8));
        assertFalse(legal(16, 5, 3, 5, 4));
        assertTrue(legal(1, 4, 10, 5, 9));
        assertFalse(legal(1, 4, 10, 4, 9));
        assertTrue(legal(17, 5, 2, 6, 3));
    }

    @Test
    public void kingsFacingOnAnOpenFileMayTakeEachOther() {
        grid[5][1] = 16;
        assertTrue(legal(0, 5, 10, 5, 1));
        grid[5][10] = 0;
        assertTrue(legal(16, 5, 1, 5, 10));
        grid[5][6] = 11;
        assertFalse(legal(0, 5, 10, 5, 1));
        assertFalse(legal(16, 5, 1, 5, 10));
    }

    @Test
    public void elephantsNeedAFreeEyeAndStayOnTheirSide() {
        // The eye is the midpoint (4,9); slot 3 going from row 6 to row 4 fails because it crosses
        // between rows 5 and 6.
        assertTrue(legal(3, 3, 10, 5, 8));
        grid[4][9] = 27;
        assertFalse(legal(3, 3, 10, 5, 8));
        assertFalse(legal(3, 3, 6, 5, 4));
        assertTrue(legal(19, 3, 1, 5, 3));
    }

    @Test
    public void horsesAreBlockedAtTheLeg() {
        // Only the orthogonal neighbour the jump leans toward, (6,5) or (5,6), blocks it; (6,6) is
        // never a horse move.
        assertTrue(legal(5, 5, 5, 7, 6));
        assertTrue(legal(5, 5, 5, 6, 7));
        assertFalse(legal(5, 5, 5, 6, 6));
        grid[6][5] = 11;
        assertFalse(legal(5, 5, 5, 7, 6));
        grid[5][6] = 27;
        assertFalse(legal(5, 5, 5, 6, 7));
    }

    @Test
    public void chariotsSlideUntilBlockedAndTakeOnlyTheOtherSide() {
        grid[1][5] = 27;
        assertTrue(legal(7, 1, 10, 1, 6));
        assertTrue(legal(7, 1, 10, 1, 5));
        assertFalse(legal(7, 1, 10, 1, 4));
        assertFalse(legal(7, 1, 10, 2, 9));
        grid[5][10] = 0;
        assertFalse(legal(7, 1, 10, 5, 10));
        assertTrue(legal(23, 9, 1, 9, 10));
    }

    @Test
    public void cannonsSlideFreeButTakeOverExactlyOneScreen() {
        grid[2][3] = 27;
        // With one screen at (2,5) the cannon takes on (2,3) but cannot land on empty (2,4), and
        // (2,6) is a plain slide; a second piece at (2,4) makes two screens.
        assertFalse(legal(9, 2, 8, 2, 3));
        grid[2][5] = 11;
        assertTrue(legal(9, 2, 8, 2, 3));
        assertFalse(legal(9, 2, 8, 2, 4));
        assertTrue(legal(9, 2, 8, 2, 6));
        grid[2][4] = 12;
        assertFalse(legal(9, 2, 8, 2, 3));
    }

    @Test
    public void pawnsGoForwardAndSidewaysOnlyPastTheRiver() {
        // Slot 11 advances toward row 0 and may step sideways at row 5 or less; slot 27 advances
        // toward row 11, sideways from row 6.
        assertTrue(legal(11, 3, 7, 3, 6));
        assertFalse(legal(11, 3, 7, 4, 7));
        assertFalse(legal(11, 3, 6, 3, 7));
        assertTrue(legal(11, 3, 5, 4, 5));
        assertTrue(legal(27, 3, 4, 3, 5));
        assertFalse(legal(27, 3, 4, 3, 3));
        assertTrue(legal(27, 4, 7, 5, 7));
    }

    private static GameThread searched(Board board) {
        GameThread.running = true;
        GameThread engine = new GameThread();
        engine.setBoard(board);
        assertTrue(engine.search());
        return engine;
    }

    private static Board board(String layout) {
        // Board.data is static, so it is set before the constructor and is overwritten by each
        // call.
        Board.data = layout;
        return new Board();
    }

    private Position reply(String layout) {
        Board board = board(layout);
        Position move = searched(board).pollMove(board);
        assertNotNull(move);
        return move;
    }

    @Test
    public void engineTakesTheKingFirstThenTheMostMaterial() {
        // Changing two numbers in the layout turns the reply from column 6, score 10 into column
        // 9, score 5.
        Position move = reply("4 0 10 6 7 1 4 11 2 6 4 5 9");
        assertEquals(23, move.row);
        assertEquals(6, move.column);
        assertEquals(10, move.score);
        move = reply("4 0 10 6 7 1 4 11 5 2 4 5 9");
        assertEquals(23, move.row);
        assertEquals(9, move.column);
        assertEquals(5, move.score);
    }

    @Test
    public void engineLeavesTheSharedBoardAloneAndDropsAStaleReply() {
        Board board = board("4 0 10 6 7 1 4 11 2 6 4 5 9");
        GameThread engine = searched(board);
        // The pieces are where the layout put them, so the search did not move anything on the
        // passed board.
        assertEquals(6, board.cells[23].posX);
        assertEquals(2, board.cells[23].posY);
        assertEquals(6, board.cells[0].posX);
        // Any change after the search makes the reply stale: pollMove gives null and moveReady
        // reads false.
        board.cells[7].posX = 8;
        assertNull(engine.pollMove(board));
        assertFalse(GameThread.moveReady);
    }
}
