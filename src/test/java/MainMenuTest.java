import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class MainMenuTest {
    private static int selected() {
        return ((Integer) Emulator.field(MenuScreen.class, HG.currentScreen(), "selectedIndex")).intValue();
    }

    /** Up and down wrap; fire opens each entry; the right soft key comes back to the same entry. */
    @Test
    public void everyEntryLeadsWhereItSays() {
        Emulator.startToMainMenu();
        assertEquals(0, selected());
        Emulator.press(Emulator.UP);
        assertEquals(5, selected());
        Emulator.press(Emulator.DOWN);
        assertEquals(0, selected());

        int[] screens = {1, 10, 9, 6, 12, 14};
        for (int entry = 0; entry < screens.length; entry++) {
            Emulator.press(Emulator.FIRE);
            Emulator.waitForScreen(screens[entry]);
            Emulator.press(Emulator.SOFT_RIGHT);
            Emulator.waitForScreen(0);
            assertEquals(entry, selected());
            Emulator.press(Emulator.DOWN);
        }

        // A screen with no items takes keys as well.
        MenuScreen empty = new MenuScreen();
        empty.layout();
        assertFalse(empty.handleKey(6, false));
    }
}
