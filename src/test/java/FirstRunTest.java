import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FirstRunTest {
    /**
     * The language list names every language and takes the pause key without pausing; the choice
     * is saved and used; no mutes, yes restores the volumes.
     */
    @Test
    public void languageChoiceAndSoundQuestion() {
        Emulator.start();
        Emulator.waitForScreen(4);
        MenuScreen list = HG.currentScreen();
        assertEquals(2, list.itemCount);
        assertEquals("English", Emulator.field(ButtonItem.class, list.getItem(0), "label"));
        assertEquals("Deutsch", Emulator.field(ButtonItem.class, list.getItem(1), "label"));

        Emulator.press(Emulator.KEY_0);
        assertEquals(Boolean.FALSE, Emulator.field(HG.class, null, "paused"));
        assertEquals(4, Emulator.screen());

        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(5);
        assertEquals(1, HG.readSaveByte(8));
        assertEquals(1, readStoredLanguage());
        assertEquals("Spielen", Drawing.text(1));

        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitForScreen(3);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitForScreen(0);
        assertEquals(0, HG.readSaveByte(4));
        assertEquals(0, HG.readSaveByte(5));

        HG.handleCommand(8, 0);
        Emulator.waitForScreen(3);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(0);
        assertEquals(75, HG.readSaveByte(4));
        assertEquals(100, HG.readSaveByte(5));
        assertTrue("menu music plays", Drawing.playerData[0] == 0);
    }

    /** Save byte 8 as stored: the record is the length byte, then the nine save bytes. */
    static int readStoredLanguage() {
        try {
            java.io.DataInputStream in = Drawing.openRead(0);
            in.skipBytes(1 + 8);
            return in.readByte();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
