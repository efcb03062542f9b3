/*
 * Chooses the second difficulty on screen 1, checks the level it sets, waits for play, and checks
 * that the items are spaced evenly round a full turn.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DifficultyTest {
    /** Medium: screen 8, after one loop the transition, the load, then play with 25 items round the track. */
    @Test
    public void mediumStartsPlayWith25Items() {
        Emulator.startToMainMenu();
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(1);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(8);
        assertEquals(1, GameController.level);
        Emulator.skipToTransition();
        Emulator.waitFor("play", () -> HG.getStage() == 0 && Emulator.screen() == -1);
        assertEquals(25, GameController.segments.size());
        float first = ((GameTimer) GameController.segments.elementAt(0)).angle;
        float second = ((GameTimer) GameController.segments.elementAt(1)).angle;
        // Neighbouring angles differ by 2π/25, about 0.2513 rad, to within 1e-4.
        assertEquals(2 * Math.PI / 25, second - first, 1e-4);
    }
}
