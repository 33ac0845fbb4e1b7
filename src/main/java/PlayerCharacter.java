/*
 * Runs the player sprite for a tile-based MIDP platform game. It keeps a world position, a facing
 * and a numeric state, moves that position once per tick in update, and in draw copies one cell of
 * a shared sprite strip through a clip rectangle. For left facing, DirectGraphics flips the strip
 * horizontally. The input methods mostly act only from standing state 1, and each picks a movement
 * state that update plays out and that usually ends in the descending states 8 or 9. draw also
 * changes state: it advances some animations, fires the single bullet of a shot, returns to
 * standing after a shot, and starts life loss or game over once a dead player has dropped to y
 * 340. Respawn points come from setPose and applyStage, which use the level number, the
 * GameplayScreen restart flags and the stage that advanceStage has reached, and which add
 * checkpoint bonus score.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

final class PlayerCharacter {
    /**
     * facing holds 1 for left and 2 for right; most of the class compares facing with the literals
     * 1 and 2 rather than with these constants.
     */
    public static final byte FACING_LEFT  = 1;
    public static final byte FACING_RIGHT = 2;
    /**
     * Same value as the dying state that update, draw and die use as the literal 11.
     */
    public static final byte DEAD = 11;
	
	/**
	 * Six walking cells for state 2, indexed by frameIndex. frameOffsetX is the cell's x in the
	 * strip, so drawing the strip at screenX minus that offset puts the cell at screenX, and the
	 * frameWidths by frameHeights clip hides the rest of the strip. frameClipX/Y shift the clip
	 * and the image together; for example, cell 1 is raised by one pixel.
	 */
	short[] frameWidths      = { 29, 28, 28, 29, 29, 28 };
    short[] frameHeights     = { 45, 45, 45, 45, 45, 45 };
    short[] frameOffsetX     = { 27, 56, 84, 112, 141, 170 };
    short[] frameOffsetY     = { 0, 0, 0, 0, 0, 0 };
    short[] frameClipX       = { 0, 0, 0, 0, 0, 0 };
    short[] frameClipY       = { 0, 1, 0, 1, 0, 0 };
    /**
     * Pixels moved per walking tick, chosen by walkIndex; moveLeft and moveRight reset walkIndex
     * to 0, which gives a step of 6.
     */
    short[] walkStep         = { 6, 7, 10, 9, 10, 8 };
    /**
     * Cells for state 8, all at strip x 264 and drawn 2 pixels higher; draw advances and wraps
     * frameIndex over index 0 to 3 only. slideClipX/Y shift the clip up and left by a few pixels
     * per cell.
     */
    short[] slideWidths   = { 29, 29, 29, 29 };
    short[] slideHeights  = { 45, 45, 45, 45 };
    short[] slideFrameSpacing   = { 264, 264, 264, 264 };
    short[] slideOffsetY = { 2, 2, 2, 2 };
    short[] slideClipX   = { 4, 6, 8, 6, 4 };
    short[] slideClipY   = { 2, 3, 4, 3, 2 };
    /**
     * Horizontal step per tick of state 4, read at frameIndex 1 to 7, for a total of 1+1+1+1+4+6+4
     * = 18 pixels.
     */
    short[] slideStepX         = { 0, 1, 1, 1, 1, 4, 6, 4 };
    
    /**
     * Cells drawn while state is 3; update keeps frameIndex within 0 to 4 for this state, matching
     * the five entries.
     */
    short[] jumpWidths    = { 27, 28, 28, 28, 29 };
    short[] jumpHeights   = { 45, 45, 45, 45, 45 };
    short[] jumpFrameSpacing    = { 347, 198, 84, 84, 112 };
    short[] jumpOffsetY  = { 0, 2, 0, 0, 0 };
    short[] jumpClipX    = { 4, 4, 4, 6, 6 };
    short[] jumpClipY    = { 4, 4, 4, 3, 2 };
    /**
     * Per-tick motion of state 3, read at frameIndex 1 to 5. Facing right from rest, the character
     * rises 12+10+9+8 = 39 while moving 1+3+5+6 = 15, then on tick 5 drops 8 and moves 7, for a
     * net of 22 across and 31 up.
     */
    short[] fallStepX          = { 0, 1, 3, 5, 6, 7 };
    short[] fallStepY          = { 12, 12, 10, 9, 8, 8 };
    
    /**
     * Cells drawn while state is 6; draw itself advances frameIndex on every second draw and wraps
     * it after index 4.
     */
    short[] crouchWidths  = { 27, 28, 28, 28, 29 };
    short[] crouchHeights = { 45, 45, 45, 45, 45 };
    short[] crouchFrameSpacing  = { 347, 198, 84, 84, 112 };
    short[] crouchOffsetY = { 0, 2, 0, 0, 0 };
    short[] crouchClipX   = { 0, 0, 0, 0, 0 };
    short[] crouchClipY   = { 0, 8, 10, 10, 8 };
    /**
     * Vertical step of state 6, read at frameIndex 1 to 5: up 8+10+10+10 = 38, then down 8 on tick
     * 5, for a net rise of 30.
     */
    short[] hangStepY           = { 6, 8, 10, 10, 10, 8 };
    
    /**
     * Cells drawn while state is 4 (the shot of state 10 uses fixed cells instead); seven entries,
     * matching the seven ticks of that movement.
     */
    short[] attackWidths  = { 27, 28, 28, 28, 28, 28, 29 };
    short[] attackHeights = { 45, 45, 45, 45, 45, 45, 45 };
    short[] attackFrameSpacing  = { 347, 198, 84, 84, 84, 84, 112 };
    short[] attackOffsetY = { 0, 2, 0, 0, 0, 0, 0 };
    short[] attackClipX   = { 2, 3, 4, 5, 6, 4, 2 };
    short[] attackClipY   = { 6, 7, 8, 9, 10, 6, 4 };
    
    /**
     * Cells drawn while state is 5, with the same numbers as the state 4 tables.
     */
    short[] swingWidths  = { 27, 28, 28, 28, 28, 28, 29 };
    short[] swingHeights = { 45, 45, 45, 45, 45, 45, 45 };
    short[] swingFrameSpacing  = { 347, 198, 84, 84, 84, 84, 112 };
    short[] swingOffsetY = { 0, 2, 0, 0, 0, 0, 0 };
    short[] swingClipX   = { 2, 3, 4, 5, 6, 4, 2 };
    short[] swingClipY   = { 6, 7, 8, 9, 10, 6, 4 };
    /**
     * Cells drawn while state is 7, again identical in value to the state 4 tables.
     */
    short[] runWidths  = { 27, 28, 28, 28, 28, 28, 29 };
    short[] runHeights = { 45, 45, 45, 45, 45, 45, 45 };
    short[] runFrameSpacing  = { 347, 198, 84, 84, 84, 84, 112 };
    short[] runOffsetY = { 0, 2, 0, 0, 0, 0, 0 };
    short[] runClipX   = { 2, 3, 4, 5, 6, 4, 2 };
    short[] runClipY   = { 6, 7, 8, 9, 10, 6, 4 };
    
    /**
     * Width used to mirror a cell offset: for a left-facing draw, stripWidth minus the cell width
     * minus its offset gives the cell's x counted from the strip's other end.
     */
    int stripWidth;
    /**
     * Animation index shared by every state; each method that enters a state resets it to 0, and
     * that state's table length sets the point where it wraps or the state ends.
     */
    int frameIndex;
    byte walkIndex;
    /**
     * Draw counters for states 6 and 8; an animation advances only when its counter is even, so it
     * moves at half the draw rate.
     */
    int drawTickA;
    int drawTickB;
    /**
     * Counts draws of state 10: draw 1 shows the raised weapon, draw 2 fires, and after draw 3 the
     * player is set back to standing.
     */
    int attackFrame;
    /**
     * Progress of the death cells, from 0 up to a ceiling of 4; die resets it to 0 when dying
     * starts.
     */
    int deadFrame;
    /**
     * World pixel position of the sprite's top-left; draw subtracts TileWorld.cameraX/cameraY to
     * get the screen position.
     */
    int posX;
    int posY;
    /**
     * Source for hitBox's size in draw; setPose and the constructor set it to 15 by 45.
     */
    int hitWidth;
    int hitHeight;
    /**
     * Position restored by setPose when GameplayScreen.bonusFlag is set; on level 3, applyStage
     * also compares startX with checkpointXs to choose a respawn point.
     */
    int startX;
    int startY;
    /**
     * Point computed by updateHitBox, offset ahead of the player in the facing direction; it is
     * separate from the hitBox rectangle that draw refreshes.
     */
    int hitBoxX;
    int hitBoxY;
    byte facing;
    /**
     * 1 standing, 2 walking, 3, 4, 5 and 7 the arcs chosen by tryLeapAcross, 6 the rise started by
     * tryDrop, 8 and 9 descending, 10 shooting, 11 dying, and 12 the arc started by startHang or
     * by level 4.
     */
    byte state;
    /**
     * Level 1 respawn points, one per stage; entries 1 to 3 also serve as the x thresholds
     * advanceStage uses, and entry 0 equals the constructor's start (15, 187).
     */
    int[] stageXs = { 15, 1420, 1940, 2580 };
    int[] stageYs = { 187, 146, 18, 56 };   
    /**
     * Single level 2 spawn, equal to the point setPose uses on a fresh level 2 start.
     */
    int[] level2SpawnX = { 3 };
    int[] level2SpawnY = { 63 };
    /**
     * Level 3 checkpoints: advanceStage uses entries 1 to 3 as stage thresholds, and applyStage
     * picks one from startX. Entry 0 equals the fresh level 3 start (25, 156).
     */
    int[] checkpointXs = { 25, 776, 1330, 1934 };
    int[] checkpointYs = { 156, 18, 110, 113 };
    /**
     * Set as each level 1 stage point is first used for a respawn, so that stage's bonus score is
     * added only once.
     */
    boolean[] checkpointReached = { false, false, false, false };
    /**
     * Index into stageXs or checkpointXs; advanceStage only raises it, by one step per call, from
     * 0 up to 3.
     */
    byte stage;
    /**
     * Kept as fields, so if a tile read in tryLeapAcross throws, the value left over from an
     * earlier call is the one tested.
     */
    int tileAbove;
    int tileAheadUp;
    int tileAhead;
    int tileAheadFar;
    /**
     * Collision rectangle, rewritten from posX/posY and hitWidth/hitHeight at the start of each
     * draw rather than in update.
     */
    BoundingBox hitBox;
    /**
     * update sets this to 8 on every tick of state 8; the next standing draw shows a different
     * strip cell once and then sets it to 20, so later standing draws use the normal cell.
     */
    int slideTimer;
    /**
     * Reused by getAnchor, so each call overwrites the values the previous call returned.
     */
    int[] anchorPos;

    /**
     * Starts at level 1's first stage point, facing right and standing, with hitBox built from
     * that position.
     */
    PlayerCharacter() {
        stripWidth = 293;
        stage = 0;
        slideTimer = 0;
        anchorPos = new int[2];
        posX = 15;
        posY = 187;
        hitWidth = 15;
        hitHeight = 45;
        startX = 0;
        startY = 0;
        facing = 2;
        state = 1;
        hitBox = new BoundingBox(posX, posY, hitWidth, hitHeight);
    }

    /**
     * Places the player for a level start or restart, then resets the size, the facing and the
     * state. For a level outside 1 to 4, the position is left as it was.
     */
    final void setPose(int levelNo) {
        if (levelNo == 1) {
            // A bonus return takes priority: the flag is cleared here so that only this placement
            // uses startX/startY.
            if (GameplayScreen.bonusFlag) {
                GameplayScreen.bonusFlag = false;
                posX = startX;
                posY = startY;
            } else if (GameplayScreen.restarting && !GameplayScreen.bonusFlag) {
                // A restart respawns at the point for the stage reached; the second test repeats
                // what the first branch has already ruled out.
                applyStage(1);
            } else {
                posX = 15;
                posY = 187;
            }
        } else if (levelNo == 2) {
            if (GameplayScreen.restarting) {
                // applyStage(2) uses level2SpawnX/Y = (3, 63), so a restart and a fresh start put
                // the player at the same spot on level 2.
                applyStage(2);
            } else {
                posX = 3;
                posY = 63;
            }
        } else if (levelNo == 3) {
            if (GameplayScreen.bonusFlag) {
                GameplayScreen.bonusFlag = false;
                posX = startX;
                posY = startY;
            } else if (GameplayScreen.restarting && !GameplayScreen.bonusFlag) {
                applyStage(3);
            } else {
                posX = 25;
                posY = 156;
            }
        } else if (levelNo == 4) {
        	// Level 4 has a fixed start point, and below it starts in state 12 rather than
        	// standing.
        	posX = 50;
            posY = 135;
        }

        hitWidth = 15;
        hitHeight = 45;
        facing = 2;
        state = 1;
        // State 12 begins the rising arc that update plays out and then hands to state 8.
        if (levelNo == 4)
        	state = 12;
    }

    public final void advanceStage() {
        // Only levels 1 and 3 have stages; the else-if chains move at most one stage per call. For
        // example, on level 3 at stage 0, posX 800 passes checkpointXs[1] = 776, so the stage
        // becomes 1, and stage 2 needs a later call with posX of at least 1330.
        switch (GameplayScreen.levelNo) {
            case 1:
                if (stage == 0 && posX >= stageXs[1]) {
                    stage = 1;
                } else if (stage == 1 && posX >= stageXs[2]) {
                    stage = 2;
                } else if (stage == 2 && posX >= stageXs[3]) {
                    stage = 3;
                }
                break;
            case 3:
                if (stage == 0 && posX >= checkpointXs[1]) {
                    stage = 1;
                } else if (stage == 1 && posX >= checkpointXs[2]) {
                    stage = 2;
                } else if (stage == 2 && posX >= checkpointXs[3]) {
                    stage = 3;
                }
                break;
        }
    }

    /**
     * Sets the respawn position for a restart and raises the matching GameplayScreen fromSpawn
     * flag. Level 1 is keyed by stage, while level 3 is keyed by startX.
     */
    final void applyStage(int levelNo) {
        if (levelNo == 1) {
            if (stage == 0) {
                GameplayScreen.fromSpawnA = true;
                posX = stageXs[0];
                posY = stageYs[0];
            } else if (stage == 1) {
                GameplayScreen.fromSpawnB = true;
                // The bonus for a level 1 stage point is added only on the first respawn there;
                // the checkpointReached entry blocks any repeat.
                if (!checkpointReached[1]) {
                    GameplayScreen.score += GameplayScreen.bonusScore;
                    checkpointReached[1] = true;
                }
                posX = stageXs[1];
                posY = stageYs[1];
            } else if (stage == 2) {
                GameplayScreen.fromSpawnC = true;
                if (!checkpointReached[2]) {
                    GameplayScreen.score += GameplayScreen.bonusScore;
                    checkpointReached[2] = true;
                }
                posX = stageXs[2];
                posY = stageYs[2];
            } else if (stage == 3) {
                GameplayScreen.fromSpawnD = true;
                if (!checkpointReached[3]) {
                    GameplayScreen.score += GameplayScreen.bonusScore;
                    checkpointReached[3] = true;
                }
                posX = stageXs[3];
                posY = stageYs[3];
            }
        } else if (levelNo == 2) {
            posX = level2SpawnX[0];
            posY = level2SpawnY[0];
        } else if (levelNo == 3) {
            // Each range is open below and closed above. For example, startX 1000 falls in (776,
            // 1330], so the player respawns at (776, 18) and bonusScore is added. Unlike level 1,
            // nothing here prevents the bonus being added again on later restarts.
            if (startX > checkpointXs[0] && startX <= checkpointXs[1]) {
                GameplayScreen.fromSpawnA = true;
                posX = checkpointXs[0];
                posY = checkpointYs[0];
            } else if (startX > checkpointXs[1] && startX <= checkpointXs[2]) {
                GameplayScreen.fromSpawnB = true;
                GameplayScreen.score += GameplayScreen.bonusScore;
                posX = checkpointXs[1];
                posY = checkpointYs[1];
            } else if (startX > checkpointXs[2] && startX <= checkpointXs[3]) {
                GameplayScreen.fromSpawnC = true;
                GameplayScreen.score += GameplayScreen.bonusScore;
                posX = checkpointXs[2];
                posY = checkpointYs[2];
            } else if (startX > checkpointXs[3]) {
                GameplayScreen.fromSpawnD = true;
                GameplayScreen.score += GameplayScreen.bonusScore;
                posX = checkpointXs[3];
                posY = checkpointYs[3];
            } else {
                GameplayScreen.fromSpawnA = true;
                posX = checkpointXs[0];
                posY = checkpointYs[0];
            }
        }
    }

    /**
     * Renders the current state's cell. In states 6, 8, 10 and 11 it also advances the animation
     * and can change state, fire a bullet or end a life, so each frame should call it only once.
     */
    final void draw(Graphics g) {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        // World position minus camera position gives screen pixels; every clip and image offset
        // below is relative to this point.
        int screenX = -TileWorld.cameraX + posX;
        int screenY = -TileWorld.cameraY + posY;
        // With the default 15 by 45 size at (15, 187), the box becomes x 21, y 194, width 13,
        // height 37.
        hitBox.x = posX + 6;
        hitBox.y = posY + 7;
        hitBox.width = hitWidth - 2;
        hitBox.height = hitHeight - 8;
        switch (state) {
            case 1:
                switch (facing) {
                    case 2:
                    	// A value of 8 comes from a state 8 tick, so the first standing draw after
                    	// a descent uses the alternate cell, and setting 20 ensures this happens
                    	// only once.
                    	if (slideTimer == 8) {
                    		g.setClip(screenX, screenY, 27, 45);
                            g.drawImage(GameplayScreen.characterImage, -347 + screenX, 0 + screenY, Graphics.LEFT | Graphics.TOP);
                        	slideTimer = 20;
                    	} else {
                            g.setClip(screenX, screenY, 27, 45);
                            g.drawImage(GameplayScreen.characterImage, screenX, screenY, Graphics.LEFT | Graphics.TOP);
                    	}
                        break;
                    case 1:
                    	
                    	// Facing left, the two cells swap roles: the flipped strip at offset 0 is
                    	// the alternate cell and offset 347 is the normal one.
                    	if (slideTimer == 8) {
                    		g.setClip(screenX, screenY, 27, 45);
                            dg.drawImage(GameplayScreen.characterImage, 0 + screenX, 0 + screenY, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
                        	slideTimer = 20;
                    	} else { 
                        g.setClip(screenX, screenY, 27, 45);
                        dg.drawImage(GameplayScreen.characterImage, -347 + screenX, screenY, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
                    	}
                        break;
                }
                break;

            case 2:
                switch (facing) {
                    case 2:
                        g.setClip(screenX - frameClipX[frameIndex], screenY - frameClipY[frameIndex],
                                frameWidths[frameIndex], frameHeights[frameIndex]);
                        g.drawImage(GameplayScreen.characterImage, screenX - frameClipX[frameIndex] - frameOffsetX[frameIndex],
                                screenY - frameClipY[frameIndex] - frameOffsetY[frameIndex], Graphics.LEFT | Graphics.TOP);
                        break;
                    case 1:
                        // Example for cell 0: mirroredX = 293 - 29 - 27 = 237, so the flipped
                        // strip is drawn at screenX - 81 - 0 - 237 = screenX - 318, and the 29 by
                        // 45 clip at screenX shows only that cell.
                        int mirroredX = stripWidth - frameWidths[frameIndex] - frameOffsetX[frameIndex];
                        g.setClip(screenX - frameClipX[frameIndex], screenY - frameClipY[frameIndex],
                                frameWidths[frameIndex], frameHeights[frameIndex]);
                        dg.drawImage(GameplayScreen.characterImage, screenX - 81 - frameClipX[frameIndex] - mirroredX,
                                screenY - frameClipY[frameIndex] - frameOffsetY[frameIndex], Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
                        break;
                }
                break;

            case 3:
                switch (facing) {
                    case 2:
                        g.setClip(screenX - jumpClipX[frameIndex], screenY - jumpClipY[frameIndex],
                                jumpWidths[frameIndex], jumpHeights[frameIndex]);
                        g.drawImage(GameplayScreen.characterImage, screenX - jumpClipX[frameIndex] - jumpFrameSpacing[frameIndex],
                                screenY - jumpOffsetY[frameIndex] - jumpClipY[frameIndex], Graphics.LEFT | Graphics.TOP);
                        break;
                    case 1:
                        int mirroredX = stripWidth - jumpWidths[frameIndex] - jumpFrameSpacing[frameIndex];
                        g.setClip(screenX - jumpClipX[frameIndex], screenY - jumpClipY[frameIndex],
                                jumpWidths[frameIndex], jumpHeights[frameIndex]);
                        dg.drawImage(GameplayScreen.characterImage, screenX - 81 - jumpClipX[frameIndex] - mirroredX,
                                screenY - jumpOffsetY[frameIndex] - jumpClipY[frameIndex], Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
                        break;
                }
                break;

            case 4:
                switch (facing) {
                    case 2:
                        g.setClip(screenX - attackClipX[frameIndex], screenY - attackClipY[frameIndex],
                                attackWidths[frameIndex], attackHeights[frameIndex]);
                        g.drawImage(GameplayScreen.characterImage, screenX - attackClipX[frameIndex] - attackFrameSpacing[frameIndex],
                                screenY - attackOffsetY[frameIndex] - attackClipY[frameIndex], Graphics.LEFT | Graphics.TOP);
                        break;
                    case 1:
                        int mirroredX = stripWidth - attackWidths[frameIndex] - attackFrameSpacing[frameIndex];
                        g.setClip(screenX - attackClipX[frameIndex], screenY - attackClipY[frameIndex],
                                attackWidths[frameIndex], attackHeights[frameIndex]);
                        dg.drawImage(GameplayScreen.characterImage, screenX - 81 - attackClipX[frameIndex] - mirroredX,
                                screenY - attackOffsetY[frameIndex] - attackClipY[frameIndex], Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
                        break;
                }
                break;

            case 5:
                switch (facing) {
                    case 2:
                        g.setClip(screenX - swingClipX[frameIndex], screenY - swingClipY[frameIndex],
                                swingWidths[frameIndex], swingHeights[frameIndex]);
                        g.drawImage(GameplayScreen.characterImage, screenX - swingClipX[frameIndex] - swingFrameSpacing[frameIndex],
                                screenY - swingOffsetY[frameIndex] - swingClipY[frameIndex], Graphics.LEFT | Graphics.TOP);
                        break;
                    case 1:
                        int mirroredX = stripWidth - swingWidths[frameIndex] - swingFrameSpacing[frameIndex];
                        g.setClip(screenX - swingClipX[frameIndex], screenY - swingClipY[frameIndex],
                                swingWidths[frameIndex], swingHeights[frameIndex]);
                        dg.drawImage(GameplayScreen.characterImage, screenX - 81 - swingClipX[frameIndex] - mirroredX,
                                screenY - swingOffsetY[frameIndex] - swingClipY[frameIndex], Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
                        break;
                }
                break;

            case 6:
                switch (facing) {
                    case 2:
                        g.setClip(screenX - crouchClipX[frameIndex], screenY - crouchClipY[frameIndex],
                                crouchWidths[frameIndex], crouchHeights[frameIndex]);
                        g.drawImage(GameplayScreen.characterImage, screenX - crouchClipX[frameIndex] - crouchFrameSpacing[frameIndex],
                                screenY - crouchOffsetY[frameIndex] - crouchClipY[frameIndex], Graphics.LEFT | Graphics.TOP);
                        break;
                    case 1:
                        int mirroredX = stripWidth - crouchWidths[frameIndex] - crouchFrameSpacing[frameIndex];
                        g.setClip(screenX - crouchClipX[frameIndex], screenY - crouchClipY[frameIndex],
                                crouchWidths[frameIndex], crouchHeights[frameIndex]);
                        dg.drawImage(GameplayScreen.characterImage, screenX - 81 - crouchClipX[frameIndex] - mirroredX,
                                screenY - crouchOffsetY[frameIndex] - crouchClipY[frameIndex], Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
                        break;
                }
                // The crouch animation advances on even draw counts only, and it wraps after the
                // fifth cell while update is still moving the player.
                drawTickA++;
                if (drawTickA % 2 == 0) {
                    frameIndex++;
                }
                if (frameIndex > crouchFrameSpacing.length - 1) {
                    frameIndex = 0;
                }
                break;

            case 7:
                switch (facing) {
                    case 2:
                        g.setClip(screenX - runClipX[frameIndex], screenY - runClipY[frameIndex],
                                runWidths[frameIndex], runHeights[frameIndex]);
                        g.drawImage(GameplayScreen.characterImage, screenX - runClipX[frameIndex] - runFrameSpacing[frameIndex],
                                screenY - runOffsetY[frameIndex] - runClipY[frameIndex], Graphics.LEFT | Graphics.TOP);
                        break;
                    case 1:
                        int mirroredX = stripWidth - runWidths[frameIndex] - runFrameSpacing[frameIndex];
                        g.setClip(screenX - runClipX[frameIndex], screenY - runClipY[frameIndex],
                                runWidths[frameIndex], runHeights[frameIndex]);
                        dg.drawImage(GameplayScreen.characterImage, screenX - 81 - runClipX[frameIndex] - mirroredX,
                                screenY - runOffsetY[frameIndex] - runClipY[frameIndex], Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
                        break;
                }
                break;

            case 8:
                switch (facing) {
                    case 2:
                        g.setClip(screenX - slideClipX[frameIndex], screenY - slideClipY[frameIndex],
                                slideWidths[frameIndex], slideHeights[frameIndex]);
                        g.drawImage(GameplayScreen.characterImage, screenX - slideFrameSpacing[frameIndex] - slideClipX[frameIndex],
                                screenY - slideOffsetY[frameIndex] - slideClipY[frameIndex], Graphics.LEFT | Graphics.TOP);
                        break;
                    case 1:
                        // Here mirroredX = 293 - 264 - 29 = 0, so only the fixed 82 and the clip
                        // shift place the flipped slide cell.
                        int mirroredX = stripWidth - slideFrameSpacing[frameIndex] - slideWidths[frameIndex];
                        g.setClip(screenX - slideClipX[frameIndex], screenY - slideClipY[frameIndex],
                                slideWidths[frameIndex], slideHeights[frameIndex]);
                        dg.drawImage(GameplayScreen.characterImage, screenX - 82 - slideClipX[frameIndex] - mirroredX,
                                screenY - slideClipY[frameIndex] - slideOffsetY[frameIndex], Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
                        break;
                }
                // The slide animation loops for as long as state 8 lasts; only its frame wrap is
                // handled here.
                drawTickB++;
                if (drawTickB % 2 == 0) {
                    frameIndex++;
                }
                if (frameIndex > slideFrameSpacing.length - 1) {
                    frameIndex = 0;
                }
                break;

            // Draws the slide cell at rest, with no clip shift and no animation: strip x 264
            // facing right, or the flipped strip at screenX - 82 facing left.
            case 9:
                switch (facing) {
                    case 2:
                        g.setClip(screenX, screenY, 28, 45);
                        g.drawImage(GameplayScreen.characterImage, screenX - 264,
                                screenY - 2, Graphics.LEFT | Graphics.TOP);
                        break;

                    case 1:
                        g.setClip(screenX, screenY, 29, 45);
                        dg.drawImage(GameplayScreen.characterImage, screenX - 82,
                                screenY - 2, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
                        break;
                }
                break;

            case 10:
                // attackFrame is counted up before the switch, so the first draw after startAttack
                // is frame 1.
                attackFrame++;
                switch (facing) {
                    case 2:
                        switch (attackFrame) {
                            case 1:
                                g.setClip(screenX - 1, screenY, 27, 45);
                                g.drawImage(GameplayScreen.characterImage, -293 + screenX - 1, screenY, Graphics.LEFT | Graphics.TOP);
                                break;

                            case 2:
                                g.setClip(screenX + 3, screenY, 27, 45);
                                g.drawImage(GameplayScreen.characterImage, -320 + screenX + 3, screenY, Graphics.LEFT | Graphics.TOP);
                                g.setClip(screenX + 14, screenY + 30, 14, 5);
                                g.drawImage(GameplayScreen.ammoImage, 0 + screenX + 14, screenY + 30, Graphics.LEFT | Graphics.TOP);
                                // Frame 2 is drawn only once per shot, so each attack adds exactly
                                // one Bullet, placed 26 pixels right of posX and 30 below posY.
                                GameplayScreen.playerBullets.addElement(new Bullet(posX + 26, posY + 30, FACING_RIGHT));
                                break;

                            case 3:
                                g.setClip(screenX + 3, screenY, 27, 45);
                                g.drawImage(GameplayScreen.characterImage, -320 + screenX + 3, screenY, Graphics.LEFT | Graphics.TOP);
                                break;
                        }
                        break;

                    case 1:
                        switch (attackFrame) {
                            case 1:
                                g.setClip(screenX + 1, screenY, 27, 45);
                                dg.drawImage(GameplayScreen.characterImage, -54 + screenX + 1, screenY, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
                                break;

                            case 2:
                                g.setClip(screenX - 3, screenY, 27, 45);
                                dg.drawImage(GameplayScreen.characterImage, -27 + screenX - 3, screenY, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
                                g.setClip(screenX + 4, screenY + 30, 14, 5);
                                dg.drawImage(GameplayScreen.ammoImage, 0 + screenX + 4, screenY + 30, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
                                // A left shot starts 10 pixels left of posX, at the same height of
                                // 30 as a right shot.
                                GameplayScreen.playerBullets.addElement(new Bullet(posX - 10, posY + 30, FACING_LEFT));
                                break;

                            case 3:
                                g.setClip(screenX - 3, screenY, 27, 45);
                                dg.drawImage(GameplayScreen.characterImage, -27 + screenX - 3, screenY, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                        }
                        break;
                }
                // After the third draw the shot ends and the player returns to standing; the next
                // startAttack resets attackFrame.
                if (attackFrame > 2) {
                    setIdle();
                }
                break;

            case 11:
                // deadFrame climbs 1, 2, 3, 4 over successive draws and then stays at 4, showing
                // the last, shortest cell of characterDeadImage.
                if (deadFrame < 4) {
                    deadFrame++;
                } else {
                    deadFrame = 4;
                }
                switch (deadFrame) {
                    case 1:
                        g.setClip(screenX, screenY, 28, 41);
                        g.drawImage(GameplayScreen.characterDeadImage, 0 + screenX, 0 + screenY, Graphics.LEFT | Graphics.TOP);
                        break;
                    case 2:
                        g.setClip(screenX, screenY, 28, 41);
                        g.drawImage(GameplayScreen.characterDeadImage, 0 + screenX, 0 + screenY, Graphics.LEFT | Graphics.TOP);
                        break;
                    case 3:
                        g.setClip(screenX, screenY, 28, 39);
                        g.drawImage(GameplayScreen.characterDeadImage, 0 + screenX, -42 + screenY, Graphics.LEFT | Graphics.TOP);
                        break;
                    case 4:
                        g.setClip(screenX, screenY, 28, 28);
                        g.drawImage(GameplayScreen.characterDeadImage, 0 + screenX, -80 + screenY, Graphics.LEFT | Graphics.TOP);
                        break;
                }
                if (deadFrame >= 4) {
                    deadFrame = 4;
                    // update adds 16 to posY while it is at most 340. From y 187 that takes ten
                    // ticks (187 + 160 = 347), after which this test passes.
                    if (posY >= 340) {
                            if (GameplayScreen.lives > 0) {
                                // deadFrame is cleared before loseLife so that the next death
                                // animation starts from its first cell.
                                deadFrame = 0;
                                System.out.println("Naushuin dead now calling reset level");
                                GameCanvas.game.loseLife();
                            } else {
                                // With no lives left, the lose loop plays and GameplayScreen.state
                                // is set to 3.
                                GameCanvas.soundManager.playLoseLoop();
                                GameplayScreen.state = 3;
                            }
                        }
                    }
                break;
                
            case 12:
                switch (facing) {
                case 2:
                    g.setClip(screenX, screenY, 26, 45);
                    g.drawImage(GameplayScreen.characterImage, -199 + screenX,
                            screenY, Graphics.LEFT | Graphics.TOP);
                    break;

                case 1:
                    g.setClip(screenX, screenY, 26, 45);
                    // Facing left, the flipped strip is drawn 68 + 81 = 149 pixels left of
                    // screenX.
                    dg.drawImage(GameplayScreen.characterImage, -68 + screenX - 81,
                            screenY, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
                    break;
            }
            break;
            }

        // Restores a full-screen clip so that later drawing by other code is not cut to the
        // player's cell.
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
    }

    /**
     * Repeated calls while dying do nothing, so the death animation and the lose sound start only
     * once; the sound is skipped when lives are below 1.
     */
    final void die() {
        if (state != 11) {
            deadFrame = 0;
            if (GameplayScreen.lives >= 1) {
                GameCanvas.soundManager.playLose();
            }
            state = 11;
            GameplayScreen.onBonusTile = false;
        }
    }

    final void moveLeft() {
        // Works only from standing. The first press turns to face left; a second press while
        // already facing left starts walking, unless posX is 10 or less, in which case the player
        // only keeps facing left.
        if (state != 1 || facing != FACING_LEFT || posX <= 10 || state == 11) {
            if (state != 1) {
                return;
            }
            facing = FACING_LEFT;
        } else {
            walkIndex = 0;
            frameIndex = 0;
            state = 2;
        }
        // Reached only from standing, because the state test above returns before this line.
        updateHitBox();
    }

    final void moveRight() {
        // Like moveLeft without the left-edge bound. When not standing, nothing changes but the
        // hitbox point is still recomputed.
        if (state != 1 || facing != FACING_RIGHT || state == 11) {
            if (state == 1) {
                facing = FACING_RIGHT;
            }
        } else {
            walkIndex = 0;
            frameIndex = 0;
            state = 2;
        }
        updateHitBox();
    }

    final void startAttack() {
        // A shot can interrupt walking as well as start from standing; draw then plays it over
        // three draws.
        if (state == 1 || state == 2) {
            attackFrame = 0;
            frameIndex = 0;
            state = 10;
            GameCanvas.soundManager.playShoot();
        }
    }

    final void dodge() {
        // Shifts the player 10 pixels in the facing direction and restarts the slide animation;
        // calling it again during state 8 changes only the hitbox point.
        if (state != 8) {
            if (facing == 2) {
                posX += 10;
            } else {
                posX -= 10;
            }
            drawTickB = 0;
            frameIndex = 0;
            state = 8;
        }
        updateHitBox();
    }

    final void tryLeapAcross() {
        // Leaps start only from standing; the second test can never add a case once state must be
        // 1.
        if (state != 1 || state == 11) {
            return;
        }
        // These resets happen even when no leap is chosen, leaving the player standing at frame 0.
        drawTickA = 0;
        frameIndex = 0;
        if (facing == 2) {
            // Tiles are read relative to the player's tile (tx, ty): above is (tx, ty-2), ahead-up
            // is (tx+1, ty-1), ahead is (tx+1, ty-2) and ahead-far is (tx+2, ty-2). An index past
            // the map edge is caught and printed.
            try {
                tileAbove = TileWorld.mapData[GameplayScreen.playerTileX()][GameplayScreen.playerTileY() - 2];
                tileAheadUp = TileWorld.mapData[GameplayScreen.playerTileX() + 1][GameplayScreen.playerTileY() - 1];
                tileAhead = TileWorld.mapData[GameplayScreen.playerTileX() + 1][GameplayScreen.playerTileY() - 2];
                tileAheadFar = TileWorld.mapData[GameplayScreen.playerTileX() + 2][GameplayScreen.playerTileY() - 2];
            } catch (Exception ex) {
                System.out.println("free jump right  " + ex);
            }
            // With something overhead, a leap happens only while she rides a plank.
            if (GameplayScreen.handleTile(tileAbove) || GameplayScreen.isSolidTile(tileAbove)) {
                if (GameplayScreen.ridingPlank) {
                    state = 7;
                }
            } else if (GameplayScreen.handleTile(tileAheadUp)) {
                state = 3;
            } else if (GameplayScreen.handleTile(tileAhead)) {
                state = 4;
            } else if (GameplayScreen.handleTile(tileAheadFar)
                    && !GameplayScreen.isSolidTile(tileAheadUp)
                    && !GameplayScreen.isSolidTile(tileAhead)) {
                state = 5;
            } else if (!GameplayScreen.isSolidTile(tileAheadUp)
                    && !GameplayScreen.isSolidTile(tileAhead)
                    && !GameplayScreen.isSolidTile(tileAheadFar)) {
                state = 7;
            }
        } else if (facing == 1) {
            try {
                tileAbove = TileWorld.mapData[GameplayScreen.playerTileX()][GameplayScreen.playerTileY() - 2];
                tileAheadUp = TileWorld.mapData[GameplayScreen.playerTileX() - 1][GameplayScreen.playerTileY() - 1];
                tileAhead = TileWorld.mapData[GameplayScreen.playerTileX() - 1][GameplayScreen.playerTileY() - 2];
                tileAheadFar = TileWorld.mapData[GameplayScreen.playerTileX() - 2][GameplayScreen.playerTileY() - 2];
            } catch (Exception ex) {
                System.out.println("free jump left " + ex);
            }
            if (GameplayScreen.handleTile(tileAbove) || GameplayScreen.isSolidTile(tileAbove)) {
                if (GameplayScreen.ridingPlank) {
                    System.out.println("tisOnPlank Leap");
                    state = 7;
                }
            } else if (GameplayScreen.handleTile(tileAheadUp)) {
                System.out.println("one tile above");
                state = 3;
            } else if (GameplayScreen.handleTile(tileAhead)) {
                state = 4;
            } else if (GameplayScreen.handleTile(tileAheadFar)
                    && !GameplayScreen.isSolidTile(tileAheadUp)
                    && !GameplayScreen.isSolidTile(tileAhead)) {
                state = 5;
            } else if (!GameplayScreen.isSolidTile(tileAheadUp)
                    && !GameplayScreen.isSolidTile(tileAhead)
                    && !GameplayScreen.isSolidTile(tileAheadFar)) {
                state = 7;
            }
        }
    }

    final void tryDrop() {
        // Allowed from standing or during a shot. Unlike tryLeapAcross, the tile reads below have
        // no guard, so a position at the map edge throws out of this method.
        if ((state != 1 && state != 10) || state == 11) {
            return;
        }
        drawTickA = 0;
        frameIndex = 0;
        if (facing == 2) {
            // Both branches read the same two tiles in the player's own column, (tx, ty-1) and
            // (tx, ty-2), so facing does not change the test.
            byte tileUnder = TileWorld.mapData[GameplayScreen.playerTileX()][GameplayScreen.playerTileY() - 1];
            byte tileUnderFar = TileWorld.mapData[GameplayScreen.playerTileX()][GameplayScreen.playerTileY() - 2];
            if (!GameplayScreen.isSolidTile(tileUnder) && !GameplayScreen.isSolidTile(tileUnderFar)) {
                state = 6;
            }
        } else {
            byte tileLeft = TileWorld.mapData[GameplayScreen.playerTileX()][GameplayScreen.playerTileY() - 1];
            byte tileLeftFar = TileWorld.mapData[GameplayScreen.playerTileX()][GameplayScreen.playerTileY() - 2];
            if (!GameplayScreen.isSolidTile(tileLeft) && !GameplayScreen.isSolidTile(tileLeftFar)) {
                state = 6;
            }
        }
    }

    /**
     * The direction is random, but posX below 51 forces right and above 100 forces left. The
     * player is then placed beside the plank, GameplayScreen.scene.plankBox.x.
     */
    final void startHang() {
        if (state != 1 || state == 11) {
            return;
        }
        // posX from 51 to 100 keeps the random value; dir 0 faces left and dir 1 faces right.
        int dir = GameCanvas.randomInt(0, 1);
        if (posX < 51) {
            dir = 1;
        }
        if (posX > 100) {
            dir = 0;
        }
        if (dir == 0) {
            facing = 1;
            posX = GameplayScreen.scene.plankBox.x - 10;
        } else {
            facing = 2;
            posX = GameplayScreen.scene.plankBox.x + 5;
        }
        drawTickA = 0;
        frameIndex = 0;
        // State 12 makes update move the player 2 pixels per tick sideways, 12 up for ten ticks
        // and then 12 down once, before handing over to state 8.
        state = 12;
    }

    /**
     * Changes only the state; frameIndex and the tick counters are left for the next movement to
     * reset.
     */
    final void setIdle() {
        state = 1;
    }

    final void enableCamera() {
        // Does nothing unless a prompt is active and the camera has not been stopped; a failure to
        // show the video is printed, not rethrown.
        if (!GameCanvas.game.promptActive || GameCanvas.game.cameraStopped) {
            return;
        }
        try {
            GameCanvas.game.videoControl.setVisible(true);
        } catch (Exception ex) {
            System.out.println("player start camera :" + ex);
        }
    }

    /**
     * Ends a walk. Facing right more than a third of the way into a column whose probe tile is 16,
     * the player is pulled back to 24 pixels before the column's right edge. For a tileSize of 24,
     * posX 60 gives col 2, and since 60 > 48 + 8, posX becomes 48.
     */
    final void snapToLedge() {
        if (state != 2) {
            return;
        }
        int col = posX / TileWorld.tileSize;
        if (facing == 2 && posX > col * TileWorld.tileSize + TileWorld.tileSize / 3
                && TileWorld.mapData[GameplayScreen.probeTileX()][GameplayScreen.probeTileY()] == 16) {
            posX = col * TileWorld.tileSize + TileWorld.tileSize - 24;
        }
        setIdle();
    }

    final boolean isOnFloor() {
        // Linear scan of GameplayScreen.solidTiles; the probe tile position comes from
        // GameplayScreen, not from this class.
        byte tile = TileWorld.mapData[GameplayScreen.probeTileX()][GameplayScreen.probeTileY()];
        for (int i = 0; i < GameplayScreen.solidTiles.length; i++) {
            if (tile == GameplayScreen.solidTiles[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Advances one tick of movement for the current state and then updates the stage and the
     * hitbox point; the early returns in state 2 skip both.
     */
    final void update() {
        switch (state) {
            case 2:
                // Reaching a tile listed in solidTiles ends the walk through snapToLedge, which
                // also sets the player standing.
                if (isOnFloor()) {
                    snapToLedge();
                    return;
                }
                switch (facing) {
                    case 2:
                        posX += walkStep[walkIndex];
                        break;
                    case 1:
                        // Walking left stops at posX 25 or less and the player returns to
                        // standing; walking right has no bound here.
                        if (posX > 25) {
                            posX -= walkStep[walkIndex];
                        } else {
                            setIdle();
                            return;
                        }
                        break;
                }
                frameIndex++;
                if (frameIndex > frameOffsetX.length - 1) {
                    frameIndex = 0;
                }
                break;

            // frameIndex is raised before use, so the step tables are read from index 1. The test
            // against 4 splits ticks 1 to 4 going up from tick 5 coming down.
            case 3:
                frameIndex++;
                if (facing == 1) {
                    if (posX > 30) {
                        posX -= fallStepX[frameIndex];
                    }
                } else if (facing == 2) {
                    posX += fallStepX[frameIndex];
                }
                if (frameIndex <= jumpFrameSpacing.length - 1) {
                    posY -= fallStepY[frameIndex];
                } else {
                    posY += fallStepY[frameIndex];
                }
                if (frameIndex > jumpFrameSpacing.length - 1) {
                    frameIndex = 0;
                    state = 8;
                }
                break;

            case 4:
                frameIndex++;
                // Ticks 1 to 6 rise 14 each and tick 7 falls 14, a net rise of 70. Reaching posX
                // 30 while facing left switches to straight descent, but tick 7 still hands over
                // to state 8.
                if (frameIndex <= attackFrameSpacing.length - 1) {
                    posY -= 14;
                } else {
                    posY += 14;
                }
                if (facing == 1) {
                    if (posX > 30) {
                        posX -= slideStepX[frameIndex];
                    } else {
                        state = 9;
                    }
                } else if (facing == 2) {
                    posX += slideStepX[frameIndex];
                }
                if (frameIndex > attackFrameSpacing.length - 1) {
                    frameIndex = 0;
                    state = 8;
                }
                break;

            // Same height profile as state 4, with a fixed 10 pixels sideways per tick, or 70 over
            // the seven ticks.
            case 5:
                frameIndex++;
                if (facing == 1) {
                    if (posX > 30) {
                        posX -= 10;
                    } else {
                        state = 9;
                    }
                } else if (facing == 2) {
                    posX += 10;
                }
                if (frameIndex <= swingFrameSpacing.length - 1) {
                    posY -= 14;
                } else {
                    posY += 14;
                }
                if (frameIndex > swingFrameSpacing.length - 1) {
                    frameIndex = 0;
                    state = 8;
                }
                break;

            // Facing left at posX 13 or less, the rise is skipped and the player drops straight
            // into state 9.
            case 6:
                if ((facing == 2 || (facing == 1 && posX > 13))) {
                    frameIndex++;
                    if (frameIndex <= jumpFrameSpacing.length - 1) {
                        posY -= hangStepY[frameIndex];
                    } else {
                        posY += hangStepY[frameIndex];
                    }
                    // The rise ends after tick 5 in straight descent (state 9), not in state 8
                    // like the leap arcs.
                    if (frameIndex > crouchFrameSpacing.length - 1) {
                        frameIndex = 0;
                        state = 9;
                    }
                } else {
                    state = 9;
                }
                break;

            // 8 pixels sideways per tick; ticks 1 to 6 rise 5 each and tick 7 falls 5, a net of 56
            // across and 25 up.
            case 7:
                frameIndex++;
                if (facing == 1) {
                    if (posX > 30) {
                        posX -= 8;
                    } else {
                        state = 9;
                    }
                } else if (facing == 2) {
                    posX += 8;
                }
                if (frameIndex <= runFrameSpacing.length - 1) {
                    posY -= 5;
                } else {
                    posY += 5;
                }
                if (frameIndex > runFrameSpacing.length - 1) {
                    frameIndex = 0;
                    state = 8;
                }
                break;

            // Descends 14 and drifts 2 in the facing direction on every tick, with no end
            // condition here; it marks slideTimer for the next standing draw.
            case 8:
                slideTimer = 8;
            	if (facing == 1) {
                    posX -= 2;
                } else {
                    posX += 2;
                }
                posY += 14;
                break;

            // Descends 14 per tick with no sideways motion and no end condition here.
            case 9:
                posY += 14;
                break;

            case 11:
                // The fall stops once posY passes 340, the same height at which draw ends the
                // life.
                if (posY <= 340) {
                    posY += 16;
                }
                break;
                
            // Ticks 1 to 10 rise 12 each and tick 11 falls 12, a net rise of 108, with 22 pixels
            // of sideways drift before state 8.
            case 12:
            	frameIndex++;
	            if (facing == 1) {
	                posX -= 2;
	            } else if (facing == 2) {
	                posX += 2;
	            }
	            if (frameIndex <= 10) {
	                posY -= 12;
	            } else {
	                posY += 12;
	            }
	            if (frameIndex > 10) {
	                frameIndex = 0;
	                state = 8;
	            }
	break;
        }
        // Runs after the movement, so a stage threshold crossed on this tick is counted in the
        // same tick.
        advanceStage();
        updateHitBox();
    }

    /**
     * For posX 100, the point is at x 130 facing right or x 87 facing left, and always 15 below
     * posY.
     */
    final void updateHitBox() {
        switch (facing) {
            case FACING_LEFT:
                hitBoxX = posX - 20 + 7;
                break;
            case FACING_RIGHT:
                hitBoxX = posX + 10 + 20;
                break;
        }
        hitBoxY = posY + 15;
    }

    final int[] getAnchor() {
        // x is 30 left of posX facing right and 98 left facing left; on level 2, y is posY itself,
        // while other levels raise it by 40.
        if (facing == FACING_RIGHT) {
            anchorPos[0] = posX - 30;
        } else {
            anchorPos[0] = posX - 98;
        }

        if (GameplayScreen.levelNo == 2) {
            anchorPos[1] = posY;
        } else {
            anchorPos[1] = posY - 40;
        }

        // The same array instance is returned on every call, so a caller that needs the values
        // later must copy them.
        return anchorPos;
    }
}
