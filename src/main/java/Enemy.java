/*
 * Runs one enemy. Each draw call rebuilds its hit and attack boxes, renders the frame for its
 * state and facing, then picks the next state and moves. After rendering, draw tests the hero
 * against attackBox to call startAttack or startWalk. It then calls move, which steps only in
 * PATROL, and patrol, which turns the enemy when the ground ahead is not walkable. ATTACK appends
 * a Bullet to GameplayScreen.enemyBullets every 12 draws. HIT plays a short fall, after which the
 * enemy removes itself or, for subKind 5, adds a score bonus and sets GameplayScreen.state to 2.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

final class Enemy {

  int height;
  int width;
  int posX;
  int posY;
  /**
   * Added to posY when drawing and when setting hitBox.y. Both constructors set it to 1.
   */
  int offsetY;

  BoundingBox hitBox;
  /**
   * Zone where an overlapping hero hitBox starts an attack. draw places it in front of the enemy
   * on each call.
   */
  BoundingBox attackBox;

  // 1 = facing left, 2 = facing right
  byte facing;
  /**
   * Holds one of STAND, PATROL, ATTACK or HIT (1 to 4). Any other value draws nothing and does not
   * move.
   */
  byte state;
  /**
   * Value 5 selects the 29x48 frames of monsterAnimImage, a 150 px attack zone, 21 hits before
   * HIT, and no walking or turning. Other values share the default branches.
   */
  byte subKind;

  int checkX;
  int checkY;

  int animFrame;
  int attackWidth = 100;
  int hitAnim;

  int maxRange = 70;
  int tickCount;
  int attackFrame = 1;

  /**
   * move steps speeds[speedIndex] px per draw. speedIndex starts at 0, so a step is 2 px unless it
   * is changed.
   */
  byte speeds[] = {2, 3, 2, 3, 2, 2};
  byte speedIndex;

  /**
   * Tile values that count as ground under the leading foot. patrol turns the enemy when the
   * probed tile is none of these.
   */
  int[] blockedTiles = {3, 4, 9, 11, 12, 18, 19, 24};

  /**
   * Per PATROL frame: size, source offset in monstersImage and clip offsets. The three 18x26
   * frames sit side by side at x 0, 18 and 36.
   */
  int[] frameWidths = {18, 18, 18};
  int[] frameHeights = {26, 26, 26};
  int[] frameOffsetsX = {0, 18, 36};
  int[] frameOffsetsY = {0, 0, 0};
  int[] clipOffsetsX = {0, 0, 0};
  int[] clipOffsetsY = {0, 0, 0};

  /**
   * Counts down on each hit of a subKind 5 enemy. Other kinds ignore it.
   */
  byte hitsLeft;

  final byte STAND = 1;
  final byte PATROL = 2;
  final byte ATTACK = 3;
  final byte HIT = 4;

  /**
   * Leaves subKind at 0, so this enemy takes every default branch.
   */
  public Enemy(int xPos, int yPos, byte facing, byte state) {
    hitsLeft = 20;
    offsetY = 1;
    animFrame = 0;
    tickCount = 0;
    hitAnim = 1;

    this.posX = xPos;
    this.posY = yPos;
    this.facing = facing;
    this.width = 22;
    this.height = 26;

    this.state = state;

    hitBox = new BoundingBox(posX, posY, width, height);
    attackBox = new BoundingBox(posX, posY, width, 10);
  }

  public Enemy(int xPos, int yPos, byte facing, byte state, byte subType) {
    this.hitsLeft = 20;
    this.offsetY = 1;
    this.animFrame = 0;
    this.tickCount = 0;
    this.hitAnim = 1;
    this.posX = xPos;
    this.posY = yPos;
    this.facing = facing;
    this.width = 22;
    this.height = 26;
    this.state = state;

    this.subKind = subType;

    hitBox = new BoundingBox(posX, posY, width, height);
    attackBox = new BoundingBox(posX, posY, width, 10);
  }

  final void draw(final Graphics g) {
    DirectGraphics dg = DirectUtils.getDirectGraphics(g);

    int screenX = -TileWorld.cameraX + posX;
    int screenY = -TileWorld.cameraY + posY + offsetY;

    // hitBox is reset to the full body before the facing checks. A subKind 5 enemy facing right
    // then has it moved 10 px down.
    hitBox.x = posX;
    hitBox.y = posY + offsetY;
    hitBox.width = width;
    hitBox.height = height;

    if (facing == 1) {
      // Facing left, the attack box reaches 100 px to the left and ends 5 px before posX. For
      // example, posX 200 gives x 95 to 195.
      attackBox.x = posX - attackWidth - 5;
      attackBox.y = posY + 10;
      attackBox.width = attackWidth;
      attackBox.height = 8;
    } else {
      switch (subKind) {
        case 5:
          // Facing right, subKind 5 reaches from posX + 20 across 150 px at posY + 20.
          attackBox.x = posX + 20;
          attackBox.y = posY + 20;
          attackBox.width = attackWidth + 50;
          attackBox.height = 10;

          hitBox.x = posX;
          hitBox.y = posY + 10;
          break;

        default:
          // Other kinds facing right cover posX + 20 to posX + 120, 8 px tall at posY + 10.
          attackBox.x = posX + 20;
          attackBox.y = posY + 10;
          attackBox.width = attackWidth;
          attackBox.height = 8;
          break;
      }
    }

    switch (state) {
      case STAND:
        switch (facing) {
          case 1:
            g.setClip(screenX, screenY, 18, 26);
            dg.drawImage(GameplayScreen.monstersImage, screenX - 52, screenY, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
            break;

          case 2:
            switch (subKind) {
              case 5:
                // In STAND, frames 0 to 4 show the first 29x48 slice and frames 5 to 8 show the
                // second. animFrame wraps after 8.
                if ((animFrame >= 0) && (animFrame <= 4)) {
                  g.setClip(screenX, screenY, 29, 48);
                  g.drawImage(GameCanvas.monsterAnimImage, screenX, screenY, Graphics.LEFT | Graphics.TOP);
                } else if ((animFrame > 4) && (animFrame <= 8)) {
                  g.setClip(screenX, screenY, 29, 48);
                  g.drawImage(GameCanvas.monsterAnimImage, screenX - 29, screenY, Graphics.LEFT | Graphics.TOP);
                }

                break;

              default:
                g.setClip(screenX, screenY, 18, 26);
                g.drawImage(GameplayScreen.monstersImage, screenX, screenY, Graphics.LEFT | Graphics.TOP);
                break;
            }

            break;
        }

        animFrame++;
        if (animFrame > 8) {
          animFrame = 0;
        }
        break;

      case PATROL:
        switch (facing) {
          case 1:
            // mirrorX converts a frame's offset for the horizontally flipped sheet, treating
            // maxRange 70 as its width. Frames 0, 1 and 2 give 70 - 0 - 18 = 52, then 34 and 16.
            int mirrorX = maxRange - frameOffsetsX[animFrame] - frameWidths[animFrame];
            g.setClip(screenX - clipOffsetsX[animFrame], screenY - clipOffsetsY[animFrame], frameWidths[animFrame], frameHeights[animFrame]);
            dg.drawImage(GameplayScreen.monstersImage, screenX - clipOffsetsX[animFrame] - mirrorX, screenY - clipOffsetsY[animFrame] - frameOffsetsY[animFrame], Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
            break;

          case 2:
            g.setClip(screenX - clipOffsetsX[animFrame], screenY - clipOffsetsY[animFrame], frameWidths[animFrame], frameHeights[animFrame]);
            g.drawImage(GameplayScreen.monstersImage, screenX - clipOffsetsX[animFrame] - frameOffsetsX[animFrame], screenY - clipOffsetsY[animFrame] - frameOffsetsY[animFrame], Graphics.LEFT | Graphics.TOP);
            break;
        }
        break;

      case ATTACK:
        // animFrame keeps counting from whatever value it had, and every sixth draw bumps
        // attackFrame. Reaching 3 resets it to 1 and fires, so after the first shot another
        // follows every 12 draws.
        animFrame++;
        if (animFrame % 6 == 0) {
          attackFrame++;
        }

        switch (facing) {
          case 1:
            switch (attackFrame) {
              case 1:
                g.setClip(screenX, screenY, 17, 26);
                dg.drawImage(GameplayScreen.monstersImage, screenX - 34, screenY, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
                break;

              case 2:
              case 3:
                g.setClip(screenX, screenY, 17, 26);
                dg.drawImage(GameplayScreen.monstersImage, screenX - 16, screenY, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
                break;
            }

            if (attackFrame > 2) {
              attackFrame = 1;
              // The left shot starts 20 px left of posX, at posY + 15.
              GameplayScreen.enemyBullets.addElement(new Bullet(posX + 15 - 35, posY + 15, Bullet.LEFT));
            }
            break;

          case 2:
            switch (subKind) {
              case 5:
                switch (attackFrame) {
                  case 1:
                    g.setClip(screenX, screenY, 29, 48);
                    g.drawImage(GameCanvas.monsterAnimImage, screenX, screenY, Graphics.LEFT | Graphics.TOP);
                    break;

                  case 2:
                  case 3:
                    g.setClip(screenX, screenY, 29, 48);
                    g.drawImage(GameCanvas.monsterAnimImage, screenX - 29, screenY, Graphics.LEFT | Graphics.TOP);
                    break;
                }

                if (attackFrame > 2) {
                  attackFrame = 1;
                  // Bullet.drawEffect has a frame for direction 3, and Bullet.move sends it right.
                  GameplayScreen.enemyBullets.addElement(new Bullet(posX + 10, posY + 33, (byte) 3));
                }
                break;

              default:
                switch (attackFrame) {
                  case 1:
                    g.setClip(screenX, screenY, 17, 26);
                    g.drawImage(GameplayScreen.monstersImage, screenX - 18, screenY, Graphics.LEFT | Graphics.TOP);
                    break;

                  case 2:
                  case 3:
                    g.setClip(screenX, screenY, 17, 26);
                    g.drawImage(GameplayScreen.monstersImage, screenX - 36, screenY, Graphics.LEFT | Graphics.TOP);
                    break;
                }

                if (attackFrame > 2) {
                  attackFrame = 1;
                  GameplayScreen.enemyBullets.addElement(new Bullet(posX - 30, posY + 15, Bullet.RIGHT));
                }
                break;
            }

            break;
        }
        break;

      case HIT:
        // hit() sets hitAnim to 0 and it rises before drawing, so the first HIT frame is 1. Each
        // hitAnim value lasts one draw.
        hitAnim++;
        switch (facing) {
          case 1:
            switch (hitAnim) {
              case 1:
              case 2:
                g.setClip(screenX, screenY + 7, 14, 20);
                dg.drawImage(GameplayScreen.monstersImage, screenX - 2, screenY + 7, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
                break;

              case 3:
              case 4:
                g.setClip(screenX, screenY + 16 + 6, 14, 6);
                dg.drawImage(GameplayScreen.monstersImage, screenX, screenY - 20 + 16 + 6, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
                break;
            }

            break;

          case 2:
            switch (subKind) {
              case 5:
                // subKind 5 draws its fall lower than other kinds, and the fall spans hitAnim 1 to
                // 8 rather than 1 to 4.
                switch (hitAnim) {
                  case 1:
                  case 2:
                  case 3:
                  case 4:
                    g.setClip(screenX, screenY + 25, 14, 20);
                    g.drawImage(GameplayScreen.monstersImage, screenX - 54, screenY + 25, Graphics.LEFT | Graphics.TOP);
                    break;

                  case 5:
                  case 6:
                  case 7:
                  case 8:
                    g.setClip(screenX, screenY + 16 + 25, 14, 4);
                    g.drawImage(GameplayScreen.monstersImage, screenX + 7 - 55, screenY - 20 + 16 + 25, Graphics.LEFT | Graphics.TOP);
                    break;
                }

                break;

              default:
                switch (hitAnim) {
                  case 1:
                  case 2:
                    g.setClip(screenX, screenY + 7, 14, 20);
                    g.drawImage(GameplayScreen.monstersImage, screenX - 54, screenY + 7, Graphics.LEFT | Graphics.TOP);
                    break;

                  case 3:
                  case 4:
                    g.setClip(screenX, screenY + 6 + 16, 14, 6);
                    g.drawImage(GameplayScreen.monstersImage, screenX - 55, screenY - 20 + 16 + 6, Graphics.LEFT | Graphics.TOP);
                    break;
                }

                break;
            }

          default:
            break;
        }
        // Other subKinds remove themselves at hitAnim 3. They go by identity, so an enemy removed
        // earlier in the frame does not change which one goes. The return also skips
        // the clip reset, move and patrol.
        if ((subKind != 5) && (hitAnim == 3)) {
          GameplayScreen.enemySprites.removeElement(this);
          animFrame = 0;
          hitAnim = 0;
          return;
        } else if ((subKind == 5) && (hitAnim == 8)) {
          GameplayScreen.score += (GameplayScreen.bonusScore + (GameplayScreen.lives * 10));
          GameplayScreen.state = 2;
        }
        break;

      default:
        break;
    }

    g.setClip(0, 0, GameCanvas.width, GameCanvas.height);

    // touchesPlayer uses the attackBox set above. A touching enemy attacks. Otherwise any kind but
    // 5 goes back to walking, and subKind 5 keeps its current state. Neither branch ever takes an
    // enemy out of HIT.
    if ((touchesPlayer()) && (state != HIT)) {
      startAttack();
    } else if ((!touchesPlayer()) && (state != HIT) && (subKind != 5)) {
      startWalk();
    }
    // move and patrol run in every state, and each acts only in the states it checks.
    move();
    patrol();
  }

  final void startWalk() {
    // On level 2, this never switches an enemy to PATROL. A patrol already under way keeps its
    // frame.
    if ((GameplayScreen.levelNo != 2) && (state != PATROL)) {
      animFrame = 0;
      state = PATROL;
    }
  }

  final void patrol() {
    // patrol runs after move in draw, so it probes the position just stepped to.
    if ((state == STAND) || (state == PATROL)) {
      if (subKind == 5) {
        return;
      }

      // Turns round when the tile under the leading foot is not in blockedTiles. A patrolling
      // enemy first shifts 4 px right (facing 2) or 10 px left (facing 1).
      if (!isBlockedTile(TileWorld.mapData[tileX()][tileY()])) {
        if (state == PATROL) {
          if (facing == 2) {
            this.posX += 4;
          } else {
            this.posX -= 10;
          }
        }
        turnAround();
      }
    }
  }

  final boolean isBlockedTile(final int index) {
    for (int i = 0; i < blockedTiles.length; i++) {
      if (index == blockedTiles[i]) {
        return true;
      }
    }
    return false;
  }

  final int tileX() {
    if (facing == 1) {
      // Tiles are 32 px wide. The probe sits 20 px ahead of posX in the facing direction. For
      // example, facing 2 at posX 100 gives column 120 >> 5 = 3. At the left edge it stays on
      // column 0.
      return Math.max(0, (posX - 20) >> 5);
    }
    return (posX + 20) >> 5;
  }

  final int tileY() {
    // Row of the tile just below the feet. posY 70 with height 26 gives 96 >> 5 = 3.
    return (posY + height) >> 5;
  }

  final boolean touchesPlayer() {
    // Uses attackBox as placed by the latest draw, not the posX that move set afterwards.
    return GameplayScreen.hero.hitBox.overlaps(attackBox);
  }

  final void startAttack() {
    // An enemy in HIT cannot attack, and none starts while the hero is DEAD. animFrame is not
    // reset, so the ATTACK cadence starts mid-count.
    if ((state != HIT) && (GameplayScreen.hero.state != GameplayScreen.hero.DEAD)) {
      state = ATTACK;
    }
  }

  final void hit() {
    // Repeated hits during HIT do nothing. subKind 5 absorbs one hit per call while hitsLeft is
    // above 0, so starting from 20 the 21st hit ends it with a 100 bonus. Other kinds fall at the
    // first hit for 50.
    if (state != HIT) {
      if (subKind == 5) {
        if (hitsLeft > 0) {
          hitsLeft--;
          return;
        } else {
          GameplayScreen.bonusScore += 100;
          hitAnim = 0;
          state = HIT;
        }
      } else {
        GameplayScreen.bonusScore += 50;
        hitAnim = 0;
        state = HIT;
      }
    }
  }

  final boolean onHazardTile() {
    // checkX and checkY are pixel positions, and dividing by 32 gives the map column and row.
    byte tile = TileWorld.mapData[checkX / 32][checkY / 32];

    for (int i = 0; i < GameplayScreen.solidTiles.length; i++) {
      if (tile == GameplayScreen.solidTiles[i]) {
        return true;
      }
    }
    return false;
  }

  final void turnAround() {
    if (this.facing == 1) {
      this.facing = 2;
    } else {
      this.facing = 1;
    }
  }

  final void move() {
    // Only PATROL changes position or animation here. The other states are drawn in place.
    switch (this.state) {
      case PATROL:
        // A solid tile at the check point turns the enemy before this step, so the step goes the
        // new way.
        if (onHazardTile()) {
          turnAround();
        }

        switch (this.facing) {
          case 1:
            // Near the left edge the enemy turns instead of stepping, and the return skips this
            // draw's frame advance.
            if (this.posX > 20) {
              this.posX -= speeds[speedIndex];
            } else {
              turnAround();
              return;
            }
            break;
          case 2:
            this.posX += speeds[speedIndex];
            break;
        }

        tickCount++;
        // animFrame moves on every second tick and wraps after the last of the three frames, so
        // each patrol frame shows for two draws.
        if ((tickCount % 2) == 0) {
          animFrame++;
        }

        if (animFrame > (frameOffsetsX.length - 1)) {
          animFrame = 0;
          tickCount = 0;
        }
        break;

      case STAND:
        break;

      case ATTACK:
        break;

      case HIT:
        break;
    }
  }
}
