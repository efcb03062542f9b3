/*
 * Starts a round and chooses a lane that holds an item. It tilts toward that lane, unless it is
 * lane 0, waits for the train to settle there and checks that a catch takes exactly one item out
 * of that lane. It then checks that the note player's level is 100 and that midiControl is set.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.Test;

public class SteeringTest {
    private static int itemsInLane(int lane) {
        int count = 0;
        for (int i = 0; i < GameController.segments.size(); i++) {
            Object item = GameController.segments.elementAt(i);
            // The float posX is compared exactly with the int lane, so only items placed on whole
            // lanes are counted.
            if (((Float) Emulator.field(GameTimer.class, item, "posX")).floatValue() == lane) {
                count++;
            }
        }
        return count;
    }

    /** Tilted fully left or right, or not at all, the train rides that lane and catches what comes round there. */
    @Test
    public void theTiltedTrainCatchesItemsInItsLane() {
        Emulator.startToMainMenu();
        Emulator.startPlaying(0);
        Emulator.startRound();
        int lane = itemsInLane(-2) > 0 ? -2 : itemsInLane(2) > 0 ? 2 : 0;
        // none of the 15 items in lanes -2, 0 and 2 has a chance of (2/5)^15
        assertTrue("no item in lanes -2, 0 and 2", itemsInLane(lane) > 0);
        if (lane != 0) {
            Emulator.tilt(lane < 0 ? "left" : "right", true);
        }
        // The lane is compared with smoothX * 2: for lane -2, a smoothX of -0.97 gives -1.94,
        // which is 0.06 off and passes.
        Emulator.waitFor("the train in lane " + lane, () -> Math.abs(GameController.smoothX * 2 - lane) < 0.1f);
        int before = GameController.segments.size();
        int inLane = itemsInLane(lane);
        Emulator.waitFor("a catch", () -> GameController.segments.size() < before);
        assertEquals(inLane - 1, itemsInLane(lane));

        Player notes = (Player) Emulator.field(GameController.class, null, "player");
        assertEquals(100, ((VolumeControl) notes.getControl("VolumeControl")).getLevel());
        assertNotNull(Emulator.field(GameController.class, null, "midiControl"));
    }
}
