/**
 * Asks the menu's current session to load a fixed listing of ten games of type 2, starting at id
 * 5.
 */
class EndgameListLoaderThread
extends Thread {
    private final ChessMenuScreen menu;

    EndgameListLoaderThread(ChessMenuScreen menu) {
        this.menu = menu;
    }

    public void run() {
        this.menu.session.load("chess/listgame.jsp?startId=5&pageSize=10&type=2");
    }
}
