/*
 * Opens settings (screen 9) and moves the first slider with LEFT and RIGHT. After each move it
 * checks save byte 4 and the level of the first SoundPlayer player. It then moves the second
 * slider and checks that only byte 5 changes.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.Test;

public class SettingsTest {
    private static int menuMusicLevel() {
        Player[] players = (Player[]) Emulator.field(SoundPlayer.class, null, "players");
        return ((VolumeControl) players[0].getControl("VolumeControl")).getLevel();
    }

    /** Left and right move a slider in steps within 0-100; the music volume reaches the music at once. */
    @Test
    public void slidersStepAndTheMusicFollows() {
        Emulator.startToMainMenu();
        Emulator.press(Emulator.DOWN, 2);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(9);
        assertEquals(75, menuMusicLevel());

        // The values fit steps of 25: one LEFT takes 75 to 50. Three RIGHTs would reach 125 but
        // stop at 100, and five LEFTs would reach -25 but stop at 0.
        Emulator.press(Emulator.LEFT);
        assertEquals(50, HG.readSaveByte(4));
        assertEquals(50, menuMusicLevel());
        Emulator.press(Emulator.RIGHT, 3);
        assertEquals(100, HG.readSaveByte(4));
        assertEquals(100, menuMusicLevel());
        Emulator.press(Emulator.LEFT, 5);
        assertEquals(0, HG.readSaveByte(4));
        assertEquals(0, menuMusicLevel());

        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.LEFT);
        assertEquals(75, HG.readSaveByte(5));
        assertEquals(0, HG.readSaveByte(4));
    }
}
