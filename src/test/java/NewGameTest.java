import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Tests that each begin with New Game in one running MIDlet.
 */
public abstract class NewGameTest {

    protected Object hero;

    @BeforeClass
    public static void startAtTheMainMenu() throws Exception {
        Emulator.start();
        Emulator.toMainMenu();
    }

    @Before
    public void newGame() throws Exception {
        hero = Emulator.newGame();
    }
}
