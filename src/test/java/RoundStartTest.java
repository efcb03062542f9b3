import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RoundStartTest {
    /** Tilting forward starts the round: the clock, rising speed, the game music at the music volume, the marker. */
    @Test
    public void forwardTiltStartsTheRound() {
        Emulator.startToMainMenu();
        Emulator.startPlaying(0);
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
