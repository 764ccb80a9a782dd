/**
 * Asks the menu's current session to load the message text from a fixed path.
 */
class MessageLoaderThread
extends Thread {
    private final ChessMenuScreen menu;

    MessageLoaderThread(ChessMenuScreen menu) {
        this.menu = menu;
    }

    public void run() {
        this.menu.session.load("chess/getmsg.jsp");
    }
}
