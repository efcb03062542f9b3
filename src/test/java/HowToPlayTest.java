/*
 * Opens screen 6 from the fourth main-menu entry and, through AnimationScreen's private fields,
 * checks that its animation reaches stage 1 and finishes one loop without leaving screen 6.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HowToPlayTest {
    private static int animation(String name) {
        return ((Integer) Emulator.field(AnimationScreen.class, null, name)).intValue();
    }

    /** The animation goes through its stages and loops; on this screen a loop starts no game. */
    @Test
    public void animationLoopsWithoutStartingAGame() {
        Emulator.startToMainMenu();
        Emulator.press(Emulator.DOWN, 3);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(6);
        Emulator.waitFor("the second stage", () -> animation("stage") == 1);
        Emulator.press(Emulator.FIRE, 9);
        Emulator.waitFor("a whole loop", () -> animation("loopCount") == 1);
        // The half-second wait gives a second loop or a screen change time to show before the
        // asserts run.
        HG.sleep(500);
        assertEquals(1, animation("loopCount"));
        assertEquals(6, Emulator.screen());
        assertEquals(-1, HG.getStage());
        assertTrue(animation("stage") < 3);
    }
}
