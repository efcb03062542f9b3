/*
 * Drives the emulator from the main menu to screen 12, then reads private TextBlock fields by
 * reflection to check what that screen shows.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AboutTest {
    /** The game's name, the (c) year and the version from the JAD, outlined in colours 12 and 13. */
    @Test
    public void nameYearAndVersion() {
        Emulator.startToMainMenu();
        // Four downward presses from the first entry, then fire, lead to screen 12.
        Emulator.press(Emulator.DOWN, 4);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(12);
        MenuScreen about = HG.currentScreen();
        assertEquals(5, about.itemCount);
        assertEquals("HG", Emulator.field(TextBlock.class, about.getItem(0), "text"));
        assertEquals("(c) 2009", Emulator.field(TextBlock.class, about.getItem(1), "text"));
        assertEquals("1.0.2", Emulator.field(TextBlock.class, about.getItem(4), "text"));
        // Items 2 and 3 go unchecked; item 4's two colours must equal rows 12 and 13 of the loaded
        // colour table.
        assertEquals(Drawing.color(12), Emulator.field(TextBlock.class, about.getItem(4), "color"));
        assertEquals(Drawing.color(13), Emulator.field(TextBlock.class, about.getItem(4), "textColor"));
    }
}
