/*
 * Changes settings from the main menu and exits with the soft keys, leaving the MIDlet not
 * running. It then restarts and expects sound 1 and volume 80 back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ExitTest {

    @Test
    public void exitSavesSoundAndVolumeAndTheNextStartReadsThemBack() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.LEFT);
        Emulator.press(Emulator.LEFT);
        Emulator.press(Emulator.SELECT);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.press(Emulator.SOFT_LEFT);
        assertFalse(Emulator.running());

        // restart reuses the same Headless host, so its in-memory record stores outlive the exit.
        Emulator.restart();
        assertEquals(1, Emulator.getInt("GameCanvas", "sound"));
        assertEquals(80, Emulator.getInt("SoundPlayer", "volume"));
    }
}
