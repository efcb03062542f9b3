/*
 * Opens the best-times screen (10) before any time exists, stores a time directly, then erases it
 * through confirm screen 11 and reads slot 1 back.
 */
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;

public class BestTimesTest {
    /**
     * Reads the current screen's private left soft-key command by reflection; -1 means none is
     * set.
     */
    private static int leftSoftKey() {
        return ((Integer) Emulator.field(MenuScreen.class, HG.currentScreen(), "softKeyLeftCommand")).intValue();
    }

    /** No erase key without a time; with one, the erase confirm clears and stores all three. */
    @Test
    public void eraseOnlyWhenATimeIsStored() throws IOException {
        Emulator.startToMainMenu();
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(10);
        assertEquals(-1, leftSoftKey());
        // With no command behind it, the left soft key leaves the screen at 10.
        Emulator.press(Emulator.SOFT_LEFT);
        assertEquals(10, Emulator.screen());

        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitForScreen(0);
        // Stores a time without playing, so screen 10 reopens with an erase key.
        GameController.levelScore1 = 125000;
        GameController.saveScores();
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(10);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitForScreen(11);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(10);
        assertEquals(-1, leftSoftKey());
        DataInputStream stored = Drawing.openRead(1);
        // The OR of the three ints is 0 only when each one is 0.
        assertEquals(0, stored.readInt() | stored.readInt() | stored.readInt());
    }
}
