import static org.junit.Assert.assertTrue;

import org.microemu.app.Headless;

/** Starts HG in MicroEmulator's headless launcher (RMS in memory) and presses keys by device code. */
final class Emulator {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static void start() {
        Headless.main(new String[] {"--appclassloader", "system", "HG"});
        waitFor("the canvas", () -> a.instance != null);
    }

    static void press(int keyCode) {
        a.instance.keyPressed(keyCode);
        HG.sleep(100);
        a.instance.keyReleased(keyCode);
        HG.sleep(100);
    }

    static int screen() {
        MenuScreen top = HG.currentScreen();
        return top == null ? -1 : top.screenId;
    }

    static void waitForScreen(int id) {
        waitFor("screen " + id + " (now " + screen() + ")", () -> screen() == id);
    }

    interface Condition {
        boolean holds();
    }

    static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            HG.sleep(50);
        }
    }
}
