import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {

    // The Display instance.
    public Display display;
    public GameCanvas screen;

    /**
     * One Display and one canvas are created here and reused each time startApp runs, including
     * after a pause.
     */
    public GameMidlet() {
        display = Display.getDisplay(this);
        screen = new GameCanvas(this);
    }

    /**
     * Called when MIDlet is started. Shows the game canvas.
     */
    protected final void startApp() {
        display.setCurrent(screen);
    }

    /**
     * Called when MIDlet is paused.
     */
    protected final void pauseApp() {
    }

    /**
     * Called to signal the MIDlet to terminate.
     *
     * @param unconditional if true, then the MIDlet has to be unconditionally
     * terminated and all resources has to be released.
     */
    protected final void destroyApp(boolean unconditional) {
        // remove display
        display.setCurrent(null);
    }

    /**
     * Exits MIDlet.
     */
    public final void exitApp() {
        // notifyDestroyed does not call destroyApp itself, so cleanup has to run first.
        destroyApp(true);
        notifyDestroyed();
    }
}
