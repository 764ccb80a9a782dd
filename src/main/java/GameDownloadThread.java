/**
 * Parses the selected game's id as an integer and asks the menu's session for that game. An id
 * that is not a number throws NumberFormatException inside this thread.
 */
class GameDownloadThread
extends Thread {
    private final ChessMenuScreen menu;

    GameDownloadThread(ChessMenuScreen menu) {
        this.menu = menu;
    }

    public void run() {
        int idx = Integer.parseInt(this.menu.games[this.menu.currentGameIndex].id);
        this.menu.session.load("chess/getgame.jsp?id=" + idx);
        System.out.println("idx___________" + idx);
    }
}
