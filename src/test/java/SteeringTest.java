import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.Test;

public class SteeringTest {
    private static int itemsInLane(int lane) {
        int count = 0;
        for (int i = 0; i < GameController.segments.size(); i++) {
            Object item = GameController.segments.elementAt(i);
            if (((Float) Emulator.field(GameTimer.class, item, "posX")).floatValue() == lane) {
                count++;
            }
        }
        return count;
    }

    /** Tilted fully left or right the train rides the outer lane and catches what comes round there. */
    @Test
    public void theTiltedTrainCatchesItemsInItsLane() {
        Emulator.startToMainMenu();
        Emulator.startPlaying(0);
        Emulator.startRound();
        String arrow = itemsInLane(-2) > 0 ? "left" : "right";
        int lane = arrow.equals("left") ? -2 : 2;
        if (itemsInLane(lane) == 0) {
            return; // neither outer lane holds one of the 15 items this time: a chance of (3/5)^15
        }
        Emulator.tilt(arrow, true);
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
