import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 * The play screen: the intro, the levels, the heroine, enemies and bullets, the end of a game and
 * the camera. GameCanvas draws it on screen 8 and hands it the keys. State 1 plays, 2 is a dead
 * boss, 3 game over, 4 the end message that waits for the right soft key.
 */
final class GameplayScreen {

    static Image characterImage;
    static Image characterDeadImage;
    static Image monstersImage;
    static Image plankImage;
    static Image spikesImage;
    static Image volcanoImage;
    static Image ammoImage;
    static Image ballImage;

    static TileWorld level;
    static PlayerCharacter hero;
    static LevelScene scene;
    static Vector enemySprites = new Vector();
    static Vector enemyBullets = new Vector();
    static Vector playerBullets = new Vector();

    static int levelNo;
    static int lives;
    static int score;
    static int bonusScore;
    static int state;
    static boolean bonusFlag;
    static boolean restarting;
    static boolean onBonusTile;
    static boolean ridingPlank;
    static boolean plankGoingRight;
    static boolean fromSpawnA;
    static boolean fromSpawnB;
    static boolean fromSpawnC;
    static boolean fromSpawnD;

    /**
     * Ground and walls; the bonus tile 15 lies in the ground.
     */
    static int[] solidTiles = {1, 3, 15};

    /**
     * Enemies of levels 1 to 3 as x, y, facing (1 left, 2 right) and subKind; the last of each
     * level is its boss.
     */
    private static final int[][][] LEVEL_ENEMIES = {
        {{900, 235, 1, 0}, {1500, 235, 2, 0}, {2200, 235, 1, 0}, {3000, 213, 2, 5}},
        {{300, 139, 1, 0}, {550, 139, 1, 0}, {850, 117, 2, 5}},
        {{1500, 235, 1, 0}, {1800, 235, 2, 0}, {2400, 235, 1, 0}, {3000, 213, 2, 5}}
    };

    /**
     * Frames the intro and the end messages stay on screen, at about 8 frames a second.
     */
    private static final int INTRO_FRAMES = 48;
    private static final int END_FRAMES = 24;

    boolean promptActive;
    boolean cameraStopped;
    VideoControl videoControl;
    private Player camera;
    private GameCanvas canvas;
    private int frame;
    private int bonusFrom;
    private String endText;

    GameplayScreen(GameCanvas canvas) {
        this.canvas = canvas;
        try {
            characterImage = Image.createImage("/character.png");
            characterDeadImage = Image.createImage("/character_dead.png");
            monstersImage = Image.createImage("/monsters.png");
            plankImage = Image.createImage("/plank.png");
            spikesImage = Image.createImage("/spikes.png");
            volcanoImage = Image.createImage("/volcano.png");
            ammoImage = Image.createImage("/ammo.png");
            ballImage = Image.createImage("/ball.png");
        } catch (Exception ex) {
            GameCanvas.log("error loading game images " + ex);
        }
        level = new TileWorld();
        hero = new PlayerCharacter();
        scene = new LevelScene();
    }

