/*
 * Moves a horizontal projectile 15 px per render call through the tile world, drawing it relative
 * to the camera and keeping bounds in step for hit tests. There are two render paths: draw uses a
 * 14x5 window of ammoImage, and drawEffect uses the monster sheets, including the animated
 * direction-3 shot. Each path renders, restores the full-screen clip, then probes one tile and
 * either moves the bullet or parks it at posY 999.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

final class Bullet {
  // Direction values: LEFT moves towards smaller x, RIGHT towards larger x.
  static final byte LEFT = 1;
  static final byte RIGHT = 2;

  int posX;
  int posY;

  /**
   * Starts as 8x4 at the spawn point. Both render paths rewrite x and y on each call, and
   * drawEffect resizes it to 6x5.
   */
  BoundingBox bounds;

  byte direction;

  /**
   * Cycles 0, 1, 2 in draw. Ticks 0 and 1 take the else branch and tick 2 takes the inner one, so
   * the two 14 px image offsets alternate 2:1.
   */
  int animTick = 0;
  byte animFrame = 0;

  public Bullet(int x, int y, byte dir) {
    this.posX = x;
    this.posY = y;
    this.direction = dir;
    this.bounds = new BoundingBox(this.posX, this.posY, 8, 4);
  }

  final void draw(final Graphics g) {
    DirectGraphics dg = DirectUtils.getDirectGraphics(g);

    int drawX = -TileWorld.cameraX + posX;
    int drawY = -TileWorld.cameraY + posY;

    bounds.y = this.posY;

    if ((animTick < 0) || (animTick > 1)) {
      if ((animTick > 1) && (animTick <= 2)) {
        switch (direction) {
          case LEFT:
            bounds.x = posX;
            g.setClip(drawX, drawY, 14, 5);
            dg.drawImage(GameplayScreen.ammoImage, drawX, drawY, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
            break;

          case RIGHT:
            // Facing right, the box sits 14 px ahead of posX, on the leading side.
            bounds.x = posX + 14;
            g.setClip(drawX, drawY, 14, 5);
            g.drawImage(GameplayScreen.ammoImage, drawX - 14, drawY, Graphics.LEFT | Graphics.TOP);
            break;
          }
      }
    } else {
         switch (direction) {
         case LEFT:
           bounds.x = posX;
           g.setClip(drawX, drawY, 14, 5);
           dg.drawImage(GameplayScreen.ammoImage, drawX - 14, drawY, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
           break;

         case RIGHT:
           bounds.x = posX + 14;
           g.setClip(drawX, drawY, 14, 5);
           g.drawImage(GameplayScreen.ammoImage, drawX, drawY, Graphics.LEFT | Graphics.TOP);
           break;
         }
    }

    animTick++;
    if (animTick > 2)
      animTick = 0;

    g.setClip(0, 0, GameCanvas.width, GameCanvas.height);

    // A blocked bullet stays in place with posY 999, and bounds.y picks that value up on the next
    // render.
    if (isClearAhead())
      move();
    else
      posY = 999;
  }

  final boolean isClearAhead() {
    byte tileHit;
    // Probes 18 px right or 10 px left of posX. Only tile value 0 counts as clear.
    if (direction == RIGHT) {
      tileHit = GameplayScreen.level.getTile(posX + 18, posY);
    } else {
      tileHit = GameplayScreen.level.getTile(posX - 10, posY);
    }
    return tileHit == 0;
  }

  final boolean isClearBehind() {
    byte tileBehind;
    // Here LEFT probes posX + 10, and any other direction, including 3, probes posX + 40.
    if (direction == LEFT) {
      tileBehind = GameplayScreen.level.getTile(posX + 40 - 30, posY);
    } else {
      tileBehind = GameplayScreen.level.getTile(posX + 40, posY);
    }
    return tileBehind == 0;
  }

  final void drawEffect(final Graphics g) {
    int clipX = -TileWorld.cameraX + posX;
    int clipY = -TileWorld.cameraY + posY;

    this.bounds.y = this.posY;

    this.bounds.width = 6;
    this.bounds.height = 5;

    switch (this.direction) {
    case LEFT:
      this.bounds.x = this.posX;
      g.setClip(clipX + 10 / 2, clipY, 10, 4);
      g.drawImage(GameplayScreen.monstersImage, clipX, clipY - 26, Graphics.LEFT | Graphics.TOP);
      break;

    case RIGHT:
      this.bounds.x = this.posX + 50;
      g.setClip(clipX + 35, clipY, 10, 4);
      g.drawImage(GameplayScreen.monstersImage, clipX + 35, clipY - 26, Graphics.LEFT | Graphics.TOP);
      break;

    case 3:
      // Direction 3 cycles animFrame 0 to 4. Frames 1 and 2 show the slice starting 29 px into
      // monsterAnimImage, and the rest show the slice starting 42 px in.
      this.bounds.x = this.posX + 50;
      animFrame = (byte) ((animFrame + 1) % 5);

      if ((animFrame == 1) || (animFrame == 2)) {
        g.setClip(clipX + 35, clipY, 12, 10);
        g.drawImage(GameCanvas.monsterAnimImage, clipX + 35 - 29, clipY - 78, Graphics.LEFT | Graphics.TOP);
      } else {
        g.setClip(clipX + 35, clipY, 12, 10);
        g.drawImage(GameCanvas.monsterAnimImage, clipX + 35 - 42, clipY - 78, Graphics.LEFT | Graphics.TOP);
      }
      break;
    }

    g.setClip(0, 0, GameCanvas.width, GameCanvas.height);

    if (isClearBehind())
      move();
    else
      this.posY = 999;
  }

  final void move() {
    // Every direction other than LEFT, including 3, moves right.
    if (this.direction == LEFT)
      this.posX -= 15;
    else
      this.posX += 15;
  }
}
