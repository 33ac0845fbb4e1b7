/*
 * Drives the menus by key presses through Emulator and checks where they lead by screen number: 2
 * is the main menu, 6 instructions, 5 high scores, 7 about and 9 the exit question. All tests
 * share one running MIDlet, so each test must put the game back on screen 2 for the next test. The
 * highlight and pages are read from private fields of the current canvas.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main menu and the screens it opens; each test starts and ends on the main menu.
 */
public class MenuTest {

    /**
     * Runs once for the class, so any state a test leaves behind, such as the sound setting,
     * carries into later tests.
     */
    @BeforeClass
    public static void startAtTheMainMenu() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
    }

    @Before
    public void onTheMainMenu() throws Exception {
        // If an earlier test left another screen showing, the failure appears here and not in that
        // test.
        assertEquals(2, Emulator.screen());
    }

    private static int selection() throws Exception {
        return Emulator.getInt(Emulator.canvas(), "selection");
    }

    /**
     * Each DOWN moves the highlight one item and wraps from 4 to 0, so any item from 0 to 4 is
     * reached; an index outside that range never matches and the loop does not end.
     */
    private static void choose(int item) throws Exception {
        while (selection() != item) {
            Emulator.press(Emulator.DOWN);
        }
    }

    @Test
    public void upAndDownMoveTheHighlightAndWrapRound() throws Exception {
        // Five items, 0 to 4: UP from 0 wraps to 4, and DOWN from 4 wraps back to 0.
        choose(0);
        Emulator.press(Emulator.UP);
        assertEquals(4, selection());
        Emulator.press(Emulator.DOWN);
        assertEquals(0, selection());
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        assertEquals(2, selection());
        Emulator.press(Emulator.UP);
        assertEquals(1, selection());
    }

    @Test
    public void soundTurnsOffAndOnAndItsVolumeStepsByTenBetweenTwentyAndHundred() throws Exception {
        // Item 1 is sound. The volume starts at 100, and RIGHT keeps it there. Nine LEFT presses
        // would give 100 - 90 = 10 at ten per press, but the result is 20, so the floor stops it
        // after eight.
        choose(1);
        assertEquals(100, Emulator.getInt("SoundPlayer", "volume"));
        Emulator.press(Emulator.RIGHT);
        assertEquals(100, Emulator.getInt("SoundPlayer", "volume"));
        for (int i = 0; i < 9; i++) {
            Emulator.press(Emulator.LEFT);
        }
        assertEquals(20, Emulator.getInt("SoundPlayer", "volume"));
        Emulator.press(Emulator.RIGHT);
        assertEquals(30, Emulator.getInt("SoundPlayer", "volume"));

        // SELECT flips GameCanvas.sound between 1 and 0, and while it is 1 RIGHT leaves the volume
        // at 30.
        Emulator.press(Emulator.SELECT);
        assertEquals(1, Emulator.getInt("GameCanvas", "sound"));
        Emulator.press(Emulator.RIGHT);
        assertEquals(30, Emulator.getInt("SoundPlayer", "volume"));
        Emulator.press(Emulator.SELECT);
        assertEquals(0, Emulator.getInt("GameCanvas", "sound"));
    }

    @Test
    public void instructionsTurnBetweenTwoPagesAndTheRightSoftKeyReturns() throws Exception {
        // Item 2 opens page 0. DOWN and 8 turn forward, and UP and 2 turn back. Neither direction
        // goes past page 0 or page 1.
        choose(2);
        Emulator.press(Emulator.SELECT);
        assertEquals(6, Emulator.screen());
        assertEquals(0, Emulator.getInt(Emulator.canvas(), "page"));
        Emulator.press(Emulator.DOWN);
        assertEquals(1, Emulator.getInt(Emulator.canvas(), "page"));
        Emulator.press('8');
        assertEquals(1, Emulator.getInt(Emulator.canvas(), "page"));
        Emulator.press('2');
        assertEquals(0, Emulator.getInt(Emulator.canvas(), "page"));
        Emulator.press('8');
        Emulator.press(Emulator.UP);
        assertEquals(0, Emulator.getInt(Emulator.canvas(), "page"));
        Emulator.press(Emulator.SOFT_RIGHT);
        assertEquals(2, Emulator.screen());
    }

    @Test
    public void aboutReturnsWithTheRightSoftKey() throws Exception {
        // Item 4; SELECT does nothing there, and only the right soft key leaves.
        choose(4);
        Emulator.press(Emulator.SELECT);
        assertEquals(7, Emulator.screen());
        Emulator.press(Emulator.SELECT);
        assertEquals(7, Emulator.screen());
        Emulator.press(Emulator.SOFT_RIGHT);
        assertEquals(2, Emulator.screen());
    }

    @Test
    public void highScoresShowFiveEmptyRowsAndPlayTheirTune() throws Exception {
        // Item 3. The tune is players[1]: it is STARTED while the scores show and goes back to
        // PREFETCHED on leaving, so it is stopped and not closed.
        choose(3);
        Emulator.press(Emulator.SELECT);
        assertEquals(5, Emulator.screen());
        assertArrayEquals(new String[] {"-----", "-----", "-----", "-----", "-----"},
                (String[]) Emulator.get(Emulator.canvas(), "highScoreNames"));
        assertArrayEquals(new String[] {"0", "0", "0", "0", "0"}, (String[]) Emulator.get("GameCanvas", "highScores"));
        Player[] players = (Player[]) Emulator.get(Emulator.get("GameCanvas", "soundManager"), "players");
        assertEquals(Player.STARTED, players[1].getState());
        Emulator.press(Emulator.SOFT_RIGHT);
        assertEquals(2, Emulator.screen());
        assertEquals(Player.PREFETCHED, players[1].getState());
    }

    @Test
    public void theRightSoftKeyAsksBeforeExitAndItsRightSoftKeyGoesBack() throws Exception {
        Emulator.press(Emulator.SOFT_RIGHT);
        assertEquals(9, Emulator.screen());
        Emulator.press(Emulator.SOFT_RIGHT);
        assertEquals(2, Emulator.screen());
    }
}
