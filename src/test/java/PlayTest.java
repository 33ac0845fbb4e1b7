/*
 * Plays level 1 by pressing phone keys, stepping frames and reading or setting private fields of
 * the hero, enemies, bullets and GameplayScreen through Emulator. Each test gets a fresh game and
 * hero from NewGameTest, usually moves her with Emulator.place, and then acts. Where timing
 * varies, it waits on a condition with await or awaitHero instead of a fixed frame count. Hero
 * states seen here are 1 standing, 6 jumping up, 7 leaping, 10 after SELECT and 11 on a death.
 * Facing 1 is left and facing 2 is right.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * Level 1 played from New Game: each test starts a new game.
 */
public class PlayTest extends NewGameTest {

    private int heroInt(String field) throws Exception {
        return Emulator.getInt(hero, field);
    }

    /**
     * Looked up on every call, so a Callable polling it sees the list as it is in that frame.
     */
    private static Vector<?> vector(String field) throws Exception {
        return (Vector<?>) Emulator.get("GameplayScreen", field);
    }

    /**
     * Indices shift when an enemy is removed, so tests take their references before any kill.
     */
    private static Object enemy(int index) throws Exception {
        return vector("enemySprites").elementAt(index);
    }

    @Test
    public void newGameShowsLevelOneWithHerStandingOnTheGround() throws Exception {
        assertEquals(1, Emulator.getInt("GameplayScreen", "levelNo"));
        assertEquals(1, Emulator.getInt("GameplayScreen", "state"));
        assertEquals(3, Emulator.getInt("GameplayScreen", "lives"));
        assertEquals(0, Emulator.getInt("GameplayScreen", "score"));
        // Shifting right by 5 divides by 32, the tile height. This puts her feet, posY plus
        // hitHeight, somewhere in pixels 256 to 287.
        assertEquals(8, (heroInt("posY") + heroInt("hitHeight")) >> 5);
        assertEquals(15, heroInt("posX"));
    }

    @Test
    public void fourAndSixTurnHerThenWalkWhileHeldAndTheEndWallStopsHer() throws Exception {
        // The first press of 4 or 6 only turns her, which is why posX is still 15.
        Emulator.press('4');
        assertEquals(1, heroInt("facing"));
        Emulator.press('6');
        assertEquals(2, heroInt("facing"));
        assertEquals(15, heroInt("posX"));
        // Three held frames walk her right. Two more frames after release show she is standing at
        // once and has not slid.
        Emulator.hold('6');
        Emulator.frames(3);
        Emulator.release('6');
        int x = heroInt("posX");
        assertTrue(x > 15);
        Emulator.frames(2);
        assertEquals(1, heroInt("state"));
        assertEquals(x, heroInt("posX"));

        // Near the end wall: twelve frames holding RIGHT leave her standing, with x between 3100
        // and 3168 - 27.
        Emulator.place(hero, 3080, 2);
        Emulator.hold(Emulator.RIGHT);
        Emulator.frames(12);
        assertEquals(1, heroInt("state"));
        Emulator.release(Emulator.RIGHT);
        assertTrue(heroInt("posX") > 3100 && heroInt("posX") + 27 < 3168);
    }

    @Test
    public void twoJumpsUpAndOneAndThreeLeapAndSheLandsBackOnTheGround() throws Exception {
        // At x 250, key 2 sets state 6 and she rises within one frame. She lands back on 216 with
        // x unchanged, so the jump goes straight up.
        Emulator.place(hero, 250, 2);
        Emulator.press('2');
        assertEquals(6, heroInt("state"));
        Emulator.frames(1);
        assertTrue(heroInt("posY") < 216);
        Emulator.awaitHero(hero, 1);
        assertEquals(216, heroInt("posY"));
        assertEquals(250, heroInt("posX"));

        // Key 3 leaps forward. Key 1 first turns her to facing 1 and then leaps back, more than 50
        // pixels left of where she stood.
        Emulator.press('3');
        assertEquals(7, heroInt("state"));
        Emulator.awaitHero(hero, 1);
        assertEquals(216, heroInt("posY"));
        assertTrue(heroInt("posX") > 300);

        int x = heroInt("posX");
        Emulator.press('1');
        assertEquals(1, heroInt("facing"));
        Emulator.awaitHero(hero, 1);
        assertTrue(heroInt("posX") < x - 50);
    }

