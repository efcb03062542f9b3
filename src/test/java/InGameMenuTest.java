/*
 * Starts a round and drives the in-game menu on screen 2 through four of its entries. Opening the
 * menu sets GameTimer.pauseStart and clears GameController.midiControl, and fire resumes play and
 * undoes both. The settings entry and the screen 6 entry each return to screen 2 by the right soft
 * key. The last entry, confirmed on screen 13, ends at screen 0 with no sensor connection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InGameMenuTest {
    private static long pauseStart() {
        return ((Long) Emulator.field(GameTimer.class, null, "pauseStart")).longValue();
    }

    private static Object midiControl() {
        return Emulator.field(GameController.class, null, "midiControl");
    }

    /** The menu stops clock and synth; continue, settings, how to play come back to it; quit ends the round. */
    @Test
    public void menuStopsResumesAndQuits() {
        Emulator.startToMainMenu();
        Emulator.startPlaying(0);
        Emulator.startRound();
        Emulator.waitFor("the game music", () -> Drawing.playerData[11] == 0);

        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitForScreen(2);
        assertTrue(pauseStart() != 0);
        assertNull(midiControl());
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(-1);
        assertEquals(0, pauseStart());
        assertNotNull(midiControl());

        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitForScreen(2);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(9);
        // One LEFT gives level 50, one step below the 75 that SettingsTest finds at the start.
        Emulator.press(Emulator.LEFT);
        assertEquals(50, SoundPlayer.getVolumeControl().getLevel());
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitForScreen(2);
        // The menu keeps the settings entry selected, so one DOWN reaches the entry for screen 6,
        // and the DOWN after that reaches the quit entry.
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(6);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitForScreen(2);

        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(13);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(0);
        assertEquals(-1, HG.getStage());
        assertNull(Emulator.field(GameController.class, null, "sensorConnection"));
        assertEquals(1, Drawing.playerData[11]);
        Emulator.waitFor("the menu music", () -> Drawing.playerData[0] == 0);
    }
}
