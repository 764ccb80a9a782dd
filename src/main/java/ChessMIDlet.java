/*
 * On the first startApp call, creates the GameCanvas, stores it in UiHelper.screen, initialises
 * its screens and shows it; later calls only show the same canvas again, using display as the
 * first-start check.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class ChessMIDlet extends MIDlet {
	private Display display;

	public void startApp() {
		if (display == null) {
			display = Display.getDisplay(this);
			UiHelper.screen = new GameCanvas(this);
			UiHelper.screen.initScreens();
			display.setCurrent(UiHelper.screen);
		} else {
			display.setCurrent(UiHelper.screen);
		}

	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	public void exit() {
		try {
			this.destroyApp(true);
			this.notifyDestroyed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
