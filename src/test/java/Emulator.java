import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator's Headless host with in-memory record stores, presses its
 * keys as the emulator gives them, and reads the game's fields through the MIDlet class loader.
 */
final class Emulator {

    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;
    static final int SELECT = -5;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;

    private static MIDlet midlet;

    private Emulator() {
    }

    /**
     * Starts the game and waits for its splash to give way to the intro.
     */
    static void start() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "GameMidlet"});
        awaitMidlet();
    }

    /**
     * Starts the game again in the same host, as a player does after an exit.
     */
    static void restart() throws Exception {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        awaitMidlet();
    }

    private static void awaitMidlet() throws Exception {
        final MIDlet previous = midlet;
        await(new Callable<Boolean>() {
            public Boolean call() {
                MIDlet current = MIDletBridge.getCurrentMIDlet();
                return current != null && current != previous && current.getClass().getName().equals("GameMidlet");
            }
        });
        midlet = MIDletBridge.getCurrentMIDlet();
        awaitScreen(30);
    }

    /**
     * From the intro to the main menu: the right soft key skips the intro, select leaves the title.
     */
    static void toMainMenu() throws Exception {
        press(SOFT_RIGHT);
        awaitScreen(1);
        press(SELECT);
        awaitScreen(2);
    }

    static void press(int keyCode) throws Exception {
        hold(keyCode);
        release(keyCode);
    }

    /**
     * Each key waits until the host has handled it, unless the game has exited.
     */
    static void hold(int keyCode) throws InterruptedException {
        DisplayAccess display = display();
        if (display != null) {
            display.keyPressed(keyCode);
            sync(display);
        }
    }

    static void release(int keyCode) throws InterruptedException {
        DisplayAccess display = display();
        if (display != null) {
            display.keyReleased(keyCode);
            sync(display);
        }
    }

    private static DisplayAccess display() {
        MIDletContext context = MIDletBridge.getMIDletContext(midlet);
        return context == null ? null : context.getMIDletAccess().getDisplayAccess();
    }

    private static void sync(DisplayAccess display) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        display.getDisplay().callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        done.await(5, TimeUnit.SECONDS);
    }

    /**
     * The game's canvas, GameMidlet.screen.
     */
    static Object canvas() throws Exception {
        return get(midlet, "screen");
    }

    static boolean running() {
        return MIDletBridge.getCurrentMIDlet() == midlet;
    }

    static int screen() throws Exception {
        return ((Number) get("GameCanvas", "screen")).intValue();
    }

    static void awaitScreen(final int screen) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return screen() == screen;
            }
        });
    }

    /**
     * Waits up to 20 s for the condition, checking it every 20 ms.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Lets the game run the given number of its 125 ms frames.
     */
    static void frames(int count) throws InterruptedException {
        Thread.sleep(count * 125L);
    }

    static Class<?> type(String name) throws ClassNotFoundException {
        return Class.forName(name, true, midlet.getClass().getClassLoader());
    }

    static Object get(String className, String field) throws Exception {
        return field(type(className), field).get(null);
    }

    static Object get(Object owner, String field) throws Exception {
        return field(owner.getClass(), field).get(owner);
    }

    static int getInt(String className, String field) throws Exception {
        return ((Number) get(className, field)).intValue();
    }

    static int getInt(Object owner, String field) throws Exception {
        return ((Number) get(owner, field)).intValue();
    }

    static void set(Object owner, String field, Object value) throws Exception {
        field(owner.getClass(), field).set(owner, value);
    }

    static void set(String className, String field, Object value) throws Exception {
        field(type(className), field).set(null, value);
    }

    /**
     * Starts a new game from the main menu, as New Game does, and waits until she stands.
     */
    static Object newGame() throws Exception {
        set("GameCanvas", "screen", (byte) 2);
        set(canvas(), "selection", (byte) 0);
        press(SELECT);
        awaitScreen(8);
        final Object hero = get("GameplayScreen", "hero");
        frames(3);
        awaitHero(hero, 1);
        return hero;
    }

    static void awaitHero(final Object hero, final int state) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return getInt(hero, "state") == state;
            }
        });
    }

    /**
     * Puts her at x, standing on the ground row of levels 1 and 3.
     */
    static void place(Object hero, int x, int facing) throws Exception {
        set(hero, "facing", (byte) facing);
        set(hero, "posX", x);
        set(hero, "posY", 216);
        frames(2);
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ex) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
