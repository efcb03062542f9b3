/*
 * Plays an easy round, removes every item between two presses of key 0 (the pause key), then
 * follows the game phases 3 and 4 back to 0, checking the speed, the volume, the stored time and
 * the best-times screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;

public class FinishTest {
    /**
     * With the last item gone the train stops, the music fades, the time is stored as the level's
     * best and listed, a new round opens after 5 s, and the best-times screen shows the time.
     */
    @Test
    public void finishStoresAndShowsTheBestTime() throws IOException {
        Emulator.startToMainMenu();
        Emulator.startPlaying(0);
        Emulator.startRound();
        // Lets the clock run 1.5 s, so the time counted must reach at least 1000.
        HG.sleep(1500);
        Emulator.press(Emulator.KEY_0);
        while (GameController.segments.size() > 0) {
            GameController.removeSegment((GameTimer) GameController.segments.elementAt(0));
        }
        Emulator.press(Emulator.KEY_0);

        Emulator.waitFor("the finish", () -> Emulator.gamePhase() == 3);
        // The fade pulls the music level below 70; it is back at 75 once the next round opens.
        Emulator.waitFor("the fade", () -> SoundPlayer.getVolumeControl().getLevel() < 70);
        Emulator.waitFor("the leaderboard", () -> Emulator.gamePhase() == 4);
        assertEquals(0, GameController.speed, 0);
        int time = GameController.levelScore0;
        // The time is counted in whole seconds of milliseconds, hence a multiple of 1000.
        assertTrue(time >= 1000 && time % 1000 == 0);
        assertEquals(time, GameController.scoreBuffer.get(0));
        DataInputStream stored = Drawing.openRead(1);
        assertEquals(time, stored.readInt());

        Emulator.waitFor("the next round", () -> Emulator.gamePhase() == 0);
        assertEquals(Boolean.TRUE, Emulator.field(GameController.class, null, "skipIntro"));
        assertEquals(75, SoundPlayer.getVolumeControl().getLevel());

        // Soft right opens screen 2; the entry above and fire reach confirm screen 13, whose fire
        // returns to the main menu.
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitForScreen(2);
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(13);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(0);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(10);
        assertEquals(time, GameController.levelScore0);
        // With a time stored, the best-times screen offers its left soft key as command 0x400B.
        assertEquals(0x400B, Emulator.field(MenuScreen.class, HG.currentScreen(), "softKeyLeftCommand"));
    }
}
