/*
 * Opens the language screen (7) through settings (9), confirms the item one DOWN below the start
 * with the left soft key, and checks the German text and stored language 1. On the reopened
 * screen, fire alone already writes 0 to save byte 8. Leaving by the right soft key puts back 1
 * and keeps the text.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LanguageSettingTest {
    /**
     * Both DOWN counts assume the main menu and the settings screen open on their first entry.
     */
    private static void openLanguageSetting() {
        Emulator.press(Emulator.DOWN, 2);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(9);
        Emulator.press(Emulator.DOWN, 2);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(7);
    }

    /** Confirming a language changes the texts and stores it; cancelling keeps the former one. */
    @Test
    public void confirmChangesAndStoresCancelKeeps() {
        Emulator.startToMainMenu();
        openLanguageSetting();
        MenuScreen screen = HG.currentScreen();
        assertEquals(3, screen.itemCount);
        assertEquals("Deutsch", Emulator.field(ButtonItem.class, screen.getItem(2), "label"));

        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitForScreen(9);
        assertEquals("Einstellungen", Drawing.text(3));
        assertEquals(1, FirstRunTest.readStoredLanguage());

        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(7);
        Emulator.press(Emulator.FIRE);
        assertEquals(0, HG.readSaveByte(8));
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitForScreen(9);
        assertEquals(1, HG.readSaveByte(8));
        assertEquals("Einstellungen", Drawing.text(3));
    }
}
