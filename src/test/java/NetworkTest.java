/*
 * Runs the MIDlet against local HTTP servers on loopback: PuzzleServer reading a catalogue file,
 * and servers built inside a test, with the system properties set by pointAt steering the app to
 * them. The tests share one MIDlet started with sound off and run in name order. job12 leaves the
 * network screen at state 1, and each later test starts a request there with FIRE and puts state 1
 * back before it ends. The states read are 1 on the screen's menu, 2 with a list shown, 5 with
 * news, 7 after a download, 9 after a failed request, 10 while a request is waiting and 11 when
 * the store is full.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.microedition.media.Player;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpServer;

import chessserver.PuzzleServer;

/** Job 12 against the puzzle server stand-in on loopback, and PuzzleLoader's parsing and errors. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NetworkTest extends MidletRun {
    /**
     * Shared with the AfterClass method, which stops it again after job12 has stopped it.
     */
    static HttpServer server;

    @BeforeClass
    public static void startGame() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back from the server's
        // address.
        server = PuzzleServer.start(0, "stubs/chessserver/catalogue.txt");
        pointAt(server.getAddress().getPort());
        startToMenu(false);
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop(0);
    }

    /**
     * Both the gateway URL and the host:port form are set, so requests made either way reach the
     * same port.
     */
    static void pointAt(int port) {
        System.setProperty("chess.gateway", "http://127.0.0.1:" + port + "/");
        System.setProperty("chess.server", "127.0.0.1:" + port);
    }

    static ChessMenuScreen net() {
        // This reads the menu's network screen field directly, so tests can check and set its
        // state without the keys.
        return UiHelper.screen.chessMenuScreen;
    }

    static void waitForState(final int state) throws Exception {
        waitUntil(new Condition() {
            public boolean holds() {
                return net().state == state;
            }
        });
    }

    @Test
    public void job12_networkPuzzlesListDownloadFeaturedNewsAndErrors() throws Exception {
        // started with sound off, so no tune plays (job 14)
        assertFalse(UiHelper.sound.player.getState() == Player.STARTED);
        press(DOWN);
        press(FIRE);
        waitFor(ChessMenuScreen.class);
        press(DOWN);
        press(FIRE);
        waitFor(MenuScreen.class);
        press(DOWN);
        press(FIRE);
        press(FIRE);
        // The key path goes through the network entry of the main menu and the submenu to the
        // network screen, which waits at state 1.
        assertEquals(1, net().state);

        press(FIRE);
        waitForState(2);
        // The catalogue gives pages of ten rows, and the first page starts at id 20.
        assertEquals(10, net().games.length);
        assertEquals("20", net().games[0].id);
        // Ten DOWN presses go past the last row, and FIRE there fetches the next page, which
        // starts at id 30.
        pressTimes(DOWN, 10);
        press(FIRE);
        waitUntil(new Condition() {
            public boolean holds() {
                return net().state == 2 && net().games[0].id.equals("30");
            }
        });

        // FIRE downloads the highlighted row, and the puzzle is then stored in group 2.
        press(FIRE);
        waitForState(7);
        GameRecord[] chapter2 = UiHelper.saveManager.getPuzzlesInGroup(2);
        GameRecord stored = null;
        for (int i = 0; i < chapter2.length; i++) {
            if (chapter2[i].id.equals("30")) {
                stored = chapter2[i];
            }
        }
        assertEquals("5 0 10 5 4 9 1 3 7 3 7 1 4 11 2 9", stored.gameInfo);
        // Board reads the static Board.data when it is built, so the downloaded layout puts slot
        // 16 at x 4.
        Board.data = stored.gameInfo;
        assertEquals(4, new Board().cells[16].posX);
        press(FIRE);
        waitForState(2);
        // The same row, now stored, leads to state 8 rather than 7.
        press(FIRE);
        waitForState(8);
        press(FIRE);
        waitForState(2);

        // The store is filled with copies under ids 100 and up until it holds more than 40;
        // pageOfNineRowsStopsOnItsLastRow later deletes them.
        for (int id = 100; !UiHelper.saveManager.hasMoreThan40Records(); id++) {
            GameRecord filler = new GameRecord(stored);
            filler.id = "" + id;
            UiHelper.saveManager.addPuzzleRecord(filler);
        }
        press(DOWN);
        press(FIRE);
        // With the store full, the download is refused at state 11 and the row is not stored.
        assertEquals(11, net().state);
        assertFalse(UiHelper.saveManager.containsPuzzle(net().games[1]));
        press(FIRE);

        press(SOFT_RIGHT);
        press(DOWN);
        press(FIRE);
        waitForState(2);
        // The menu's next entry fetches a second list of four rows, the last with id 33.
        assertEquals(4, net().games.length);
        assertEquals("33", net().games[3].id);

        press(SOFT_RIGHT);
        pressTimes(DOWN, 2);
        press(FIRE);
        waitForState(5);
        String[] lines = (String[]) get(net(), "lines");
        StringBuffer news = new StringBuffer();
        // The news text is read as wrapped lines, which are joined here so the check covers the
        // text as a whole.
        for (int i = 0; i < lines.length; i++) {
            news.append(lines[i]);
        }
        assertTrue(news.toString().startsWith("Welcome to the puzzle server."));
        press(SOFT_RIGHT);
        assertEquals(1, net().state);

        // The port stays the same, but nothing listens on it any more, so the next request fails
        // with state 9 and FIRE clears it back to state 1.
        server.stop(0);
        pointAt(server.getAddress().getPort());
        press(FIRE);
        waitForState(9);
        press(FIRE);
        assertEquals(1, net().state);
    }

    @Test
    public void listArrivingInTwoPartsKeepsEveryRow() throws Exception {
        // A hand-built server whose body comes in two writes, with a flush and a 300 ms pause
        // between them.
        HttpServer split = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        split.createContext("/chess/", exchange -> {
            // A length of 0 makes HttpServer send the body chunked, so the client cannot know the
            // size ahead of time.
            exchange.sendResponseHeaders(200, 0);
            OutputStream out = exchange.getResponseBody();
            out.write("20 online First 1\n".getBytes("UTF-8"));
            out.flush();
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }
            out.write("21 online Second 1\n".getBytes("UTF-8"));
            out.close();
        });
        split.start();
        pointAt(split.getAddress().getPort());
        try {
            press(FIRE);
            waitForState(2);
            // Both rows are kept, so reading the list does not stop at the first part that
            // arrives.
            assertEquals(2, net().games.length);
            assertEquals("Second", net().games[1].name);
            press(SOFT_RIGHT);
            assertEquals(1, net().state);
        } finally {
            split.stop(0);
        }
    }

    @Test
    public void loaderKeepsTenRowsAndReportsAMissingGame() throws Exception {
        HttpServer again = PuzzleServer.start(0, "stubs/chessserver/catalogue.txt");
        pointAt(again.getAddress().getPort());
        try {
            PuzzleLoader loader = new PuzzleLoader(null);
            // pageSize asks for 14 rows, but only ten come back, ending at id 29.
            loader.load("chess/listgame.jsp?startId=20&pageSize=14");
            GameRecord[] rows = loader.getPuzzles();
            assertEquals(10, rows.length);
            // The row's fields are parsed in the order id, group, name, level.
            assertEquals("29", rows[9].id);
            assertEquals("online", rows[9].group);
            assertEquals("Last-Pawn", rows[9].name);
            assertEquals("1", rows[9].level);

            // State is set to 1 first so that the change to 9 on a missing id can be seen; the
            // loader reports that change on the screen even though it was built with null.
            net().state = 1;
            loader = new PuzzleLoader(null);
            loader.load("chess/getgame.jsp?id=999");
            assertNull(loader.getResponse());
            assertEquals(9, net().state);
        } finally {
            again.stop(0);
            net().state = 1;
        }
    }

    @Test
    public void pageOfNineRowsStopsOnItsLastRow() throws Exception {
        // This undoes job12's fillers, stopping at the first id whose deletion brings the store
        // back to 40 or fewer.
        for (int id = 100; UiHelper.saveManager.hasMoreThan40Records(); id++) {
            UiHelper.saveManager.deletePuzzle("" + id);
        }
        File nine = File.createTempFile("nine", ".txt");
        nine.deleteOnExit();
        StringBuffer rows = new StringBuffer();
        // Nine rows, ids 20 to 28, make a page shorter than ten.
        for (int id = 20; id < 29; id++) {
            rows.append(id + " online Nine-" + id + " 1 1 5 0 10 5 4 9 1 3 7 3 7 1 4 11 2 9\n");
        }
        Files.write(nine.toPath(), rows.toString().getBytes("UTF-8"));
        HttpServer nineRows = PuzzleServer.start(0, nine.getPath());
        pointAt(nineRows.getAddress().getPort());
        try {
            press(FIRE);
            waitForState(2);
            assertEquals(9, net().games.length);
            pressTimes(DOWN, 9);
            // Nine DOWN presses stop at subIndex 8, the last row, instead of fetching another page
            // as the tenth press does with a full page.
            assertEquals(8, get(net(), "subIndex"));
            press(FIRE);
            waitForState(7);
            assertTrue(UiHelper.saveManager.containsPuzzle(net().games[8]));
            press(FIRE);
            press(SOFT_RIGHT);
            assertEquals(1, net().state);
        } finally {
            nineRows.stop(0);
        }
    }

    @Test
    public void requestCancelledThenFailingLeavesTheScreenAlone() throws Exception {
        // The socket never accepts, so a connection waits with no answer and the request stays at
        // state 10.
        ServerSocket silent = new ServerSocket(0);
        pointAt(silent.getLocalPort());
        press(FIRE);
        assertEquals(10, net().state);
        press(FIRE);
        // FIRE cancels the waiting request and the screen returns to state 1.
        assertEquals(1, net().state);
        press(SOFT_RIGHT);
        waitFor(MenuScreen.class);
        // the cancelled request now fails
        silent.close();
        waitUntil(new Condition() {
            public boolean holds() {
                // Waiting until no PageLoaderThread is alive makes sure the late failure has run
                // its course before the screen is checked.
                for (Thread t : Thread.getAllStackTraces().keySet()) {
                    if (t instanceof PageLoaderThread) {
                        return false;
                    }
                }
                return true;
            }
        });
        press(DOWN);
        press(FIRE);
        waitFor(ChessMenuScreen.class);
        // The screen is still at state 1, not 9, so the failure of a cancelled request leaves it
        // as it was.
        assertEquals(1, net().state);
    }
}
