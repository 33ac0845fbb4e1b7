/*
 * Holds the obstacle layout for a level and the per-frame routines that move, animate and draw
 * those obstacles. loadLevel fills the arrays for level 1, 3 or 4, and any field a branch does not
 * set keeps its earlier value. The draw methods both advance state (plank and slider patrols,
 * spring bounces, puff and coin animation) and rewrite the shared hazardBox and plankBox with
 * world-space regions near the hero. Positions are stored in world coordinates and drawn relative
 * to TileWorld.cameraX/Y, except the level 4 plank and coins, which are drawn at their stored
 * values directly.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class LevelScene
{
    /**
     * Nothing in this class assigns these, so they keep their default of 0 and the constructor's
     * hazardBox starts at the origin.
     */
    int startX;
    int startY;
    int boxWidth;
    int boxHeight;
    /**
     * Coin animation frame from 0 to 2, shared by every coin.
     */
    int spriteFrame;
    /**
     * A single flag for all springs. drawSprings sets it when any spring passes frame 4 and clears
     * it when any spring finishes its lift.
     */
    boolean bouncing;
    /**
     * Screen position of the puff currently being drawn, overwritten for each puff.
     */
    int drawX;
    int drawY;
    /**
     * Per puff, the number of 14 px column segments picked at frame 0. stackHeights holds that
     * count times 14.
     */
    int[] stackCounts;
    int[] stackHeights;
    short puffPositions[][];
    /**
     * Animation counter per puff that cycles through 0..9.
     */
    short puffFrames[];
    /**
     * Rows of world x, y. During a bounce y is lowered step by step, then restored from
     * springBaseY, which holds each spring's starting y.
     */
    short springPositions[][];
    short sliderPositions[][];
    short springFrames[];
    short springBaseY[];
    /**
     * Countdown per spring that starts at 100 and drops by springBounce for each lift step.
     */
    short springTimers[];
    static short plankPositions[][];
    short plankMinX[];
    short plankMaxX[];
    /**
     * Coin positions used only by level 4 to build the boxes in coins.
     */
    short coinX[];
    short coinY[];
    int moveStep = 16;
    int playerX;
    int playerY;
    /**
     * This class only ever sets this to true, so while it stays true drawCoins awards and removes
     * no further coins.
     */
    boolean collectedThisFrame;
    boolean plankMovingRight[];
    boolean plankMovingLeft[];
    static short plankSpeed = 2;
    short sliderMaxX[];
    short sliderMinX[];
    /**
     * Pixels lifted per step and amount taken from the spring's timer. From 100 the timer goes 85,
     * 70, …, 10, -5, so a bounce lasts 7 steps (105 px).
     */
    int springBounce = 15;
    /**
     * Slider step per call, against plankSpeed 2 for planks.
     */
    int sliderSpeed = 5;
    boolean sliderMovingLeft[];
    boolean sliderMovingRight[];
    /**
     * BoundingBox entries for uncollected coins. Only level 4 rebuilds the list.
     */
    Vector coins = new Vector();

    /**
     * Scratch collision region, rewritten by drawCoins, drawSprings and drawSliders. After a frame
     * it holds whatever the last qualifying obstacle wrote.
     */
    BoundingBox hazardBox;
    /**
     * Plank collision region, written by drawPlayer (level 4 plank) or drawPlanks
     * (nearest-by-order patrolling plank).
     */
    BoundingBox plankBox;

    /**
     * Sets up both boxes so they exist before loadLevel runs. loadLevel replaces them with new
     * objects.
     */
    public LevelScene()
    {
        boxWidth = 20;
        boxHeight = 20;
        hazardBox = new BoundingBox(startX, startY, boxWidth, boxHeight);
        plankBox = new BoundingBox(0, 0, 32, 20);
    }

    /**
     * Must run before the draw methods, because their arrays are null until a branch fills them.
     * Any level other than 1, 3 or 4 only replaces the two boxes.
     */
    final void loadLevel(int level)
    {
        if (level == 1)
        {
            // Each row is x, y and a third value equal to plankMaxX - plankMinX (for example 676 +
            // 60 = 736). Only [0] and [1] are read here. plankPositions is static, so its contents
            // are shared by all instances.
            plankPositions = (new short[][] {
                { 676, 96, 60 }, { 1220, 96, 70 }, {
                    1745, 96, 130
                }, { 2440, 64, 80 }
            });
            plankMinX = (new short[] {
                676, 1220, 1745, 2440
            });
            plankMaxX = (new short[] {
                736, 1290, 1875, 2520
            });
            plankMovingLeft = (new boolean[] {
                true, true, true, true, true
            });
            plankMovingRight = (new boolean[] {
               false, false, false, false, false
            });
            puffPositions = (new short[][] {
                {
                    1120, 260
                }, {
                    1184, 250
                }, {
                    1248, 256
                }, {
                    1312, 250
                }, {
                    1376, 260
                }, {
                    1728, 260
                }, {
                    1792, 250
                }, {
                    1856, 256
                }, {
                    2305, 250
                }, {
                    2400, 260
                }, {
                    2528, 260
                }
            });
            stackCounts = new int[puffPositions.length];
            stackHeights = new int[puffPositions.length];
            puffFrames = new short[puffPositions.length];
            springPositions = (new short[][] {
                {
                    96, 224
                }, {
                    416, 192
                }, {
                    512, 192
                }, {
                    1504, 192
                }, {
                    1600, 224
                }, {
                    1982, 64
                }, {
                    2080, 64
                }, {
                    2848, 64
                }, {
                    2944, 64
                }, {
                    3040, 64
                }
            });
            springBaseY = (new short[] {
               224, 192, 192, 192, 224, 64, 64, 64, 64, 64
            });
            springTimers = (new short[] {
            100, 100, 100,100, 100, 100, 100, 100, 100, 100
            });
            springFrames = new short[springPositions.length];
        } else
        if (level ==3)
        {
            // The same relation holds here: 606 + 128 = 734, which matches plankMaxX[0].
            plankPositions = (new short[][] {
              {606, 96, 128}, { 1190, 128, 90 }, {
                    1412, 128, 280
                }, { 2570, 96, 130 }
            });
            plankMinX = (new short[] {
                606, 1190, 1412, 2570
            });
            plankMaxX = (new short[] {
                734, 1280, 1692, 2700
            });
            plankMovingLeft = (new boolean[] {
                true, true, true, true
            });
            plankMovingRight = (new boolean[] {
               false, false, false, false
            });
            puffPositions = (new short[][] {
                {
                    608, 260
                }, {
                    670, 250
                }, {
                    732, 256
                }, {
                    1118, 250
                }, {
                    1182, 260
                },
                {1246,260},{1631,250},{1694,260},{1756,260},{1822,250},{1886,256},
                {2654,250},{2718,260},{2784,256},{2846,260},{2910,250}
            });
            stackCounts = new int[puffPositions.length];
            stackHeights = new int[puffPositions.length];
            puffFrames = new short[puffPositions.length];
            springPositions = (new short[][] {
               {192,96},{254,96},{320,96}
            });
            springBaseY = (new short[] {
                96, 96, 96
            });
           
          springTimers = (new short[] {
               100, 100, 100
            });
            springFrames = new short[springPositions.length];
            // Level 3 is the only branch that fills the slider arrays. Each slider starts at its
            // minimum x and moves left first, so it flips to right on its first call.
            sliderPositions = (new short[][] {
                {
                    960, 192
                }, {
                    1984, 224
                }
            });
            sliderMaxX = (new short[] {
               1084, 2174
            });
           sliderMinX = (new short[] {
               960, 1984
            });           
            sliderMovingLeft = (new boolean[] {
               true, true
            });
            sliderMovingRight = (new boolean[] {
              false, false
            });
        }  
        else
         if(level==4){
        // A single player-steered plank in screen coordinates, spanning 34–114 to match
        // moveLeft/moveRight.
        playerX=34;
        playerY=160;
        plankPositions=new short[][]{{34,160,80}};
        plankMinX=new short[]{34};
        plankMaxX=new short[]{114};
        plankMovingLeft=(new boolean[] {
               true
            });
            plankMovingRight = (new boolean[] {
               false
            });
            // Clearing first keeps coins from a previous load out of the list.
            coins.removeAllElements();
            // Two rows of five 13x13 coins, 20 px apart, at y 15 and 40.
            coinX=new short[]{40,60,80,100,120,40,60,80,100,120};
            coinY=new short[]{15,15,15,15,15,40,40,40,40,40};
            for(int i=0;i<coinX.length;i++){
              coins.addElement(new BoundingBox(coinX[i],coinY[i],13,13));
            }
        }
        // Fresh box objects, so any earlier reference to the old boxes no longer sees updates.
        hazardBox = new BoundingBox(0, 0, boxWidth, boxHeight);
        plankBox = new BoundingBox(0, 0, 32, 20);
    }

    final void moveLeft()
    {
        int minX = 36;
        // With a step of 16 and a start of 34, x moves between 34 and 114. From 34, moving right
        // gives 50, 66, 82, 98, 114, and 114 is not below 110. Moving left stops at 34 because 34
        // < 36. This matches the level 4 plank range of 34–114.
        if (playerX >= minX)
        {
            playerX -= moveStep;
        }
    }

    final void moveRight()
    {
        int maxX = 110;
        if (playerX < maxX)
        {
            playerX += moveStep;
        }
    }

    final void drawPlayer(Graphics g)
    {
        // playerX/playerY are screen coordinates, so no camera offset is applied when drawing.
        g.setClip(playerX, playerY, 32, 23);
        // The image is raised 14 px, so the 32x23 clip shows the part that starts 14 px into it.
        g.drawImage(GameplayScreen.plankImage, playerX, -14 + playerY, Graphics.LEFT | Graphics.TOP);
        // Converts to world space by adding the camera, because plankBox is compared in world
        // space.
        plankBox.x = TileWorld.cameraX + playerX;
        plankBox.y = TileWorld.cameraY + playerY;
        if (GameplayScreen.ridingPlank)
        {
            GameplayScreen.hero.posX = plankBox.x;
            // Sinks the hero 5 px into the plank. For example, with plankBox.y 160 and hitHeight
            // 30, posY becomes 135.
            GameplayScreen.hero.posY = (plankBox.y - GameplayScreen.hero.hitHeight) + 5;
        }
    }

    final void drawCoins(Graphics g)
    {
        // A removed coin shortens the list during the loop, which is why i is adjusted below.
        for (int i = 0; i < coins.size(); i++)
        {
          BoundingBox coin = (BoundingBox) coins.elementAt(i);
          int spawnX = coin.x;
          int spawnY = coin.y;
          // ballImage is a strip of three 13 px frames. The image is shifted left by 13 × frame so
          // the 13x13 clip shows that frame.
          switch (spriteFrame)
          {
            case 0: 
                g.setClip(spawnX, spawnY, 13,13);
                g.drawImage(GameplayScreen.ballImage, spawnX, spawnY, Graphics.LEFT | Graphics.TOP);
                break;

            case 1: 
                g.setClip(spawnX, spawnY, 13, 13);
                g.drawImage(GameplayScreen.ballImage, (spawnX - 13), spawnY, Graphics.LEFT | Graphics.TOP);
                break;

            case 2: 
                g.setClip(spawnX, spawnY, 13, 13);
                g.drawImage(GameplayScreen.ballImage, (spawnX - 26), spawnY, Graphics.LEFT | Graphics.TOP);
                break;
            }
           // The frame advances once per coin, not once per call, so neighbouring coins show
           // different frames.
           spriteFrame++;
           if (spriteFrame > 2)
        {
            spriteFrame = 0;
        }
      //   Collision with hero
      hazardBox.x = coin.x;
      // hazardBox is set to the coin's box, but the overlap test below uses the coin itself.
      hazardBox.y = coin.y;
      hazardBox.width = 13;
      hazardBox.height = 13;
      if (GameplayScreen.hero.hitBox.overlaps(coin))
      {
        // dodge runs on every overlap, even when collectedThisFrame blocks scoring.
        GameplayScreen.hero.dodge();
        if (!collectedThisFrame)
        {
         GameplayScreen.score += 50;
         coins.removeElementAt(i);
         // The next coin has moved into slot i; step back so it is still drawn this frame.
         i--;
         collectedThisFrame = true;
        }

        }
        // Restores a full-screen clip after each coin so later drawing is not cut off.
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        }
    }

    final void drawPlanks(Graphics g)
    {
        // Runs for every plank in plankPositions and reads the direction arrays at the same index.
        for (int idx = 0; idx < plankPositions.length; idx++)
        {
            // This is a ping-pong patrol. The left check runs right after the right check, so the
            // call that flips direction at a bound also takes its first step the other way. At the
            // minimum, a call only flips the direction, and the plank moves right on the next
            // call.
            if (plankMovingRight[idx] && plankPositions[idx][0] < plankMaxX[idx])
            {
                plankPositions[idx][0] += plankSpeed;
                
            } else
            if (plankMovingRight[idx] && plankPositions[idx][0] >= plankMaxX[idx])
            {
                plankMovingRight[idx] = false;
                plankMovingLeft[idx] = true;
            }
            if (plankMovingLeft[idx] && plankPositions[idx][0] > plankMinX[idx])
            {
                plankPositions[idx][0] -= plankSpeed;
            } else
           if (plankMovingLeft[idx] && plankPositions[idx][0] <= plankMinX[idx])
            {
                plankMovingLeft[idx] = false;
                plankMovingRight[idx] = true;
            }
            // Drawn like drawPlayer: a 32x23 clip with the image raised 14 px, here offset by the
            // camera.
            g.setClip(-TileWorld.cameraX + plankPositions[idx][0], -TileWorld.cameraY + plankPositions[idx][1], 32, 23);
            g.drawImage(GameplayScreen.plankImage, -TileWorld.cameraX + plankPositions[idx][0], -14 - TileWorld.cameraY + plankPositions[idx][1], Graphics.LEFT | Graphics.TOP);
            // Only planks within 200 px of the hero rewrite plankBox. When several are near, the
            // last one in array order wins. plankGoingRight follows that plank's direction.
            if (Math.abs(plankPositions[idx][0] - GameplayScreen.hero.hitBox.x) < 200)
            {
                // The collision box is inset 3 px and 22 px wide, narrower than the 32 px image.
                plankBox.x = plankPositions[idx][0]+3;
                plankBox.y = plankPositions[idx][1];
                plankBox.width = 22;
                plankBox.height = 20;
                GameplayScreen.plankGoingRight = plankMovingRight[idx];
            }
        }
    }

    final void drawSprings(Graphics g)
    {
        // Each spring shows three spike heights as its frame counter grows. Past frame 4 it starts
        // a shared bounce that lifts springs by springBounce per call until a timer runs out.
        int springIdx = 0;
        int renderX = 0;
        int renderY = 0;
        for (springIdx = 0; springIdx < springPositions.length; springIdx++)
        {
            renderX = (-TileWorld.cameraX + springPositions[springIdx][0]);
            renderY = (-TileWorld.cameraY + springPositions[springIdx][1]);
            // Because bouncing is shared, once it is true every spring processed while it stays
            // true is lifted, not only the one that set it.
            if (bouncing)
            {
             // The lift and the reset can happen in the same call. When the timer is at 10, it
             // steps to -5 and the block below restores the spring at once.
             if (springTimers[springIdx] >= 0)
             {
                 springPositions[springIdx][1] -= springBounce;
                 springTimers[springIdx] -= springBounce;
             }
            // Resets only this spring's frame counter, but it clears bouncing, so later springs in
            // this pass are not lifted.
            if (springTimers[springIdx] < 0)
             {
               springPositions[springIdx][1] = springBaseY[springIdx];
               springTimers[springIdx] = 100;
               springFrames[springIdx] = 0;
               bouncing = false;
            }
        }

          // Frame 0 draws nothing. Frames 1–2 show a 10 px spike, frames 3–4 a 12 px spike, and
          // frames above 4 a 15 px spike, each taken from a lower band of spikesImage.
          if ((springFrames[springIdx] > 0) && (springFrames[springIdx] <= 2))
        {
            g.setClip(renderX + 3, renderY + 17, 26, 10);
            g.drawImage(GameplayScreen.spikesImage, (renderX + 3), (0 + renderY + 17), Graphics.LEFT | Graphics.TOP);
        } else
        if ((springFrames[springIdx] > 2) && (springFrames[springIdx] <= 4))
        {
            g.setClip(renderX + 3, renderY + 15, 26, 12);
            g.drawImage(GameplayScreen.spikesImage, (renderX + 3), (-10 + renderY + 15), Graphics.LEFT | Graphics.TOP);
        }
        else
        if(springFrames[springIdx] > 4)
        {
            // This flag takes effect from the next spring in this loop onward.
            bouncing = true;
            g.setClip(renderX + 3, renderY + 12, 26, 15);
            g.drawImage(GameplayScreen.spikesImage, (renderX + 3), (-22 + renderY + 12), Graphics.LEFT | Graphics.TOP);
        }
        // Keeps counting past 4 until a bounce ends and resets it to 0, so the spring stays at
        // full height until then.
        springFrames[springIdx] = (short)(springFrames[springIdx] + 1);
        // cameraX + renderX is the spring's world x. The box always uses the short-spike region
        // (+3, +17, 26x10) whatever the frame.
        if (Math.abs(TileWorld.cameraX + renderX - GameplayScreen.hero.hitBox.x) < 40)
        {
             hazardBox.x = TileWorld.cameraX + renderX + 3;
             hazardBox.y = TileWorld.cameraY + renderY + 17;
             hazardBox.width = 26;
             hazardBox.height = 10;
        }
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        }
    }

    final void drawSliders(Graphics g)
    {
        int sliderIdx = 0;
        int sliderRenderX = 0;
        int sliderRenderY = 0;
        // Same ping-pong patrol as drawPlanks, but the render position is taken before the move,
        // so what is drawn lags one step behind the stored x.
        for (sliderIdx = 0; sliderIdx < sliderPositions.length; sliderIdx++)
        {
            sliderRenderX = -TileWorld.cameraX + sliderPositions[sliderIdx][0];
            sliderRenderY = -TileWorld.cameraY + sliderPositions[sliderIdx][1];
            // Example for the first level 3 slider: 960 + 25×5 = 1085 ≥ 1084 flips the direction,
            // and the left branch steps back to 1080 in the same call.
            if (sliderMovingRight[sliderIdx] && sliderPositions[sliderIdx][0] < sliderMaxX[sliderIdx])
            {
                sliderPositions[sliderIdx][0] += sliderSpeed;
            } else
            if (sliderMovingRight[sliderIdx] && sliderPositions[sliderIdx][0] >= sliderMaxX[sliderIdx])
            {
                sliderMovingLeft[sliderIdx] = true;
                sliderMovingRight[sliderIdx] = false;
            }
            if (sliderMovingLeft[sliderIdx] && sliderPositions[sliderIdx][0] > sliderMinX[sliderIdx])
            {
                sliderPositions[sliderIdx][0] -= sliderSpeed;
            } else
            if (sliderMovingLeft[sliderIdx] && sliderPositions[sliderIdx][0] <= sliderMinX[sliderIdx])
            {
                sliderMovingLeft[sliderIdx] = false;
                sliderMovingRight[sliderIdx] = true;
            }
            // Always draws the tallest spike band, like spring frames above 4.
            g.setClip(sliderRenderX + 3 + 6, sliderRenderY + 12 + 10, 26, 15);
            g.drawImage(GameplayScreen.spikesImage, (sliderRenderX + 3 + 6), (-22 + sliderRenderY + 12 + 10), Graphics.LEFT | Graphics.TOP);
            if (Math.abs(TileWorld.cameraX + sliderRenderX - GameplayScreen.hero.hitBox.x) < 200)
            {
                // The hazard sits 2 px left of and 1 px above the drawn clip, and is 28 px wide
                // where the clip is 26 px.
                hazardBox.x = TileWorld.cameraX + sliderRenderX + 2 + 3 + 6;
                hazardBox.y = TileWorld.cameraY + sliderRenderY + 11 + 12;
                hazardBox.width = 28;
                hazardBox.height = 15;
            }
            g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        }
    }

    final void drawPuffs(Graphics g)
    {
        int puffIdx = 0;
        int puffY = 0;
        // Each puff runs a 10-frame cycle: choose a column height, grow a base, then draw a cloud
        // rising above a column of stackCounts segments.
        for (puffIdx = 0; puffIdx < puffPositions.length; puffIdx++)
        {
            puffY = 0;
            drawX = -TileWorld.cameraX + puffPositions[puffIdx][0];
            drawY = -TileWorld.cameraY + puffPositions[puffIdx][1];
            // A new height is picked once per cycle, so it stays fixed for frames 1–9.
            if (puffFrames[puffIdx] == 0)
            {
                stackCounts[puffIdx] = GameCanvas.randomInt(0, 3);
                stackHeights[puffIdx] = (stackCounts[puffIdx] * 14);
            }
            // Frames 0 and 2 match no branch and draw nothing.
            if ((puffFrames[puffIdx] > 0) && (puffFrames[puffIdx] <= 1))
            {
                g.setClip(drawX + 8, drawY + 20, 13, 3);
                g.drawImage(GameplayScreen.volcanoImage, 0 + drawX + 8, (0 + drawY + 20), Graphics.LEFT | Graphics.TOP);
            } else
            if ((puffFrames[puffIdx] > 2) && (puffFrames[puffIdx] <= 3))
            {
                g.setClip(drawX + 8, drawY + 20, 13, 6);
                g.drawImage(GameplayScreen.volcanoImage, 0 + drawX + 8, (-5 + drawY + 20), Graphics.LEFT | Graphics.TOP);
            } else
            if ((puffFrames[puffIdx] > 3) && (puffFrames[puffIdx] <= 4))
            {
                g.setClip(drawX + 8, drawY + 14, 13, 12);
                g.drawImage(GameplayScreen.volcanoImage, (0 + drawX + 8), (-9 + drawY + 14), Graphics.LEFT | Graphics.TOP);
            } else
            if ((puffFrames[puffIdx] > 4) && (puffFrames[puffIdx] <= 5))
            {
                puffY = drawY - 11;
                g.setClip(drawX + 3, puffY, 24, 35);
                g.drawImage(GameplayScreen.volcanoImage, (-14 + drawX + 3), (0 + puffY), Graphics.LEFT | Graphics.TOP);
                // Segments stack upward, 14 px each, starting at drawY - 25.
                for (int i = 0; i < stackCounts[puffIdx]; i++)
                {
                    g.setClip(drawX + 13, drawY - 25 - (i * 14), 3, 14);
                    g.drawImage(GameplayScreen.volcanoImage, -32 + drawX + 13, -70 + drawY - 25 - (i * 14), Graphics.LEFT | Graphics.TOP);
                }
                // With stackCounts 2 (height 28), the cap is drawn at drawY - 37 - 28 + 14 = drawY
                // - 51.
                puffY = (drawY - 37 - stackHeights[puffIdx]) + 14;
                g.setClip(drawX + 9, puffY, 13, 12);
                g.drawImage(GameplayScreen.volcanoImage, (0 + drawX + 9), (-9 + puffY), Graphics.LEFT | Graphics.TOP);
            } else
            if ((puffFrames[puffIdx] > 5) && (puffFrames[puffIdx] <= 6))
            {
                // Frames 6–9 place the cloud higher by the same stackHeights, so a taller column
                // lifts the cloud with it. For example, height 28 puts frame 6 at drawY - 94.
                puffY = (drawY - 90 - stackHeights[puffIdx]) + 24;
                g.setClip(drawX, puffY, 38, 35);
                g.drawImage(GameplayScreen.volcanoImage, drawX, (-35 + puffY), Graphics.LEFT | Graphics.TOP);
            } else
            if ((puffFrames[puffIdx] > 6) && (puffFrames[puffIdx] <= 7))
            {
                puffY = (drawY - 128 - stackHeights[puffIdx]) + 24;
                g.setClip(drawX, puffY, 32, 23);
                g.drawImage(GameplayScreen.volcanoImage, drawX, (-70 + puffY), Graphics.LEFT | Graphics.TOP);
            } else
            if ((puffFrames[puffIdx] > 7) && (puffFrames[puffIdx] <= 8))
            {
                puffY = (drawY - 93 - stackHeights[puffIdx]) + 24;
                g.setClip(drawX + 12, puffY, 14, 9);
                g.drawImage(GameplayScreen.volcanoImage, drawX + 12, (-21 + puffY), Graphics.LEFT | Graphics.TOP);
            } else
            if ((puffFrames[puffIdx] > 8) && (puffFrames[puffIdx] <= 9))
            {
                puffY = (drawY - 101 - stackHeights[puffIdx]) + 24;
                g.setClip(drawX + 12, drawY - 101 - stackHeights[puffIdx], 14, 5);
                g.drawImage(GameplayScreen.volcanoImage, drawX + 12, (-30 + puffY), Graphics.LEFT | Graphics.TOP);
            }
            // Incrementing after the draw and wrapping above 9 keeps the counter within 0..9.
            puffFrames[puffIdx] = (short)(puffFrames[puffIdx] + 1);
            if (puffFrames[puffIdx] > 9)
            {
                puffFrames[puffIdx] = 0;
            }
        }
    }
}
