import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ExitTest {
    /** Fire on the exit confirm ends the MIDlet: its loop thread stops. */
    @Test
    public void exitEndsTheMidlet() {
        Emulator.startToMainMenu();
        Thread loop = (Thread) Emulator.field(HG.class, null, "mainThread");
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(14);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor("the loop to end", () -> !loop.isAlive());
        assertFalse((Boolean) Emulator.field(HG.class, null, "started"));
    }
}