    @Test
    public void fiveAndSelectShootABulletThatFliesUntilAWall() throws Exception {
        // Facing 1, so the bullet moves left, to a lower posX each frame. await is used because
        // the bullet can appear some frames after the key press.
        Emulator.place(hero, 160, 1);
        Emulator.press('5');
        Emulator.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return vector("playerBullets").size() == 1;
            }
        });
        final Object bullet = vector("playerBullets").elementAt(0);
        int x = Emulator.getInt(bullet, "posX");
        Emulator.frames(1);
        assertTrue(Emulator.getInt(bullet, "posX") < x);
        Emulator.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !vector("playerBullets").contains(bullet);
            }
        });
        // Stopped by the step before the first spring, in view.
        assertEquals(999, Emulator.getInt(bullet, "posY"));
        // The step keeps the bullet from going left of x 96.
        assertTrue(Emulator.getInt(bullet, "posX") >= 96);

        // SELECT is pressed only once she stands again, and it gives state 10.
        Emulator.awaitHero(hero, 1);
        Emulator.press(Emulator.SELECT);
        assertEquals(10, heroInt("state"));
    }

    @Test
    public void theViewFollowsHer() throws Exception {
        // The camera sits 1000 - 970 = 30 pixels behind her when she faces right and 1100 - 1002 =
        // 98 when she faces left, so its offset depends on facing.
        Emulator.place(hero, 1000, 2);
        assertEquals(970, Emulator.getInt("TileWorld", "cameraX"));
        Emulator.place(hero, 1100, 1);
        assertEquals(1002, Emulator.getInt("TileWorld", "cameraX"));
    }

    @Test
    public void enemiesPatrolTurnAtTheWallAndShootHerInRange() throws Exception {
        // Enemy 1 starts walking right. Moved to 3130, by the right wall, it turns to facing 1
        // within ten frames.
        Object walker = enemy(1);
        int x = Emulator.getInt(walker, "posX");
        Emulator.frames(2);
        assertTrue(Emulator.getInt(walker, "posX") > x);
        Emulator.set(walker, "posX", 3130);
        Emulator.frames(10);
        assertEquals(1, Emulator.getInt(walker, "facing"));
        // One walking left turns at the edge of the first volcano pit (columns 39 and 40).
        Object edge = enemy(0);
        // Set down at 1340 on the pit's right, walking left, it turns to facing 2 without falling
        // below x 1300.
        Emulator.set(edge, "posX", 1340);
        Emulator.frames(6);
        assertEquals(2, Emulator.getInt(edge, "facing"));
        assertTrue(Emulator.getInt(edge, "posX") > 1300);
        // And one that steps past x 20 by the map's left edge, out of her reach: no frame breaks off.
        Emulator.place(hero, 300, 2);
        // System.err is captured so that a stack trace printed by a failing frame lands in report.
        // The finally block puts it back even if stepping throws.
        PrintStream err = System.err;
        ByteArrayOutputStream report = new ByteArrayOutputStream();
        System.setErr(new PrintStream(report, true));
        try {
            // facing is written as a byte, the same type it is given here.
            Emulator.set(edge, "facing", (byte) 1);
            Emulator.set(edge, "posX", 21);
            Emulator.frames(10);
        } finally {
            System.setErr(err);
        }
        // The captured text is the failure message, so a failure shows the trace itself.
        assertFalse(report.toString(), report.toString().contains("at GameCanvas.paint"));
        assertEquals(2, Emulator.getInt(edge, "facing"));
        assertTrue(Emulator.getInt(edge, "posX") > 21);

        // The x is set again after place so the shooter stands 2000 - 1940 = 60 pixels from her
        // when the wait begins. Its bullet then brings her to state 11.
        Object shooter = enemy(2);
        Emulator.set(shooter, "posX", 2000);
        Emulator.place(hero, 1940, 2);
        Emulator.set(shooter, "posX", 2000);
        Emulator.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return vector("enemyBullets").size() > 0;
            }
        });
        Emulator.awaitHero(hero, 11);
    }

    @Test
    public void herBulletKillsAnEnemyForFiftyBonus() throws Exception {
        // The target is 850 - 750 = 100 pixels ahead of her. It reaches state 4 when hit, adding
        // 50 to bonusScore, and then leaves the list, which drops from four enemies to three.
        final Object target = enemy(1);
        Emulator.set(target, "posX", 850);
        Emulator.place(hero, 750, 2);
        Emulator.set(target, "posX", 850);
        Emulator.press('5');
        Emulator.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Emulator.getInt(target, "state") == 4;
            }
        });
        assertEquals(50, Emulator.getInt("GameplayScreen", "bonusScore"));
        Emulator.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !vector("enemySprites").contains(target);
            }
        });
        assertEquals(3, vector("enemySprites").size());
    }

    @Test
    public void twoEnemiesHitAFrameApartBothGoAndTheOthersStay() throws Exception {
        // Both shots are fired facing right from x 1350. The second waits until she stands again,
        // so the two bullets fly one behind the other.
        Object first = enemy(0);
        Object second = enemy(1);
        Emulator.place(hero, 1350, 2);
        Emulator.press('5');
        Emulator.awaitHero(hero, 1);
        Emulator.press('5');
        Emulator.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return vector("playerBullets").size() == 2;
            }
        });
        // The lower-indexed enemy goes in front of the leading bullet, the other one bullet step
        // ahead of the trailing one, so the first is hit a frame before the second.
        int lead = Emulator.getInt(vector("playerBullets").elementAt(0), "posX");
        int trail = Emulator.getInt(vector("playerBullets").elementAt(1), "posX");
        // The second enemy gets 29 - 19 = 10 more pixels of lead, which is the one bullet step
        // that delays its hit by a frame.
        Emulator.set(first, "posX", lead + 19);
        Emulator.set(second, "posX", trail + 29);
        // Held before the removals, since the removals shift the indices.
        Object third = enemy(2);
        Object boss = enemy(3);
        Emulator.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return vector("enemySprites").size() == 2;
            }
        });
        // Four more frames confirm that neither bullet also took the third enemy or the boss.
        Emulator.frames(4);
        assertEquals(2, vector("enemySprites").size());
        assertTrue(vector("enemySprites").contains(third) && vector("enemySprites").contains(boss));
    }

    @Test
    public void aSpringsSpikesOrAVolcanoPitKillHerAndALifeRestartsHer() throws Exception {
        // At x 85 she dies at once. After the restart she has two lives and stands at x 15, the
        // level start, because she passed no checkpoint.
        Emulator.place(hero, 85, 2);
        Emulator.awaitHero(hero, 11);
        Emulator.awaitHero(hero, 1);
        assertEquals(2, Emulator.getInt("GameplayScreen", "lives"));
        assertEquals(15, heroInt("posX"));

        // Walking back into the first pit; the first checkpoint lies past it.
        Emulator.place(hero, 1330, 1);
        // The pit spans columns 39 and 40, which is 39 * 32 = 1248 to 41 * 32 = 1312. She falls
        // below 256 within it, with x above 1260 and x + 13 below 1312.
        Emulator.hold('4');
        Emulator.awaitHero(hero, 11);
        Emulator.release('4');
        assertTrue(heroInt("posY") > 256);
        assertTrue(heroInt("posX") > 1260 && heroInt("posX") + 13 < 1312);
        Emulator.awaitHero(hero, 1);
        assertEquals(1, Emulator.getInt("GameplayScreen", "lives"));
        assertEquals(15, heroInt("posX"));
    }

    @Test
    public void sheRestartsAtTheStageSheReachedWithItsBonusBankedOnceAndTheLastDeathEndsTheGame() throws Exception {
        // bonusScore is preset to 100, and placing her at x 1950 sets stage 2. A posY of 300 sends
        // her below the ground to die.
        Emulator.set("GameplayScreen", "bonusScore", 100);
        Emulator.place(hero, 1950, 2);
        assertEquals(2, heroInt("stage"));
        for (int lives = 2; lives >= 1; lives--) {
            Emulator.set(hero, "posY", 300);
            Emulator.awaitHero(hero, 11);
            Emulator.awaitHero(hero, 1);
            assertEquals(lives, Emulator.getInt("GameplayScreen", "lives"));
            // She restarts at 1940, where stage 2 begins. The score stays 100 after both deaths,
            // so the bonus is added once and not once per death.
            assertEquals(1940, heroInt("posX"));
            assertEquals(100, Emulator.getInt("GameplayScreen", "score"));
        }
        // With lives at 0, the next death brings GameplayScreen to state 3 instead of a restart.
        Emulator.set("GameplayScreen", "lives", 0);
        Emulator.set(hero, "posY", 300);
        Emulator.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return Emulator.getInt("GameplayScreen", "state") == 3;
            }
        });
    }

    @Test
    public void sheClimbsTheStairRidesThePlankOverTheFirstPitAndLeapsOffItsFarEnd() throws Exception {
        // Each round walks three frames, leaps with 3 and lands one 32-pixel step higher: 184,
        // 152, 120 and then 88.
        Emulator.place(hero, 1084, 2);
        for (int step = 1; step <= 4; step++) {
            Emulator.hold('6');
            Emulator.frames(3);
            Emulator.release('6');
            Emulator.press('3');
            Emulator.awaitHero(hero, 1);
            assertEquals(216 - step * 32, heroInt("posY"));
        }
        // The top step, under the left end of the plank's way; it carries her over columns 39 and 40.
        Emulator.set(hero, "posX", 1225);
        // The same array is read after later frames and its x is seen to change, so the game
        // updates these entries in place. Row 1 is the plank over this pit, and [1][0] is its x.
        final short[][] planks = (short[][]) Emulator.get("LevelScene", "plankPositions");
        // Waits until the plank's centre, x + 14, is within 6 pixels of hers, posX + 12, then
        // jumps with 2. It retries on the next pass if she lands without riding.
        while (!(Boolean) Emulator.get("GameplayScreen", "ridingPlank")) {
            Emulator.await(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return Math.abs(planks[1][0] + 14 - (heroInt("posX") + 12)) < 6;
                }
            });
            Emulator.press('2');
            Emulator.frames(1);
            Emulator.awaitHero(hero, 1);
        }
        // 56 is 32 above the top step at 88.
        assertEquals(56, heroInt("posY"));
        // Over six frames the plank moves and carries her with it, her offset from its x changing
        // by at most 4 pixels.
        int plankX = planks[1][0];
        int offset = heroInt("posX") - plankX;
        Emulator.frames(6);
        assertTrue(planks[1][0] != plankX);
        assertTrue(Math.abs(heroInt("posX") - planks[1][0] - offset) <= 4);
        // Once the plank's x reaches 1288, she leaps off with 3 to the ground past 1312, the pit's
        // right edge, with all three lives kept.
        Emulator.await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return planks[1][0] >= 1288;
            }
        });
        Emulator.press('3');
        Emulator.frames(2);
        Emulator.awaitHero(hero, 1);
        assertEquals(216, heroInt("posY"));
        assertTrue(heroInt("posX") + 13 >= 1312);
        assertEquals(3, Emulator.getInt("GameplayScreen", "lives"));
    }

    @Test
    public void theRightSoftKeyPausesWithResumeSoundAndMainMenu() throws Exception {
        Emulator.place(hero, 300, 2);
        // The pause is screen 3. In it, DOWN, LEFT, UP and SELECT lower the volume from 100 to 90
        // and end on screen 8. Her x is still 300, so the paused frames did not move her.
        Emulator.press(Emulator.SOFT_RIGHT);
        assertEquals(3, Emulator.screen());
        Emulator.frames(3);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.LEFT);
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.SELECT);
        assertEquals(8, Emulator.screen());
        assertEquals(300, heroInt("posX"));
        assertEquals(90, Emulator.getInt("SoundPlayer", "volume"));
        // loadSettings brings back 90 over the 50 set here, which shows the pause menu stored the
        // new volume.
        Emulator.set("SoundPlayer", "volume", 50);
        Emulator.canvas().getClass().getMethod("loadSettings").invoke(Emulator.canvas());
        assertEquals(90, Emulator.getInt("SoundPlayer", "volume"));

        // This path leaves sound at 0 and the game on screen 2, as the other test classes expect.
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.SELECT);
        assertEquals(1, Emulator.getInt("GameCanvas", "sound"));
        Emulator.press(Emulator.SELECT);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.SELECT);
        assertEquals(2, Emulator.screen());
        assertEquals(0, Emulator.getInt("GameCanvas", "sound"));
    }
}
