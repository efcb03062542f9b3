import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    /** Fresh storage: splash and loading, the language list, the intro, the sound question, the main menu. */
    @Test
    public void firstStartReachesTheMainMenu() {
        Emulator.start();
        Emulator.waitForScreen(4);
        assertTrue(Drawing.stringList().size() > 1);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(5);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitForScreen(3);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(0);
        assertEquals(6, HG.currentScreen().itemCount);
    }
}