    /**
     * Opens the camera hidden behind the game, ready for key 0.
     */
    final void startCamera(Canvas display) {
        try {
            camera = Manager.createPlayer("capture://video");
            camera.realize();
            videoControl = (VideoControl) camera.getControl("VideoControl");
            videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, display);
            videoControl.setVisible(false);
            camera.start();
        } catch (Exception ex) {
            GameCanvas.log("error starting camera " + ex);
            cameraStopped = true;
        }
    }

    /**
     * The town in colour, then the monsters' dark town with the story, then the title.
     */
    final void drawIntro(Graphics g) {
        if (frame < INTRO_FRAMES / 2) {
            g.drawImage(GameCanvas.bgColorImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            g.drawImage(GameCanvas.columnsImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            g.drawImage(GameCanvas.colorAnimImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        } else {
            g.drawImage(GameCanvas.bgBwImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            g.drawImage(GameCanvas.monsterCutsceneImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            for (int i = 0; i < 5; i++) {
                GameCanvas.drawText(canvas.instructionsText[i], 9, 120 + i * 13, g, 1);
            }
        }
        if (++frame >= INTRO_FRAMES) {
            frame = 0;
            GameCanvas.screen = 1;
        }
    }

    final void startGame() {
        score = 0;
        bonusScore = 0;
        lives = 3;
        levelNo = 1;
        state = 1;
        frame = 0;
        bonusFlag = false;
        restarting = false;
        onBonusTile = false;
        hero = new PlayerCharacter();
        loadLevel();
    }

    private void loadLevel() {
        level.setLevel(levelNo);
        scene.loadLevel(levelNo);
        enemySprites.removeAllElements();
        if (levelNo < 4) {
            int[][] table = LEVEL_ENEMIES[levelNo - 1];
            for (int i = 0; i < table.length; i++) {
                enemySprites.addElement(new Enemy(table[i][0], table[i][1], (byte) table[i][2], (byte) 1, (byte) table[i][3]));
            }
        }
        enemyBullets.removeAllElements();
        playerBullets.removeAllElements();
        ridingPlank = false;
        hero.setPose(levelNo);
    }

    /**
     * Called by PlayerCharacter when her death ends and a life is left.
     */
    final void loseLife() {
        lives--;
        restarting = true;
        hero.startX = hero.posX;
        hero.startY = hero.posY;
        loadLevel();
        restarting = false;
    }

    static final boolean isSolidTile(int tile) {
        for (int i = 0; i < solidTiles.length; i++) {
            if (tile == solidTiles[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * A tile whose top she can stand on: the solid tiles and the plank tiles 30 to 33.
     */
    static final boolean handleTile(int tile) {
        return isSolidTile(tile) || (tile >= 30 && tile <= 33);
    }

    /**
     * The column under her middle, about half of her 27 px frame.
     */
    static final int playerTileX() {
        return column(hero.posX + 13);
    }

    /**
     * The row under her feet.
     */
    static final int playerTileY() {
        return row(hero.posY + hero.hitHeight);
    }

    /**
     * The column one walk step ahead of her frame in her facing.
     */
    static final int probeTileX() {
        return column(hero.facing == PlayerCharacter.FACING_RIGHT ? hero.posX + 32 : hero.posX - 6);
    }

    /**
     * The row of the middle of her body.
     */
    static final int probeTileY() {
        return row(hero.posY + hero.hitHeight / 2);
    }

    private static int column(int x) {
        return Math.max(0, Math.min(level.mapCols - 1, x >> 5));
    }

    private static int row(int y) {
        return Math.max(0, Math.min(TileWorld.mapRows - 1, y >> 5));
    }

    final void render(Graphics g) {
        if (state == 2 && levelNo < 3) {
            GameCanvas.soundManager.playLevelOver();
            levelNo++;
            loadLevel();
            state = 1;
        }
        if (state == 1) {
            play(g);
            return;
        }
        // A won or lost game: its message, then name entry when the score enters the table.
        if (state != 4) {
            if (frame == 0) {
                endText = state == 2 ? "You win" : "Game over";
                if (state == 2) {
                    GameCanvas.soundManager.playWin();
                }
            }
            if (++frame > END_FRAMES) {
                frame = 0;
                if (score >= Integer.parseInt(GameCanvas.highScores[GameCanvas.maxScores - 1])) {
                    GameCanvas.playerName = "";
                    GameCanvas.screen = 10;
                } else {
                    state = 4;
                }
            }
        }
        g.drawImage(GameCanvas.bgBwImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        GameCanvas.drawText(endText, 50, GameCanvas.height >> 1, g, 1);
        GameCanvas.drawText("Score " + score, 50, (GameCanvas.height >> 1) + 15, g, 1);
    }

    private void play(Graphics g) {
        hero.update();
        moveHero();
        if (levelNo == 4) {
            level.setCamera(0, 0);
        } else {
            int[] anchor = hero.getAnchor();
            level.setCamera(anchor[0], anchor[1]);
        }
        g.drawImage(GameCanvas.bgImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        level.paint(g);
        scene.collectedThisFrame = false;
        if (levelNo == 1 || levelNo == 3) {
            scene.drawPlanks(g);
            scene.drawSprings(g);
            scene.drawPuffs(g);
            if (levelNo == 3) {
                scene.drawSliders(g);
            }
        } else if (levelNo == 4) {
            scene.drawPlayer(g);
            scene.drawCoins(g);
        }
        // Backwards, so an enemy that removes itself leaves the ones still to draw in place.
        for (int i = enemySprites.size() - 1; i >= 0; i--) {
            ((Enemy) enemySprites.elementAt(i)).draw(g);
        }
        for (int i = playerBullets.size() - 1; i >= 0; i--) {
            Bullet bullet = (Bullet) playerBullets.elementAt(i);
            bullet.draw(g);
            for (int j = enemySprites.size() - 1; j >= 0 && bullet.posY != 999; j--) {
                Enemy enemy = (Enemy) enemySprites.elementAt(j);
                if (bullet.bounds.overlaps(enemy.hitBox)) {
                    enemy.hit();
                    bullet.posY = 999;
                }
            }
        }
        for (int i = enemyBullets.size() - 1; i >= 0; i--) {
            Bullet bullet = (Bullet) enemyBullets.elementAt(i);
            bullet.drawEffect(g);
            if (bullet.bounds.overlaps(hero.hitBox)) {
                hero.die();
            }
        }
        dropSpent(playerBullets);
        dropSpent(enemyBullets);
        if ((levelNo == 1 || levelNo == 3) && scene.hazardBox.overlaps(hero.hitBox)) {
            hero.die();
        }
        hero.draw(g);
        GameCanvas.drawText("Score " + score, 2, 2, g, 1);
        GameCanvas.drawText("Lives " + lives, 120, 2, g, 1);
        // The bonus level ends when its coins are taken or she drops past the plank.
        if (levelNo == 4 && (scene.coins.size() == 0 || hero.posY > scene.plankBox.y)) {
            levelNo = bonusFrom;
            loadLevel();
        }
    }

    /**
     * Landing, riding a plank, falling off an edge or below the map, and the bonus tile.
     */
    private void moveHero() {
        int heroState = hero.state;
        if (heroState == PlayerCharacter.DEAD) {
            return;
        }
        if (levelNo != 4 && hero.posY > TileWorld.mapRows << 5) {
            hero.die();
            return;
        }
        int tile = TileWorld.mapData[playerTileX()][playerTileY()];
        boolean onTile = levelNo != 4 && handleTile(tile);
        boolean onPlank = levelNo != 2 && hero.hitBox.overlaps(scene.plankBox);
        if (heroState == 8 || heroState == 9) {
            // Feet 5 px into the top she lands on, as LevelScene stands her on the plank.
            if (onTile) {
                hero.posY = (playerTileY() << 5) - hero.hitHeight + 5;
                hero.setIdle();
            } else if (onPlank) {
                ridingPlank = true;
                hero.posY = scene.plankBox.y - hero.hitHeight + 5;
                hero.setIdle();
            }
        } else if ((heroState == 1 || heroState == 2) && levelNo != 4) {
            ridingPlank = ridingPlank && onPlank;
            if (ridingPlank) {
                if (heroState == 1) {
                    hero.posX += plankGoingRight ? LevelScene.plankSpeed : -LevelScene.plankSpeed;
                }
            } else if (!onTile) {
                hero.state = 9;
            }
        }
        if (levelNo == 1 || levelNo == 3) {
            boolean onBonus = hero.state == 1 && onTile && tile == 15;
            if (onBonus && !onBonusTile) {
                hero.startX = hero.posX;
                hero.startY = hero.posY;
                bonusFlag = true;
                bonusFrom = levelNo;
                levelNo = 4;
                loadLevel();
            }
            onBonusTile = onBonus;
        }
    }

    private static void dropSpent(Vector bullets) {
        for (int i = bullets.size() - 1; i >= 0; i--) {
            Bullet bullet = (Bullet) bullets.elementAt(i);
            if (bullet.posY == 999 || Math.abs(bullet.posX - TileWorld.cameraX - GameCanvas.width / 2) > GameCanvas.width) {
                bullets.removeElementAt(i);
            }
        }
    }

    final void handleKey(int keyCode, int gameAction) {
        if (state != 1) {
            return;
        }
        boolean left = keyCode == Canvas.KEY_NUM4 || gameAction == Canvas.LEFT;
        boolean right = keyCode == Canvas.KEY_NUM6 || gameAction == Canvas.RIGHT;
        boolean up = keyCode == Canvas.KEY_NUM2 || gameAction == Canvas.UP;
        if (keyCode == Canvas.KEY_NUM0) {
            clickCamera();
        } else if (levelNo == 4) {
            if (left) {
                scene.moveLeft();
            } else if (right) {
                scene.moveRight();
            } else if (up) {
                ridingPlank = false;
                hero.startHang();
            }
        } else if (left) {
            hero.moveLeft();
        } else if (right) {
            hero.moveRight();
        } else if (up) {
            hero.tryDrop();
        } else if (keyCode == Canvas.KEY_NUM1 || keyCode == Canvas.KEY_NUM3) {
            if (hero.state == 1) {
                hero.facing = keyCode == Canvas.KEY_NUM1 ? PlayerCharacter.FACING_LEFT : PlayerCharacter.FACING_RIGHT;
            }
            hero.tryLeapAcross();
        } else if (keyCode == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE) {
            hero.startAttack();
        }
    }

    /**
     * The first 0 shows the camera's view; the next is the click that hides it and stops it.
     */
    private void clickCamera() {
        if (!promptActive) {
            promptActive = true;
            hero.enableCamera();
            return;
        }
        promptActive = false;
        if (!cameraStopped) {
            videoControl.setVisible(false);
            try {
                camera.stop();
            } catch (Exception ex) {
                GameCanvas.log("error stopping camera " + ex);
            }
            cameraStopped = true;
        }
    }

    /**
     * A released key ends a walk.
     */
    final void onPause(int keyCode) {
        hero.snapToLedge();
    }
}
