class GameDownloadThread
extends Thread {
    private final ChessMenuScreen menu;

    GameDownloadThread(ChessMenuScreen menu) {
        this.menu = menu;
    }

    public void run() {
        // Reads the id when the thread runs; a non-numeric id throws NumberFormatException, and no
        // load happens.
        int idx = Integer.parseInt(this.menu.games[this.menu.currentGameIndex].id);
        this.menu.session.load(new StringBuffer().append("chess/getgame.jsp?id=").append(idx).toString());
        System.out.println(new StringBuffer().append("idx___________").append(idx).toString());
    }
}
