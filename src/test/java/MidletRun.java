import java.lang.reflect.Field;

import org.microemu.app.Headless;

/**
 * Starts ChessMIDlet in MicroEmulator's headless host, as the emulator would, and drives it with
 * the keys a player presses. Each test class runs in a JVM of its own (see pom.xml), so each one
 * gets a fresh MIDlet and an empty in-memory record store.
 */
public class MidletRun {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "ChessMIDlet"});
        waitUntil(new Condition() {
            public boolean holds() {
                return UiHelper.screen != null && current() != null;
            }
        });
    }

    /** Starts the MIDlet and answers the sound question and the title, ending on the main menu. */
    public static void startToMenu(boolean sound) throws Exception {
        start();
        waitUntil(new Condition() {
            public boolean holds() throws Exception {
                return current() instanceof LogoScreen && get(current(), "state").equals(Byte.valueOf((byte) 1));
            }
        });
        press(sound ? SOFT_LEFT : SOFT_RIGHT);
        press(FIRE);
        press(FIRE);
        waitFor(MenuScreen.class);
    }

    /** Hands the key to the canvas and waits until a frame has taken it. */
    public static void press(int key) throws Exception {
        UiHelper.screen.keyPressed(key);
        waitUntil(new Condition() {
            public boolean holds() {
                return !GameCanvas.keyPending;
            }
        });
        Thread.sleep(100);
    }

    public static void pressTimes(int key, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            press(key);
        }
    }

    public static Screen current() {
        try {
            return (Screen) get(UiHelper.screen, "currentScreen");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void waitFor(final Class<?> screen) throws Exception {
        waitUntil(new Condition() {
            public boolean holds() {
                return screen.isInstance(current());
            }
        });
    }

    public static void waitUntil(Condition c) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting; screen is " + current());
            }
            Thread.sleep(20);
        }
        // lets a screen switch finish: setScreen drops a key that comes before its end
        Thread.sleep(200);
    }

    /** Reads a field the class keeps to itself, e.g. a screen's cursor. */
    public static Object get(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
