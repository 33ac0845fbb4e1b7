/*
 * Drives whole levels through the emulator. Bosses die when hitsLeft is lowered and two shots are
 * fired. Setting state 2, as a dead boss does, jumps to later levels. Other tests walk onto the
 * bonus tile and end games with and without a table score. Helpers read GameplayScreen's static
 * fields through Emulator and poll them, because the game keeps running its 125 ms frames while
 * the test waits.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.media.Player;

import org.junit.Test;

/**
 * Bosses, the levels after each other, the bonus level and the end of a game.
 */
public class LevelsTest extends NewGameTest {

    private static int game(String field) throws Exception {
        return Emulator.getInt("GameplayScreen", field);
    }

    /**
     * Polls every 20 ms for up to 20 s, as Emulator.await does, and throws an AssertionError on
     * timeout.
     */
    private static void awaitGame(final String field, final int value) throws Exception {
        Emulator.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return game(field) == value;
            }
        });
    }

    private static Vector<?> enemies() throws Exception {
        return (Vector<?>) Emulator.get("GameplayScreen", "enemySprites");
    }

    /**
     * A player from the sound manager's players array; slot 3 is checked when level 2 opens and
     * slot 0 on the win.
     */
    private static Player tune(int slot) throws Exception {
        return ((Player[]) Emulator.get(Emulator.get("GameCanvas", "soundManager"), "players"))[slot];
    }

    /**
     * Shoots the level's boss, the last enemy, when two more bullets kill it, from x.
     */
    private void killBoss(int x, int y) throws Exception {
        Object boss = enemies().lastElement();
        // The boss is the last LEVEL_ENEMIES entry, with subKind 5, and starts with 20 hits.
        assertEquals(5, Emulator.getInt(boss, "subKind"));
        assertEquals(20, Emulator.getInt(boss, "hitsLeft"));
        Emulator.set(boss, "hitsLeft", (byte) 1);
        // Facing 2 is right, toward the boss ahead of x: she fires from 2900 at the one at 3000,
        // and from 760 at level 2's at 850.
        Emulator.set(hero, "facing", (byte) 2);
        Emulator.set(hero, "posX", x);
        Emulator.set(hero, "posY", y);
        Emulator.frames(2);
        shoot();
        assertEquals(0, Emulator.getInt(boss, "hitsLeft"));
        // At 0 hits the boss is not yet in state 4, so the second bullet is what finishes it.
        assertTrue(Emulator.getInt(boss, "state") != 4);
        shoot();
        assertEquals(4, Emulator.getInt(boss, "state"));
    }

    /**
     * Ends the level as its boss's death does.
     */
    private void skipTo(int levelNo) throws Exception {
        // With levelNo below 3, state 2 makes render play the level-over tune, raise levelNo and
        // reload. The helper then waits for the new level and for her to stand in state 1.
        Emulator.set("GameplayScreen", "state", 2);
        awaitGame("levelNo", levelNo);
        Emulator.frames(3);
        Emulator.awaitHero(hero, 1);
    }

    private void shoot() throws Exception {
        // Waiting for state 1 and an empty playerBullets keeps the shots apart. dropSpent removes
        // a bullet that hit (posY 999) or is over a screen width from the camera's middle.
        Emulator.press('5');
        Emulator.awaitHero(hero, 1);
        Emulator.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((Vector<?>) Emulator.get("GameplayScreen", "playerBullets")).isEmpty();
            }
        });
    }

    @Test
    public void theBossesOfLevelsOneAndTwoOpenTheNextLevelWithItsTune() throws Exception {
        // Level 1's boss comes from the table at x 3000.
        assertEquals(3000, Emulator.getInt(enemies().lastElement(), "posX"));
        killBoss(2900, 216);
        awaitGame("levelNo", 2);
        Emulator.frames(1);
        assertEquals(Player.STARTED, tune(3).getState());
        assertEquals(3, Emulator.getInt(hero, "posX"));
        // Level 2 builds its three enemies from the table; level 3 below has four.
        assertEquals(3, enemies().size());

        Emulator.awaitHero(hero, 1);
        killBoss(760, 120);
        awaitGame("levelNo", 3);
        Emulator.frames(1);
        assertEquals(25, Emulator.getInt(hero, "posX"));
        assertEquals(4, enemies().size());
    }

    @Test
    public void levelTwoEnemiesStandAndShoot() throws Exception {
        skipTo(2);
        Object enemy = enemies().elementAt(0);
        Emulator.frames(4);
        // The first level 2 enemy keeps its table x of 300 both before and after she is put at 240
        // and her state turns 11.
        assertEquals(300, Emulator.getInt(enemy, "posX"));
        Emulator.set(hero, "posX", 240);
        Emulator.awaitHero(hero, 11);
        assertEquals(300, Emulator.getInt(enemy, "posX"));
    }

    @Test
    public void levelThreeHasSlidingSpikesAndItsBossWinsTheGame() throws Exception {
        skipTo(2);
        skipTo(3);
        Object scene = Emulator.get("GameplayScreen", "scene");
        final short[][] sliders = (short[][]) Emulator.get(scene, "sliderPositions");
        final boolean[] right = (boolean[]) Emulator.get(scene, "sliderMovingRight");
        // Waits for the first slider to head right past x 1040, away from the 960 where she is
        // placed.
        Emulator.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return right[0] && sliders[0][0] > 1040;
            }
        });
        // The first runs on a floor one tile high: she stands there until it comes back.
        Emulator.set(hero, "posX", 960);
        Emulator.set(hero, "posY", 184);
        Emulator.frames(2);
        // y 184 is one 32 px tile above the ground row at 216, so she stays on the raised floor
        // instead of falling.
        assertEquals(184, Emulator.getInt(hero, "posY"));
        Emulator.awaitHero(hero, 11);
        Emulator.awaitHero(hero, 1);

        // The expected final score is 200 + 100 + 2 * 10 = 320, read once the name-entry screen 10
        // opens.
        Emulator.set("GameplayScreen", "bonusScore", 200);
        killBoss(2900, 216);
        // On level 3, state 2 no longer advances the level: render shows the win message and plays
        // the win tune on its first frame.
        awaitGame("state", 2);
        Emulator.frames(1);
        assertEquals(Player.STARTED, tune(0).getState());
        Emulator.awaitScreen(10);
        assertEquals(200 + 100 + 2 * 10, game("score"));
    }

    @Test
    public void theBonusTileOpensTheBonusLevelWithItsPlankAndCoins() throws Exception {
        // At 770 facing right on the ground row she stands on bonus tile 15. moveHero saves her
        // position as startX and startY, keeps bonusFrom 1 and loads level 4.
        Emulator.place(hero, 770, 2);
        awaitGame("levelNo", 4);
        assertEquals(12, Emulator.getInt(hero, "state"));
        Emulator.press('6');
        Emulator.press('6');
        Emulator.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return (Boolean) Emulator.get("GameplayScreen", "ridingPlank");
            }
        });
        Vector<?> coins = (Vector<?>) Emulator.get(Emulator.get("GameplayScreen", "scene"), "coins");
        // Each coin taken is worth 50 from a score of 0: with 3 of 10 gone the score is 150.
        assertEquals(50 * (10 - coins.size()), game("score"));
        assertTrue(coins.size() < 10);

        // On level 4, key 2 clears ridingPlank and calls startHang.
        Emulator.press('2');
        assertEquals(12, Emulator.getInt(hero, "state"));
        // She leaps off one side at random; the plank goes the other way.
        int away = Emulator.getInt(hero, "facing") == 1 ? '6' : '4';
        for (int i = 0; i < 5; i++) {
            Emulator.press(away);
        }
        // Dropping below plankBox.y makes play reload level bonusFrom, which is 1 here, and she is
        // expected back at the saved 770, 216.
        awaitGame("levelNo", 1);
        Emulator.frames(2);
        assertEquals(770, Emulator.getInt(hero, "posX"));
        assertEquals(216, Emulator.getInt(hero, "posY"));
    }

    @Test
    public void aLostGameWhoseScoreEntersTheTableAsksForANameAndShowsItAtItsRank() throws Exception {
        Emulator.set("GameplayScreen", "score", 120);
        Emulator.set("GameplayScreen", "lives", 0);
        // y 300 below the map makes moveHero call die, and with no lives left the game reaches
        // state 3. The score of 120 must reach the lowest table entry for screen 10 to open.
        Emulator.set(hero, "posY", 300);
        awaitGame("state", 3);
        Emulator.awaitScreen(10);
        assertEquals("", Emulator.get("GameCanvas", "playerName"));
        // Keys 2, 2 and 3 type BD, key -8 deletes a letter, and the left soft key clears the name.
        // The right soft key with an empty name stays on screen 10.
        Emulator.press('2');
        Emulator.press('2');
        Emulator.press('3');
        assertEquals("BD", Emulator.get("GameCanvas", "playerName"));
        Emulator.press(-8);
        assertEquals("B", Emulator.get("GameCanvas", "playerName"));
        Emulator.press(Emulator.SOFT_LEFT);
        assertEquals("", Emulator.get("GameCanvas", "playerName"));
        Emulator.press(Emulator.SOFT_RIGHT);
        assertEquals(10, Emulator.screen());

        // Three 6s and the right soft key store O, padded to five characters, at rank 0 with 120
        // and show the table on screen 5.
        Emulator.press('6');
        Emulator.press('6');
        Emulator.press('6');
        Emulator.press(Emulator.SOFT_RIGHT);
        assertEquals(5, Emulator.screen());
        assertEquals("O    ", ((String[]) Emulator.get(Emulator.canvas(), "highScoreNames"))[0]);
        assertEquals("120", ((String[]) Emulator.get("GameCanvas", "highScores"))[0]);
        Emulator.press(Emulator.SOFT_RIGHT);
        assertEquals(2, Emulator.screen());
    }

    @Test
    public void aScoreThatDoesNotEnterTheTableKeepsTheMessageUntilTheRightSoftKey() throws Exception {
        String[] scores = (String[]) Emulator.get("GameCanvas", "highScores");
        String lowest = scores[4];
        // Raising the last entry to 1000 keeps this score out of the table, so render moves to
        // state 4. The finally puts the old value back into the game's static array.
        scores[4] = "1000";
        try {
            Emulator.set("GameplayScreen", "lives", 0);
            Emulator.set(hero, "posY", 300);
            awaitGame("state", 4);
            // Eight more frames show state 4 waiting on screen 8 rather than timing out like
            // states 2 and 3.
            Emulator.frames(8);
            assertEquals(8, Emulator.screen());
            Emulator.press(Emulator.SOFT_RIGHT);
            assertEquals(2, Emulator.screen());
        } finally {
            scores[4] = lowest;
        }
    }
}
