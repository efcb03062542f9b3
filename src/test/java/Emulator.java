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
    /** From the main menu: play at the level (0 easy, 1 medium, 2 hard) until the round's opening screen. */
    static void startPlaying(int level) {
        press(FIRE);
        waitForScreen(1);
        press(DOWN, level);
        press(FIRE);
        waitForScreen(8);
        skipToTransition();
        waitFor("play", () -> HG.getStage() == 0 && screen() == -1);
    }

    /** Fire takes the animation on screen 8 a stage further, until its loop ends in the transition. */
    static void skipToTransition() {
        waitFor("the transition", () -> {
            press(FIRE);
            return ((Byte) field(HG.class, null, "pressMode")).byteValue() == 1;
        });
    }

    /** Holds or lets go an arrow key as the sensor stand-in reads it: "up", "down", "left", "right". */
    static void tilt(String arrow, boolean held) {
        try {
            Field key = Class.forName("org.microemu.cldc.sensor.Connection").getDeclaredField(arrow);
            key.setAccessible(true);
            key.setBoolean(null, held);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int gamePhase() {
        return ((Integer) field(GameController.class, null, "phase")).intValue();
    }

    /** Tilts forward until the round starts, then waits for the clock. */
    static void startRound() {
        tilt("up", true);
        waitFor("the start", () -> gamePhase() == 1);
        tilt("up", false);
        waitFor("the clock", () -> gamePhase() == 2);
    }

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
