/**
 * Builds the same request as the first-page loader and is used for the next-page row; pageNumber 3
 * gives startId 40.
 */
class SubPageLoaderThread
extends Thread {
    int startId;
    private final ChessMenuScreen menu;

    SubPageLoaderThread(ChessMenuScreen menu) {
        this.menu = menu;
        this.startId = 20 + (menu.pageNumber - 1) * 10;
    }

    public void run() {
        this.menu.session.load("chess/listgame.jsp?startId=" + this.startId + "&pageSize=10");
    }
}
