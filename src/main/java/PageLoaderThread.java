/**
 * Fixes startId at construction from the menu's pageNumber: page 1 gives 20 and page 2 gives 30.
 * run then requests ten games starting there.
 */
class PageLoaderThread
extends Thread {
    int startId;
    private final ChessMenuScreen menu;

    PageLoaderThread(ChessMenuScreen menu) {
        this.menu = menu;
        this.startId = 20 + (menu.pageNumber - 1) * 10;
    }

    public void run() {
        this.menu.session.load("chess/listgame.jsp?startId=" + this.startId + "&pageSize=10");
    }
}
