import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.microemu.app.Headless;

/** Starts HG in MicroEmulator's headless launcher (RMS in memory) and presses keys by device code. */
final class Emulator {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7,
            KEY_0 = '0';

    static final String[] ARGUMENTS = {"--appclassloader", "system", "--propertiesjad", "hg.jad", "HG"};

    static void start() {
        Headless.main(ARGUMENTS);
        waitFor("the canvas", () -> a.instance != null);
    }

    /** First run in English: language list, intro, sound question (yes), main menu. */
    static void startToMainMenu() {
        start();
        waitForScreen(4);
        press(FIRE);
        waitForScreen(5);
        press(SOFT_LEFT);
        waitForScreen(3);
        press(FIRE);
        waitForScreen(0);
    }

    /** A tap, as a PC key sends it: pressed and released before the next frame. */
    static void press(int keyCode) {
        a.instance.keyPressed(keyCode);
        a.instance.keyReleased(keyCode);
        HG.sleep(150);
    }

    static void press(int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            press(keyCode);
        }
    }

    static int screen() {
        MenuScreen top = HG.currentScreen();
        return top == null ? -1 : top.screenId;
    }

    static void waitForScreen(int id) {
        waitFor("screen " + id + " (now " + screen() + ")", () -> screen() == id);
    }

    /** A private field of the game's, read as the tests can't otherwise see it. */
    static Object field(Class<?> type, Object owner, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    interface Condition {
        boolean holds();
    }

    static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            HG.sleep(50);
        }
    }
}
