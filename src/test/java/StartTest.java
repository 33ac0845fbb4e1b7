/*
 * Starts the MIDlet and checks that the splash ran all 10 load steps and started sound with
 * players[0] playing, then waits for the intro to give way to screen 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashLoadsEverythingThenTheIntroPlaysAndGivesWayToTheTitle() throws Exception {
        Emulator.start();
        assertEquals(10, Emulator.getInt(Emulator.canvas(), "loadStep"));
        assertTrue((Boolean) Emulator.get(Emulator.canvas(), "soundStarted"));
        Player[] players = (Player[]) Emulator.get(Emulator.get("GameCanvas", "soundManager"), "players");
        assertEquals(Player.STARTED, players[0].getState());
        Emulator.awaitScreen(1);
    }
}
