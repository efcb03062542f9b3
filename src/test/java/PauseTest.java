/*
 * Starts a round, pauses it with the 0 key and checks the phase field reaches 2 and playerData[11]
 * reaches 3, then resumes it with the same key. It also checks that the shown time skipped the 1.5
 * s pause. Calling hideNotify and showNotify directly must then set the paused flag and drop and
 * reopen the sensor connection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {
    private static long shownTime() {
        return System.currentTimeMillis() - ((Long) Emulator.field(GameTimer.class, null, "startMillis")).longValue();
    }

    private static Object sensor() {
        return Emulator.field(GameController.class, null, "sensorConnection");
    }

    /** The 0 key pauses sound and clock and resumes them, the time skipping the pause; hiding pauses too. */
    @Test
    public void pauseKeyAndHiddenCanvas() {
        Emulator.startToMainMenu();
        Emulator.startPlaying(0);
        Emulator.startRound();
        Emulator.waitFor("the game music", () -> Drawing.playerData[11] == 0);

        Emulator.press(Emulator.KEY_0);
        Emulator.waitFor("the pause screen", () -> ((Integer) Emulator.field(HG.class, null, "phase")).intValue() == 2);
        assertEquals(3, Drawing.playerData[11]);
        assertEquals("0", Dispatcher.formatSet(1, -1));
        long paused = shownTime();
        HG.sleep(1500);
        Emulator.press(Emulator.KEY_0);
        Emulator.waitFor("play", () -> ((Integer) Emulator.field(HG.class, null, "phase")).intValue() == 0);
        // shownTime is now minus startMillis. The test slept 1500 ms, so a growth under 1000 ms
        // means startMillis moved forward by more than 500 ms.
        assertTrue(shownTime() - paused < 1000);
        Emulator.waitFor("the game music", () -> Drawing.playerData[11] == 0);

        a.instance.hideNotify();
        assertEquals(Boolean.TRUE, Emulator.field(HG.class, null, "paused"));
        assertNull(sensor());
        a.instance.showNotify();
        assertNotNull(sensor());
    }
}
