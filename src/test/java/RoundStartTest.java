/*
 * Renames the background MIDI resource away while play starts and restores it in finally. The game
 * must still reach phase 0 with no GameController player. Starting the round must then give
 * markerType 42, level 75, a speed that grows over one second, and a clock started at least a
 * second ago.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class RoundStartTest {
    /**
     * Tilting forward starts the round: the clock, rising speed, the game music at the music volume, the marker;
     * also when the background music can't be read.
     */
    @Test
    public void forwardTiltStartsTheRound() throws Exception {
        Emulator.startToMainMenu();
        // new File(URI) needs a file: URI, so this works only while the resource sits in a
        // directory on the class path, not inside a jar.
        File music = new File(Drawing.class.getResource("/stilles_midi.mid").toURI());
        File hidden = new File(music.getPath() + ".hidden");
        assertTrue(music.renameTo(hidden));
        try {
            Emulator.startPlaying(0);
        } finally {
            hidden.renameTo(music);
        }
        assertNull(Emulator.field(GameController.class, null, "player"));
        HG.sleep(500);
        assertEquals(0, Emulator.gamePhase());

        Emulator.startRound();
        Emulator.waitFor("the game music", () -> Drawing.playerData[11] == 0);
        assertEquals(42, GameTimer.markerType);
        assertEquals(75, SoundPlayer.getVolumeControl().getLevel());
        float speed = GameController.speed;
        HG.sleep(1000);
        assertTrue(GameController.speed > speed);
        long start = ((Long) Emulator.field(GameTimer.class, null, "startMillis")).longValue();
        assertTrue(System.currentTimeMillis() - start >= 1000);
    }
}
