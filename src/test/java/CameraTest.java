/*
 * Runs the game in MicroEmulator and checks its hidden camera. The camera starts playing but
 * invisible. In play, the first 0 sets promptActive and shows the view, and the right soft key
 * leaves the play screen 8 in place. The second 0 hides and stops the camera, and walking right
 * still works afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class CameraTest {

    @Test
    public void zeroShowsTheCameraViewWithoutPauseAndZeroAgainClicks() throws Exception {
        Emulator.start();
        Object camera = Emulator.get(Emulator.get("GameCanvas", "game"), "camera");
        assertEquals(Player.STARTED, ((Player) camera).getState());
        assertFalse((Boolean) Emulator.get(camera, "visible"));
        Emulator.toMainMenu();
        Object hero = Emulator.newGame();
        Object game = Emulator.get("GameCanvas", "game");

        Emulator.press('0');
        assertTrue((Boolean) Emulator.get(game, "promptActive"));
        assertTrue((Boolean) Emulator.get(camera, "visible"));
        Emulator.press(Emulator.SOFT_RIGHT);
        assertEquals(8, Emulator.screen());

        Emulator.press('0');
        assertFalse((Boolean) Emulator.get(game, "promptActive"));
        assertTrue((Boolean) Emulator.get(game, "cameraStopped"));
        assertFalse((Boolean) Emulator.get(camera, "visible"));
        // Stopping a started MMAPI player returns it to PREFETCHED, so this shows clickCamera's
        // camera.stop() ran.
        assertEquals(Player.PREFETCHED, ((Player) camera).getState());
        Emulator.press('6');
        Emulator.hold('6');
        Emulator.frames(2);
        Emulator.release('6');
        // A press, then the key held over two 125 ms frames: her x must pass 15, so keys still
        // reach her once the camera is stopped.
        assertTrue(Emulator.getInt(hero, "posX") > 15);

        Object[] tunes = (Object[]) Emulator.get(Emulator.get("GameCanvas", "soundManager"), "players");
        assertEquals("javax.microedition.media.MidiAudioPlayer", tunes[0].getClass().getName());
    }
}
