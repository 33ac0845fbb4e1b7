/*
 * Runs a full-screen canvas that holds the game's screen state machine, frame loop, menus, bitmap
 * text, and the stored scores and settings. The constructor starts a thread that calls run. On the
 * splash screen, run advances loadNextResource one step per frame; after that it only requests a
 * repaint about every 125 ms. Both paint and keyPressed switch on the shared static screen byte,
 * so a key handler changes screen and the next paint draws the new screen. Gameplay goes to the
 * GameplayScreen in game and audio to the SoundPlayer in soundManager, both created during
 * loading, while scores and sound settings live in two record stores that are opened and closed
 * around each access.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Screen codes used by paint and keyPressed: 0 splash, 1 title, 2 main menu, 3 pause, 5 high
 * scores, 6 instructions, 7 about, 8 gameplay, 9 exit confirmation, 10 name entry, 30 intro and 50
 * loading. Only four of these have named constants.
 */
public final class GameCanvas extends FullCanvas implements Runnable {
   
   /**
    * Static, so every randomInt call draws from this one generator.
    */
   private static Random random = new Random();
   
   // Screen states
   private static final byte SPLASH = 0;
   private static final byte PAUSE = 3;
   private static final byte RUNNING = 8;
   private static final byte INTRO = 30;
   
   // Reference to main midlet
   GameMidlet midlet;
   
   // Screen dimensions
   static int width;
   /**
    * Read once in the constructor; the draw routines restore the clip to width by height after
    * each clipped blit.
    */
   static int height;
   
   // Screen, string, positioning vars
   static byte screen;
   /**
    * Highlighted row, shared by the main menu (0 to 4) and the pause menu (0 to 2). keyPressed
    * wraps it at both ends and sets it to 0 when returning to the main menu from most screens.
    */
   byte selection;
   /**
    * The FullCanvas left and right soft key codes; keyPressed compares incoming key codes against
    * these two values.
    */
   byte leftSoftKey;
   byte rightSoftKey;
   byte titleFrame;
   /**
    * Next step for loadNextResource, from 0 to 10; drawSplash also uses it to size the progress
    * bar.
    */
   byte loadStep;
   /**
    * Counts paints on the loading screen; drawLoading starts the game on the second paint and
    * resets the count.
    */
   byte loadTicks;
      
   /**
    * Created at loading step 7; paint, keyPressed and keyReleased call into it once the screen
    * reaches intro or gameplay, so it is null before then.
    */
   static GameplayScreen game;
   /**
    * Created at loading step 6; hideNotify checks for null, but the other users rely on loading
    * having passed that step.
    */
   static SoundPlayer soundManager;
   
   // Audio settings
   static byte synop = 0;
   /**
    * Toggled between 0 and 1 by the Sound menu item. The volume bars are drawn, and the left and
    * right keys change volume, only while it is 0. It is stored as settings record 1.
    */
   static byte sound = 0;
   /**
    * soundStarted limits the intro music to the first intro paint; soundLoaded limits
    * loadGameSounds to the first New Game.
    */
   boolean soundStarted, soundLoaded;
   
   // Font cache
   Font font;
   
   // Main game thread
   Thread thread;
   
   // Graphics resources
   static Image bgImage;
   /**
    * The static images are loaded in batches by loadNextResource and can be reached as GameCanvas
    * fields without an instance.
    */
   static Image skyImage;
   static Image grassImage;
   static Image bgColorImage;
   static Image bgBwImage;
   static Image tilesColorImage;
   static Image textImage;
   Image logoImage;
   static Image menuTextImage;
   static Image powerIconImage;
   static Image menuTextRedImage;
   static Image monsterAnimImage;
   static Image monsterCutsceneImage;
   static Image colorAnimImage;
   static Image menuScrollerImage;
   static Image scrollerImage;
   static Image columnsImage;
   static Image transImage;
   static Image waterfallImage;
   static Image waterSprayImage;
   Image titleImage;
   static Image[] fontImages;
   /**
    * Bottom edge of the main-menu scroller reveal; drawScroller grows it by 20 per paint from 30
    * up to 130.
    */
   short slideY;
   /**
    * Top of the first of the transImage strips that drawScrollBars stacks every 20 pixels.
    */
   short bgOffset;
   
   // Item dimension cache for menu rendering
   int itemIconX;
   /**
    * Source rectangle in menuTextImage for the row being drawn; drawMainMenu sets it for each row
    * just before the blit.
    */
   int itemIconY;
   int itemWidth;
   int itemHeight;
   int textColor;
   /**
    * Set when the scroller animation finishes; until then drawMainMenu draws no items.
    */
   boolean menuReady;
   String[] pauseMenu;
   String[] mainMenu;
   String[] aboutText;
   String[] instructionsText;
   /**
    * Instructions page shown, counted from 0; linesPerPage lines fit on each page.
    */
   int page;
   int linesPerPage;
   /**
    * Blink counter for the name entry cursor; see drawNameEntry.
    */
   byte cursorTick;
   /**
    * Name being typed on the name entry screen, upper-cased after each append and limited to 5
    * letters by appendChar.
    */
   static String playerName = "";
   /**
    * Time and code of the previous multi-tap key press. A repeat of the same key within 1000 ms
    * cycles the last letter instead of appending a new one.
    */
   static long lastKeyTime = 0L;
   static int lastKeyCode = 0;
   /**
    * Position in keyChars of the letter currently at the end of playerName.
    */
   static int charIndex;
   /**
    * Letter group of the digit key being handled; typeKey sets it before calling appendChar.
    */
   static String keyChars = "";
   /**
    * Staging array holding sound, synop and volume in that order; setSettings fills it and
    * storeSettings writes it.
    */
   int[] settings;
   long frameStart;
   long frameEnd;
   long frameTime;
   /**
    * Target frame period in ms for run; 125 ms gives at most 8 repaint requests a second.
    */
   int frameDelay;
   
   // High score data
   String[] highScoreNames;
   String[] highScoreDetails;
   /**
    * Rows seeded into a new score store: name "-----", details "0" and score "0". hasHighScores
    * treats "-----" as an unfilled row.
    */
   String[] defaultNames;
   String[] defaultDetails;
   String[] defaultScores;
   /**
    * Score strings of the five table rows in rank order, taken from the third field of each score
    * record.
    */
   static String[] highScores = new String[5];
   static byte settingsCount = 3;
   /**
    * Number of score rows; they are kept in record ids 1 to 5.
    */
   static byte maxScores = 5;
   String recordStoreName;
   private RecordStore scoreStore;
   String settingsStoreName;
   /**
    * Initial sound, synop and volume, written as three records when the settings store is empty.
    */
   int[] defaultSettings;
   private RecordStore settingsStore;
   
   /**
    * Sets defaults, loads only the logo the splash screen needs, and starts the frame thread.
    * Everything else loads step by step from run while screen is SPLASH. If the logo fails to
    * load, the error is logged and construction continues.
    */
   public GameCanvas(GameMidlet midlet) {
      settings = new int[settingsCount];
      frameDelay = 125;
      highScoreNames = new String[5];
      highScoreDetails = new String[5];
      defaultNames = new String[]{"-----", "-----", "-----", "-----", "-----"};
      defaultDetails = new String[]{"0", "0", "0", "0", "0"};
      defaultScores = new String[]{"0", "0", "0", "0", "0"};
      recordStoreName = "rRecords9";
      settingsStoreName = "rSettings9";
      defaultSettings = new int[]{0, 3, 100};
      this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
      this.pauseMenu = new String[]{"Resume", "Sound", "Main menu"};
      this.mainMenu = new String[]{"New Game", "Sound ", "Instructions", "High Scores", "About"};
      this.aboutText = new String[]{"Dire Revenge V 1.1.1", "English   Nokia  S60.", "For information and", "feedback,   email  at", "support@studio.example  ", "     \u00a9 Studio 2005.   ", "All rights reserved."};
      this.instructionsText = new String[]{"The Monsters have eaten", "away the colour and left", "the    town   in     utter", "darkness.  Now its  upto", "noushin  to   kill  them", "using key 5 and  get the", "colour back. She  has to", "avoid the enemy  bullets", "using  key 2,  jump  over", "shooting spikes with key", "1/3  and  avoid  falling", "into the hot volcano.", "", "          Controls   ", "", "Key 2: jump up", "Key 1 & 3: diagonal jump", "Key 4: move left", "Key 6: move right", "Key 5: fire", "Key 0: click camera"};
      this.textColor = 16777215;
      this.leftSoftKey = -6;
      this.rightSoftKey = -7;
      this.soundStarted = false;
      this.soundLoaded = false;
      this.slideY = 30;
      this.bgOffset = 15;
      this.page = 0;
      this.linesPerPage = 12;
      
      this.loadStep = 0;
      this.midlet = midlet;
      width = this.getWidth();
      height = this.getHeight();
      
      try {
         this.logoImage = Image.createImage("/logo.png");
      } catch (Exception ex) {
         log("eror in loading images 11" + ex);
      }
      
      // screen is a static byte that defaults to 0 (SPLASH), so the thread's first frames run
      // loading even before the assignment below.
      this.thread = new Thread(this);
      this.thread.start();
      screen = SPLASH;
   }
   
   /**
    * Each call runs one step and advances loadStep, so loading spreads across frames and the
    * splash progress bar can repaint between steps. An exception is logged and leaves loadStep
    * unchanged, so the same step is tried again on the next frame. Steps 8 and 9 only advance the
    * counter. Step 10 switches to the intro screen, after which run stops calling this.
    */
   final void loadNextResource() {
      // Loading state machine - one step per frame while on the splash screen

      try {
         Thread.sleep(5L);
         
         if (this.loadStep == 0) {
         // Opens or creates both stores first, so sound, synop and SoundPlayer.volume are loaded
         // before any later step runs.
         initStores(this.recordStoreName, this.settingsStoreName);
            ++this.loadStep;
         } else if (this.loadStep == 1) {
         this.titleImage = Image.createImage("/title.png");
            ++this.loadStep;
         } else if (this.loadStep == 2) {
         bgImage = Image.createImage("/bg.png");
         skyImage = Image.createImage("/sky.png");
         grassImage = Image.createImage("/grass.png");
            ++this.loadStep;
         } else if (this.loadStep == 3) {
            fontImages = new Image[2];
         fontImages[0] = Image.createImage("/font_red.png");
         fontImages[1] = Image.createImage("/font_white.png");
         menuScrollerImage = Image.createImage("/menu_scroller.png");
         transImage = Image.createImage("/trans_img.png");
            ++this.loadStep;
         } else if (this.loadStep == 4) {
         bgBwImage = Image.createImage("/bg_bw.png");
         bgColorImage = Image.createImage("/bg_color.png");
         columnsImage = Image.createImage("/columns.png");
         colorAnimImage = Image.createImage("/color_anim.png");
         monsterAnimImage = Image.createImage("/monster_anim.png");
         monsterCutsceneImage = Image.createImage("/monster_cutscene.png");
         tilesColorImage = Image.createImage("/tiles_color.png");
         waterfallImage = Image.createImage("/waterfall.png");
         waterSprayImage = Image.createImage("/waterspray.png");

            ++this.loadStep;
         } else if (this.loadStep == 5) {
         powerIconImage = Image.createImage("/power_icon.png");
         menuTextRedImage = Image.createImage("/menutext_red.png");
         scrollerImage = Image.createImage("/scroller.png");
         textImage = Image.createImage("/text.png");
         menuTextImage = Image.createImage("/menutext.png");
            ++this.loadStep;
         } else if (this.loadStep == 6) {
         // SoundPlayer is created only after the stores have set SoundPlayer.volume at step 0.
         soundManager = new SoundPlayer(this.midlet);
            ++this.loadStep;
         } else if (this.loadStep == 7) {
            game = new GameplayScreen(this);
            ++this.loadStep;
         } else if (this.loadStep == 8) {
            ++this.loadStep;
         } else if (this.loadStep == 9) {
            ++this.loadStep;
         } else if (this.loadStep == 10) {
            // Starts the camera with this canvas; the INTRO screen then starts the intro music
            // once, on its first paint.
            game.startCamera(this);
            screen = INTRO;
            return;
         }
      } catch (Exception ex) {
         log("error loading resource at " + this.loadStep + "\n" + ex);
      }
   }
   
   /**
    * Called when the canvas leaves the display. It stops all sound and, during active play
    * (GameplayScreen.state 1 on the gameplay screen), switches to the pause menu unless the game
    * has a prompt showing.
    */
   protected final void hideNotify() {
      if (soundManager != null) {
         soundManager.stopAll();
      }
      
      if (GameplayScreen.state == 1 && screen == RUNNING) {
         if (game.promptActive) {
            return;
         }
         
         screen = PAUSE;
         this.repaint();
      }
   }
   
   /**
    * Draws a string from the bitmap font strip fontImages[colorIndex], loaded at step 3. For each
    * glyph it clips a glyph-sized window at x and shifts the strip left so the wanted glyph falls
    * inside that window. Letters are case-folded; digits and letters advance 7 pixels, space 5,
    * and narrow punctuation 4 or 6. Any other character is skipped without advancing. After each
    * glyph the clip goes back to the full screen, so the caller's clip is not kept.
    */
   static final void drawText(String str, int x, int y, Graphics g, int colorIndex) {
      int baseX = 0;
      
      for (int i = 0; i < str.length(); ++i) {
         char ch = str.charAt(i);
         char fontChar = Character.toUpperCase(ch);
         
         // Digits sit after the letters in the strip: '3' starts at column 182 + 3 * 7 = 203, so
         // the strip is drawn at x - 203.
         if (fontChar >= '0' && fontChar <= '9') {
            int fontX = 182 + (fontChar - '0') * 7;
            g.setClip(x, y, 7, 7);
            g.drawImage(fontImages[colorIndex], x - fontX, y, Graphics.LEFT | Graphics.TOP);
            x += 7;
            g.setClip(0, 0, width, height);
         } else if (fontChar >= 'A' && fontChar <= 'Z') {
            // 'A' starts at column 0 and each letter is 7 wide, so 'C' starts at column 14.
            int letterX = (fontChar - 'A') * 7;
            g.setClip(x, y, 7, 7);
            g.drawImage(fontImages[colorIndex], x - letterX, y, Graphics.LEFT | Graphics.TOP);
            x += 7;
            g.setClip(0, 0, width, height);
         } else if (fontChar == ' ') {
            x += 5;
         } else if (fontChar == ',') {
            g.setClip(x, y, 7, 7);
            g.drawImage(fontImages[colorIndex], x - 356, y - 0, Graphics.LEFT | Graphics.TOP);
            x += 6;
            g.setClip(0, 0, width, height);
         } else if (fontChar == ':') {
            g.setClip(x, y, 4, 7);
            g.drawImage(fontImages[colorIndex], x - 330, y - 0, Graphics.LEFT | Graphics.TOP);
            x += 4;
            g.setClip(0, 0, width, height);
         } else if (fontChar == 'X') {
            g.setClip(x, y, 7, 7);
            g.drawImage(fontImages[colorIndex], x - 314, y - 0, Graphics.LEFT | Graphics.TOP);
            x += 7;
            g.setClip(0, 0, width, height);
         } else if (fontChar == '?') {
            g.setClip(x, y, 7, 7);
            g.drawImage(fontImages[colorIndex], x - 252, y - 0, Graphics.LEFT | Graphics.TOP);
            x += 7;
            g.setClip(0, 0, width, height);
         } else if (fontChar == '/') {
            g.setClip(x, y, 7, 7);
            g.drawImage(fontImages[colorIndex], x - 272, y - 0, Graphics.LEFT | Graphics.TOP);
            x += 7;
            g.setClip(0, 0, width, height);
         } else if (fontChar == '.') {
            g.setClip(x, y, 4, 7);
            g.drawImage(fontImages[colorIndex], x - 366, y - 0, Graphics.LEFT | Graphics.TOP);
            x += 4;
            g.setClip(0, 0, width, height);
         } else if (fontChar == '&') {
            g.setClip(x, y, 7, 7);
            g.drawImage(fontImages[colorIndex], x - 258, y - 0, Graphics.LEFT | Graphics.TOP);
            x += 7;
            g.setClip(0, 0, width, height);
         } else if (fontChar == '-') {
            g.setClip(x, y, 7, 7);
            g.drawImage(fontImages[colorIndex], x - 300, y - 0, Graphics.LEFT | Graphics.TOP);
            x += 7;
            g.setClip(0, 0, width, height);
         } else if (fontChar == '@') {
            g.setClip(x, y, 7, 7);
            g.drawImage(fontImages[colorIndex], x - 378, y - 0, Graphics.LEFT | Graphics.TOP);
            x += 7;
            g.setClip(0, 0, width, height);
         } else if (fontChar == '\u00a9') {
            g.setClip(x, y, 7, 7);
            g.drawImage(fontImages[colorIndex], x - 370, y - 0, Graphics.LEFT | Graphics.TOP);
            x += 7;
            g.setClip(0, 0, width, height);
         } else if (fontChar == '\'') {
            // The apostrophe uses a 4 by 4 window, with the strip raised 3 pixels so the glyph's
            // top shows.
            g.setClip(x, y, 4, 4);
            g.drawImage(fontImages[colorIndex], x - 358, y - 3, Graphics.LEFT | Graphics.TOP);
            x += 4;
            g.setClip(0, 0, width, height);
         }
      }
   }
   
   /**
    * Paint handler for screen 50, reached from New Game. Each paint shows the loading text. On the
    * second paint, sounds load (once per run), the game starts, and the screen switches to
    * gameplay, so at least one frame of the text is shown before startGame runs.
    */
   final void drawLoading(Graphics g) {
      ++this.loadTicks;
      this.drawBackground(g);
      this.drawText("Loading.....", 50, height >> 1, g, 1);
      if (this.loadTicks == 2) {
         if (!this.soundLoaded) {
            soundManager.loadGameSounds(this.midlet);
            this.soundLoaded = true;
         }
         
         game.startGame();
         screen = RUNNING;
         this.loadTicks = 0;
      }
   }
   
   /**
    * Draws the screen given by the current screen code; code 20 and unknown codes draw nothing.
    */
   public final void paint(Graphics g) {
      switch (screen) {
         case SPLASH:
            this.drawSplash(g);
            break;
         case 1:
            this.drawTitle(g);
            break;
         case 2:
            this.drawMainMenu(g);
            break;
         case PAUSE:
            this.drawPauseMenu(g);
            break;
         case 5:
            this.drawHighScores(g);
            break;
         case 6:
            this.drawInstructions(g);
            break;
         case 7:
            this.drawAbout(g);
            break;
         case RUNNING:
            game.render(g);
            break;
         case 9:
            this.drawResetConfirm(g);
            break;
         case 10:
            this.drawNameEntry(g);
            break;
         case 20:
         default:
            break;
         case INTRO:
            // Starts the intro music only on the first intro paint; later paints just draw the
            // intro.
            if (!this.soundStarted) {
               soundManager.playIntro();
               this.soundStarted = true;
            }
            
            game.drawIntro(g);
            break;
         case 50:
            this.drawLoading(g);
      }
      
   }
   
   /**
    * Draws the logo and a 12-cell progress bar. Cells at x = 18, 30, … 150 are outlined, and cells
    * are filled while i < loadStep * 12 + 18. That fills loadStep + 2 cells: 2 at step 0, 5 at
    * step 3, and all 12 at step 10.
    */
   final void drawSplash(Graphics g) {
      g.setColor(16777215);
      g.fillRect(0, 0, width, height);
      g.setColor(0);
      g.drawImage(logoImage, width / 2, height / 3 + 25, Graphics.HCENTER | Graphics.VCENTER);
      g.setColor(3966142);
      
      int i;
      for (i = 0; i < 136; i += 12) {
         g.drawRect(18 + i, height - 36, 10, 8);
      }
      
      for (i = 0; i < this.loadStep * 12 + 18; i += 12) {
         g.fillRect(18 + i, height - 36, 10, 8);
      }
      
      g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
      g.setColor(0);
      g.drawString(" www.studio.example", width / 2, 185, Graphics.HCENTER | Graphics.TOP);
      g.setColor(-26368);
      // Outer frame, 148 pixels wide, around the row of cells.
      g.drawRect(15, height - 38, 148, 12);
   }
   
   /**
    * Shows the title image with a blinking prompt. titleFrame is incremented first; the prompt is
    * drawn for values 1 to 9 and hidden for 10 to 15, and at 16 the counter resets to 0. The
    * prompt therefore shows on 9 of every 16 paints.
    */
   final void drawTitle(Graphics g) {
      g.drawImage(this.titleImage, 0, 0, Graphics.LEFT | Graphics.TOP);
      ++this.titleFrame;
      if (this.titleFrame < 10) {
         g.setClip(48, height - 11, 90, 9);
         g.drawImage(menuTextImage, 48, -261 + height - 11, Graphics.LEFT | Graphics.TOP);
         g.setClip(0, 0, width, height);
      } else if (this.titleFrame > 15) {
         this.titleFrame = 0;
      }
      
   }
   
   /**
    * Draws the grayscale background plus overlay strips on every screen except the main menu
    * (screen 2), which draws its own scroller instead.
    */
   final void drawBackground(Graphics g) {
      g.drawImage(bgBwImage, 0, 0, Graphics.LEFT | Graphics.TOP);
      if (screen != 2) {
         this.drawScrollBars(g);
      }
      
   }
   
   /**
    * Stacks transImage once at y = -5 and then at bgOffset + 0, 20, … 160. With bgOffset 15, the
    * last strip starts at y = 175.
    */
   final void drawScrollBars(Graphics g) {
      g.drawImage(transImage, 0, -5, Graphics.LEFT | Graphics.TOP);
      g.drawImage(transImage, 0, this.bgOffset, Graphics.LEFT | Graphics.TOP);
      g.drawImage(transImage, 0, this.bgOffset + 20, Graphics.LEFT | Graphics.TOP);
      g.drawImage(transImage, 0, this.bgOffset + 40, Graphics.LEFT | Graphics.TOP);
      g.drawImage(transImage, 0, this.bgOffset + 60, Graphics.LEFT | Graphics.TOP);
      g.drawImage(transImage, 0, this.bgOffset + 80, Graphics.LEFT | Graphics.TOP);
      g.drawImage(transImage, 0, this.bgOffset + 100, Graphics.LEFT | Graphics.TOP);
      g.drawImage(transImage, 0, this.bgOffset + 120, Graphics.LEFT | Graphics.TOP);
      g.drawImage(transImage, 0, this.bgOffset + 140, Graphics.LEFT | Graphics.TOP);
      g.drawImage(transImage, 0, this.bgOffset + 160, Graphics.LEFT | Graphics.TOP);
   }
   
   /**
    * Each call draws the background and the scroller, which also advances the reveal; items appear
    * only once menuReady is set. For each row, the switch picks a source rectangle in
    * menuTextImage, with the highlighted version 9 pixels below the plain one (New Game at 72
    * plain, 81 selected). The blit then places that rectangle at (25, 36 + row * 20). The Sound
    * row's source depends on sound, and when sound is 0 it also draws volume bars.
    */
   final void drawMainMenu(Graphics g) {
      this.drawBackground(g);
      this.drawScroller(g);
      if (!this.menuReady) {
         return;
      }
      
      for (int i = 0; i < this.mainMenu.length; ++i) {
         int color = this.textColor;
         g.setColor(color);
         
         if (this.selection != i) {
            switch (i) {
               case 0:
                  this.itemIconX = 11;
                  this.itemIconY = 72;
                  this.itemWidth = 68;
                  this.itemHeight = 9;
                  break;
               case 1:
                  if (sound == 0) {
                     this.itemIconX = 10;
                     this.itemIconY = 0;
                     this.itemWidth = 70;
                     this.itemHeight = 9;
                     g.setColor(255, 255, 255);
                     
                     // One bar per 10 volume: volume 70 draws 7 bars at x = 105, 108, … 123. Bar n
                     // is n pixels tall with its bottom at y 63, so the first bar is flat.
                     for (int bar = 0; bar < SoundPlayer.volume / 10; ++bar) {
                        g.setClip(0, 0, width, height);
                        g.drawRect(105 + 3 * bar, 63 - bar, 1, bar);
                     }
                  } else {
                     this.itemIconX = 10;
                     this.itemIconY = 18;
                     this.itemWidth = 75;
                     this.itemHeight = 9;
                  }
                  break;
               case 2:
                  this.itemIconX = 4;
                  this.itemIconY = 126;
                  this.itemWidth = 83;
                  this.itemHeight = 9;
                  break;
               case 3:
                  this.itemIconX = 9;
                  this.itemIconY = 90;
                  this.itemWidth = 72;
                  this.itemHeight = 9;
                  break;
               case 4:
                  this.itemIconX = 25;
                  this.itemIconY = 216;
                  this.itemWidth = 38;
                  this.itemHeight = 9;
                  break;
            }
         } else {
            switch (i) {
               case 0:
                  this.itemIconX = 11;
                  this.itemIconY = 81;
                  this.itemWidth = 68;
                  this.itemHeight = 9;
                  break;
               case 1:
                  if (sound == 0) {
                     this.itemIconX = 10;
                     this.itemIconY = 9;
                     this.itemWidth = 70;
                     this.itemHeight = 9;
                     g.setColor(255, 0, 0);
                     
                     for (int bar = 0; bar < SoundPlayer.volume / 10; ++bar) {
                        g.setClip(0, 0, width, height);
                        g.drawRect(105 + 3 * bar, 63 - bar, 1, bar);
                     }
                  } else {
                     this.itemIconX = 10;
                     this.itemIconY = 27;
                     this.itemWidth = 75;
                     this.itemHeight = 9;
                  }
                  break;
               case 2:
                  this.itemIconX = 4;
                  this.itemIconY = 135;
                  this.itemWidth = 83;
                  this.itemHeight = 9;
                  break;
               case 3:
                  this.itemIconX = 9;
                  this.itemIconY = 99;
                  this.itemWidth = 72;
                  this.itemHeight = 9;
                  break;
               case 4:
                  this.itemIconX = 25;
                  this.itemIconY = 225;
                  this.itemWidth = 38;
                  this.itemHeight = 9;
                  break;
            }
         }
         
         // Clips to the row's slot and offsets the sheet so (itemIconX, itemIconY) lands at the
         // slot's corner. For example, row 2 plain is clipped at (25, 76) with the sheet drawn at
         // (21, -50).
         g.setClip(25, 36 + i * 20, this.itemWidth, this.itemHeight);
         g.drawImage(menuTextImage, -this.itemIconX + 25, 36 - this.itemIconY + i * 20, Graphics.LEFT | Graphics.TOP);
      }
      
      // Soft key labels go in the two bottom corners, each taken from its own rectangle in
      // menuTextImage.
      g.setClip(3, height - 13, 42, 10);
      g.drawImage(menuTextImage, -21, -251 + height - 13, Graphics.LEFT | Graphics.TOP);
      g.setClip(147, height - 13, 26, 10);
      g.drawImage(menuTextImage, 116, -242 + height - 13, Graphics.LEFT | Graphics.TOP);
      g.setClip(0, 0, width, height);
   }
   
   /**
    * Draws a gray box with a double black border and the three pause items. It uses the main
    * menu's plain and highlighted source scheme, with items at (40, 65 + row * 20) and volume bars
    * from x 116 with their bottoms at y 92.
    */
   final void drawPauseMenu(Graphics g) {
      g.setColor(122, 122, 122);
      g.fillRect(28, 56, 120, 64);
      g.setColor(0);
      g.drawRect(28, 56, 120, 64);
      g.drawRect(29, 57, 118, 62);
      int iconX = 0;
      int iconY = 0;
      int itemW = 0;
      int itemH = 0;
      
      for (int i = 0; i < this.pauseMenu.length; ++i) {
         if (this.selection != i) {
            switch (i) {
               case 0:
                  iconX = 19;
                  iconY = 198;
                  itemW = 48;
                  itemH = 9;
                  break;
               case 1:
                  if (sound == 0) {
                     iconX = 10;
                     iconY = 0;
                     itemW = 70;
                     itemH = 9;
                     g.setColor(255, 255, 255);
                     
                     for (int bar = 0; bar < SoundPlayer.volume / 10; ++bar) {
                        g.setClip(0, 0, width, height);
                        g.drawRect(116 + 3 * bar, 92 - bar, 1, bar);
                     }
                  } else {
                     iconX = 10;
                     iconY = 18;
                     itemW = 76;
                     itemH = 9;
                  }
                  break;
               case 2:
                  iconX = 26;
                  iconY = 54;
                  itemW = 38;
                  itemH = 9;
                  break;
            }
         } else {
            switch (i) {
               case 0:
                  iconX = 19;
                  iconY = 207;
                  itemW = 49;
                  itemH = 9;
                  break;
               case 1:
                  if (sound == 0) {
                     iconX = 10;
                     iconY = 9;
                     itemW = 70;
                     itemH = 9;
                     g.setColor(255, 0, 0);
                     
                     for (int bar = 0; bar < SoundPlayer.volume / 10; ++bar) {
                        g.setClip(0, 0, width, height);
                        g.drawRect(116 + 3 * bar, 92 - bar, 1, bar);
                     }
                  } else {
                     iconX = 10;
                     iconY = 27;
                     itemW = 75;
                     itemH = 9;
                  }
                  break;
               case 2:
                  iconX = 26;
                  iconY = 63;
                  itemW = 38;
                  itemH = 9;
                  break;
            }
         }
         
         g.setClip(40, 65 + i * 20, itemW, itemH);
         g.drawImage(menuTextImage, 40 - iconX, 65 + i * 20 - iconY, Graphics.LEFT | Graphics.TOP);
         g.setClip(0, 0, 176, 208);
      }
      
      g.setClip(0, 0, 176, 208);
      g.setColor(122, 122, 122);
      // Gray strip along the bottom, behind the left soft key label.
      g.fillRect(0, height - 13, 176, 13);
      g.setClip(3, height - 11, 43, 10);
      g.drawImage(menuTextImage, -20, -251 + height - 11, Graphics.LEFT | Graphics.TOP);
   }
   
   /**
    * Draws the menu scroller frame at (6, 18), reveals 20-pixel rows of transImage from y 30 down
    * to slideY, and draws a vertically flipped copy of the frame just below, at slideY + 20. Each
    * call grows slideY by 20 until it reaches 130. The call that finds it at 130 sets menuReady;
    * starting from 30, that is the sixth call, about 0.75 s at the 125 ms frame period.
    */
   final void drawScroller(Graphics g) {
      DirectGraphics dg = DirectUtils.getDirectGraphics(g);
      g.drawImage(menuScrollerImage, 6, 18, Graphics.LEFT | Graphics.TOP);
      // Each case redraws all rows revealed so far, because the whole screen is redrawn on every
      // paint. slideY values other than the six listed reveal no rows.
      switch (this.slideY) {
         case 30:
            g.setClip(6, 30, 135, 20);
            g.drawImage(transImage, 6, this.slideY, Graphics.LEFT | Graphics.TOP);
            break;
         case 50:
            g.setClip(6, 30, 135, 20);
            g.drawImage(transImage, 6, 30, Graphics.LEFT | Graphics.TOP);
            g.setClip(6, 50, 135, 20);
            g.drawImage(transImage, 6, this.slideY, Graphics.LEFT | Graphics.TOP);
            break;
         case 70:
            g.setClip(6, 30, 135, 20);
            g.drawImage(transImage, 6, 30, Graphics.LEFT | Graphics.TOP);
            g.setClip(6, 50, 135, 20);
            g.drawImage(transImage, 6, 50, Graphics.LEFT | Graphics.TOP);
            g.setClip(6, 70, 135, 20);
            g.drawImage(transImage, 6, this.slideY, Graphics.LEFT | Graphics.TOP);
            break;
         case 90:
            g.setClip(6, 30, 135, 20);
            g.drawImage(transImage, 6, 30, Graphics.LEFT | Graphics.TOP);
            g.setClip(6, 50, 135, 20);
            g.drawImage(transImage, 6, 50, Graphics.LEFT | Graphics.TOP);
            g.setClip(6, 70, 135, 20);
            g.drawImage(transImage, 6, 70, Graphics.LEFT | Graphics.TOP);
            g.setClip(6, 90, 135, 20);
            g.drawImage(transImage, 6, this.slideY, Graphics.LEFT | Graphics.TOP);
            break;
         case 110:
            g.setClip(6, 30, 135, 20);
            g.drawImage(transImage, 6, 30, Graphics.LEFT | Graphics.TOP);
            g.setClip(6, 50, 135, 20);
            g.drawImage(transImage, 6, 50, Graphics.LEFT | Graphics.TOP);
            g.setClip(6, 70, 135, 20);
            g.drawImage(transImage, 6, 70, Graphics.LEFT | Graphics.TOP);
            g.setClip(6, 90, 135, 20);
            g.drawImage(transImage, 6, 90, Graphics.LEFT | Graphics.TOP);
            g.setClip(6, 110, 135, 20);
            g.drawImage(transImage, 6, this.slideY, Graphics.LEFT | Graphics.TOP);
            break;
         case 130:
            g.setClip(6, 30, 135, 20);
            g.drawImage(transImage, 6, 30, Graphics.LEFT | Graphics.TOP);
            g.setClip(6, 50, 135, 20);
            g.drawImage(transImage, 6, 50, Graphics.LEFT | Graphics.TOP);
            g.setClip(6, 70, 135, 20);
            g.drawImage(transImage, 6, 70, Graphics.LEFT | Graphics.TOP);
            g.setClip(6, 90, 135, 20);
            g.drawImage(transImage, 6, 90, Graphics.LEFT | Graphics.TOP);
            g.setClip(6, 110, 135, 20);
            g.drawImage(transImage, 6, 110, Graphics.LEFT | Graphics.TOP);
            g.setClip(6, 130, 135, 20);
            g.drawImage(transImage, 6, this.slideY, Graphics.LEFT | Graphics.TOP);
      }
      
      g.setClip(0, 0, width, height);
      // The bottom edge is the scroller image mirrored.
      dg.drawImage(menuScrollerImage, 6, this.slideY + 20, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_VERTICAL);
      if (this.slideY < 130) {
         this.slideY += 20;
      } else {
         this.slideY = 130;
         this.menuReady = true;
      }
      
   }
   
   final void drawInstructions(Graphics g) {
      this.drawBackground(g);
      g.setClip(43, 5, 83, 9);
      g.drawImage(menuTextImage, 39, -130, Graphics.LEFT | Graphics.TOP);
      g.setClip(0, 0, width, height);
      g.setColor(this.textColor);
      g.setFont(this.font);
      int firstLine = this.page * this.linesPerPage;
      int lastLine;
      if (this.page * this.linesPerPage + this.linesPerPage < this.instructionsText.length) {
         lastLine = firstLine + this.linesPerPage;
      } else {
         lastLine = this.instructionsText.length;
      }
      
      int row = 0;
      
      int line;
      for (line = this.page * this.linesPerPage; line < lastLine; ++line) {
         this.drawText(this.instructionsText[line], 9, 30 + row * 13, g, 1);
         ++row;
      }
      
      // The scroller arrow uses one of two source offsets, depending on whether the last page is
      // showing.
      if (lastLine == this.instructionsText.length) {
         g.setClip(88, 197, 10, 9);
         g.drawImage(scrollerImage, 88, 197, Graphics.LEFT | Graphics.TOP);
         g.setClip(0, 0, width, height);
      } else {
         g.setClip(88, 197, 10, 9);
         g.drawImage(scrollerImage, 77, 197, Graphics.LEFT | Graphics.TOP);
         g.setClip(0, 0, width, height);
      }
      
      g.setClip(144, 199, 28, 7);
      g.drawImage(menuTextRedImage, 4, 199, Graphics.LEFT | Graphics.TOP);
      g.setClip(0, 0, width, height);
      // Page count is length / linesPerPage + 1, here 21 / 12 + 1 = 2, so the footer reads "1/2"
      // or "2/2".
      this.drawText((this.page + 1) + "/" + (this.instructionsText.length / this.linesPerPage + 1), 2, height - 9, g, 1);
   }
   
   final void drawAbout(Graphics g) {
      int lineY = 0;
      this.drawBackground(g);
      g.setClip(70, 5, 74, 9);
      g.drawImage(menuTextImage, 46, -220, Graphics.LEFT | Graphics.TOP);
      g.setClip(0, 0, width, height);
      g.setColor(this.textColor);
      g.setFont(this.font);
      
      for(int line = 0; line < this.aboutText.length; ++line) {
         this.drawText(this.aboutText[line], 24, 36 + lineY, g, 1);
         lineY += 15;
      }
      
      g.setClip(144, 199, 28, 7);
      g.drawImage(menuTextRedImage, 4, 199, Graphics.LEFT | Graphics.TOP);
   }
   
   /**
    * Exit confirmation for screen 9. In keyPressed, the left soft key saves settings and quits,
    * and the right soft key returns to the main menu.
    */
   final void drawResetConfirm(Graphics g) {
      drawBackground(g);
      g.setClip(67, 3, 42, 10);
      g.drawImage(menuTextImage, 43, -239, Graphics.LEFT | Graphics.TOP);
      this.drawText("Are you sure ?", 40, 100, g, 1);
      g.setClip(4, 199, 21, 7);
      g.drawImage(menuTextRedImage, -192, 199, Graphics.LEFT | Graphics.TOP);
      g.setClip(152, 199, 14, 7);
      g.drawImage(menuTextRedImage, -65, 199, Graphics.LEFT | Graphics.TOP);
   }
   
   /**
    * The header uses font strip 0 and the rows use strip 1, 15 pixels apart starting at y 78.
    * Names and scores come from the arrays loadScores fills.
    */
   final void drawHighScores(Graphics g) {
      drawBackground(g);
      g.setClip(52, 5, 74, 9);
      g.drawImage(menuTextImage, 44, -94, Graphics.LEFT | Graphics.TOP);
      g.setClip(0, 0, width, height);
      g.setColor(255, 0, 0);
      g.setFont(this.font);
      this.drawText("NAME", 30, 50, g, 0);
      this.drawText("SCORE", 100, 50, g, 0);
      g.setColor(255, 255, 255);
      
      for (int i = 0; i < this.highScoreNames.length; ++i) {
         this.drawText(this.highScoreNames[i], 30, 63 + (i + 1) * 15, g, 1);
         this.drawText(highScores[i], 106, 63 + (i + 1) * 15, g, 1);
      }
      
      g.setClip(144, 199, 28, 7);
      g.drawImage(menuTextRedImage, 4, 199, Graphics.LEFT | Graphics.TOP);
   }
   
   /**
    * The cursor shows while cursorTick is below 15 and the name is shorter than 5 letters. The
    * counter resets at 30, so the cursor blinks with a period of about 30 paints. Its x position
    * comes from the system font's width of the name.
    */
   public final void drawNameEntry(Graphics g) {
      drawBackground(g);
      g.setClip(52, 5, 74, 9);
      g.drawImage(menuTextImage, 44, -94, Graphics.LEFT | Graphics.TOP);
      g.setClip(0, 0, width, height);
      this.drawText("Enter your name", 40, 60, g, 1);
      g.setColor(170, 170, 170);
      g.fillRect(40, 80, 100, 16);
      g.setColor(255, 255, 255);
      g.drawRect(39, 79, 102, 18);
      g.setColor(255, 0, 0);
      g.drawRect(40, 80, 100, 16);
      g.setColor(255, 255, 255);
      this.drawText(playerName, 43, 84, g, 1);
      if (this.cursorTick < 15 && playerName.length() < 5) {
         g.drawString(" |", 43 + this.font.stringWidth(playerName) - 1, 82, Graphics.LEFT | Graphics.TOP);
      } else if (this.cursorTick >= 30) {
         this.cursorTick = 0;
      }
      
      ++this.cursorTick;
      g.setClip(4, 199, 35, 7);
      g.drawImage(menuTextRedImage, 4, 199, Graphics.LEFT | Graphics.TOP);
      g.setClip(130, 199, 42, 7);
      g.drawImage(menuTextRedImage, 95, 199, Graphics.LEFT | Graphics.TOP);
   }
   
   /**
    * Does nothing for an empty name. Otherwise it stores GameplayScreen.score with details 0,
    * refreshes the table, plays the high-score sound and shows the high-score screen.
    */
   final void submitName() {
      if (playerName.length() >= 1) {
         saveScore(playerName, 0, GameplayScreen.score);
         this.hasHighScores();
         soundManager.playHiscore();
         screen = 5;
      }
   }
   
   /**
    * Maps a key on the name entry screen to an edit: -8 deletes the last letter, the right soft
    * key submits, and the left soft key clears. Digits 2 to 9 pass their letter group to
    * appendChar along with the index of the group's last letter (2 for three letters, 3 for four).
    * Other keys leave the name unchanged.
    */
   public final void typeKey(int key) {
      // Reset so only the digit keys below set a letter group.
      keyChars = null;
      
      switch (key) {
         case -8:
         // Delete last character
            if (playerName.length() > 0) {
               // An empty name stays empty; only a non-empty name loses its last letter.
               playerName = playerName.substring(0, playerName.length() - 1);
            }
            // The next press appends, even of the key that gave the deleted letter.
            lastKeyCode = 0;
            break;
         case -7:
         // Submit name
            submitName();
            break;
         case -6:
         // Clear all
            playerName = "";
            // lastKeyCode is kept here, but appendChar treats an empty name as a fresh append, so
            // clearing needs no reset.
            break;
         case KEY_NUM2:
            keyChars = "abc";
            appendChar(key, 2);
            break;
         case KEY_NUM3:
            keyChars = "def";
            appendChar(key, 2);
            break;
         case KEY_NUM4:
            keyChars = "ghi";
            appendChar(key, 2);
            break;
         case KEY_NUM5:
            keyChars = "jkl";
            appendChar(key, 2);
            break;
         case KEY_NUM6:
            keyChars = "mno";
            appendChar(key, 2);
            break;
         case KEY_NUM7:
            keyChars = "pqrs";
            appendChar(key, 3);
            break;
         case KEY_NUM8:
            keyChars = "tuv";
            appendChar(key, 2);
            break;
         case KEY_NUM9:
            keyChars = "wxyz";
            appendChar(key, 3);
      }
      
   }
   
   /**
    * Multi-tap entry: pressing the same key again within 1000 ms replaces the last letter with the
    * next one in keyChars, wrapping after index count. Otherwise the group's first letter is
    * appended if the name is shorter than 5. For example, pressing 2 four times quickly gives A,
    * B, C and then A again, as charIndex goes 0, 1, 2, 0 with count 2.
    */
   public final void appendChar(int key, int count) {
      // Multi-tap input: repeated presses of a key within a second cycle the last letter
      if (playerName.length() > 5) {
         return;
      }
      
      // Elapsed time is measured before lastKeyTime is updated, so it is the gap since the
      // previous press.
      long elapsed = System.currentTimeMillis() - lastKeyTime;
      lastKeyTime = System.currentTimeMillis();
      
      if (lastKeyCode == key) {
         // A slow repeat, or a repeat on an empty name, starts a new letter instead of cycling.
         if (elapsed > 1000L || playerName.length() == 0) {
            if (playerName.length() < 5) {
               charIndex = 0;
               playerName = playerName + keyChars.charAt(charIndex);
            }
         } else {
            if (charIndex < count) {
               ++charIndex;
            } else {
               charIndex = 0;
            }
            
            playerName = playerName.substring(0, playerName.length() - 1) + keyChars.charAt(charIndex);
         }
      } else if (playerName.length() < 5) {
         charIndex = 0;
         playerName = playerName + keyChars.charAt(charIndex);
      }
      
      lastKeyCode = key;
      // Stores the name upper-case; drawText also case-folds when drawing.
      playerName = playerName.toUpperCase();
   }
   
   // Immediate application termination
   final void quit() {
      // Exits through the midlet without saving; the exit confirmation saves settings before
      // calling this.
      this.midlet.exitApp();
   }
   
   // Trigger garbage collection
   final void collectGarbage() {
      // Called after the title and logo images are dropped so their memory can be reclaimed before
      // the menu.
      Runtime.getRuntime().gc();
      System.gc();
   }
   
   // Check whether any high score entry has been filled in
   final boolean hasHighScores() {
      // Reads the five score records and returns true at the first whose name field is not
      // "-----". Any exception, such as a missing record or a record without ';', makes it return
      // false.
      try {
      this.scoreStore = RecordStore.openRecordStore(this.recordStoreName, true);

         for(int i = 0; i < maxScores; ++i) {
         String encodedRecord = new String(this.scoreStore.getRecord(i + 1));
            int separatorIndex = encodedRecord.indexOf(";");
            String name = encodedRecord.substring(0, separatorIndex);
         if (!name.equals("-----")) {
            this.scoreStore.closeRecordStore();
            return true;
         }
      }
      
      this.scoreStore.closeRecordStore();
      } catch (Exception ex) {
      System.out.println("Excpn in cjk reset possible " + ex);
         return false;
      }
      
   return false;
   }
   
   /**
    * Dispatches each key press on the current screen. Codes -1 to -4 are the FullCanvas up, down,
    * left and right arrow keys, and -5 is the select key. Menu moves wrap: up from row 0 goes to
    * the last row.
    */
   protected final void keyPressed(int keyCode) {
      int gameAction = getGameAction(keyCode);
      
      switch (screen) {
         case 1:
            // Leaving the title drops the logo and title images and requests garbage collection
            // before showing the main menu.
            if (keyCode == -5 || keyCode == this.leftSoftKey) {
               this.logoImage = null;
               this.titleImage = null;
               this.collectGarbage();
               soundManager.stopAll();
               screen = 2;
               this.selection = 0;
            }
            break;
            
         case 2:
            if (keyCode == -1) {
               if (this.selection > 0) {
                  --this.selection;
               } else {
                  this.selection = 4;
               }
            } else if (keyCode == -2) {
               if (this.selection < 4) {
                  ++this.selection;
               } else {
                  this.selection = 0;
               }
            } else if (keyCode == -3) {
               // Volume changes by 10 only on the Sound row while sound is 0, and stays within 20
               // to 100. applyVolume runs on every left or right press either way.
               if (this.selection == 1 && sound == 0 && SoundPlayer.volume > 20) {
                  SoundPlayer.volume -= 10;
               }
               soundManager.applyVolume();
            } else if (keyCode == -4) {
               if (this.selection == 1 && sound == 0 && SoundPlayer.volume < 100) {
                  SoundPlayer.volume += 10;
               }
               soundManager.applyVolume();
            } else if (keyCode == this.rightSoftKey) {
               soundManager.stopAll();
               screen = 9;
            } else if (keyCode == -5 || keyCode == this.leftSoftKey) {
               switch (this.selection) {
                  case 0:
                     // New Game goes through loading screen 50, where drawLoading starts the game.
                     screen = 50;
                     break;
                  case 1:
                     if (sound == 0) {
                        sound = 1;
                     } else {
                        sound = 0;
                     }
                     soundManager.applyVolume();
                     break;
                  case 2:
                     this.page = 0;
                     screen = 6;
                     break;
                  case 3:
                     // Reloads the store before the table is shown.
                     this.hasHighScores();
                     soundManager.playHiscore();
                     screen = 5;
                     break;
                  case 4:
                     screen = 7;
               }
            }
            break;
            
         case PAUSE:
            if (keyCode == -1) {
               if (this.selection > 0) {
                  --this.selection;
               } else {
                  this.selection = 2;
               }
            } else if (keyCode == -2) {
               if (this.selection < 2) {
                  ++this.selection;
               } else {
                  this.selection = 0;
               }
            } else if (keyCode == -3) {
               if (this.selection == 1 && sound == 0 && SoundPlayer.volume > 20) {
                  SoundPlayer.volume -= 10;
               }
               soundManager.applyVolume();
            } else if (keyCode == -4) {
               if (this.selection == 1 && sound == 0 && SoundPlayer.volume < 100) {
                  SoundPlayer.volume += 10;
               }
               soundManager.applyVolume();
            } else if (keyCode == -5 || keyCode == this.leftSoftKey) {
               switch (this.selection) {
                  case 0:
                     // Resume stages and writes the settings, which storeSettings then reloads,
                     // before play continues.
                     this.setSettings(sound, synop, SoundPlayer.volume);
                  this.storeSettings(this.settings);
                     soundManager.applyVolume();
                     screen = RUNNING;
                     break;
                  case 1:
                     if (sound == 0) {
                        sound = 1;
                     } else {
                        sound = 0;
                     }
                     break;
                  case 2:
                     this.selection = 0;
                     // Leaving to the main menu saves settings the same way Resume does.
                     this.setSettings(sound, synop, SoundPlayer.volume);
                  this.storeSettings(this.settings);
                     soundManager.applyVolume();
                     screen = 2;
               }
            }
            break;
            
         case 5:
            if (keyCode == this.rightSoftKey) {
               this.selection = 0;
               soundManager.stopAll();
               screen = 2;
            }
            break;
         case 6:
            if (keyCode != -1 && keyCode != KEY_NUM2) {
               // Up or key 2 turns back a page. Down or key 8 turns forward while page < length /
               // linesPerPage, which is 21 / 12 = 1, giving pages 0 and 1.
               if ((keyCode == -2 || keyCode == KEY_NUM8) && this.page < this.instructionsText.length / this.linesPerPage) {
                  // The break skips the right-soft-key test for a page-forward key.
                  ++this.page;
                  break;
               }
               
               if (keyCode == this.rightSoftKey) {
                  this.selection = 0;
                  screen = 2;
               }
            } else if (this.page > 0) {
               --this.page;
            }
            break;
         case 7:
            if (keyCode == this.rightSoftKey) {
               this.selection = 0;
               screen = 2;
            }
            break;
         case RUNNING:
            if (keyCode == this.rightSoftKey) {
               if (GameplayScreen.state == 1) {
                  soundManager.stopAll();
                  // While a prompt is active and the camera has not stopped, the key is dropped
                  // entirely and the game never sees it.
                  if (game.promptActive && !game.cameraStopped) {
                    return;
                  }
                  
                  screen = PAUSE;
               } else if (GameplayScreen.state == 4) {
                  soundManager.stopAll();
                  screen = 2;
               }
            }
            
            // The key is passed to the game even after a switch to the pause menu or main menu
            // above.
            game.handleKey(keyCode, gameAction);
            break;
         case 9:
            if (keyCode == this.leftSoftKey) {
               // Settings are written before quitting, so a change made in the menus survives the
               // exit.
               this.setSettings(sound, synop, SoundPlayer.volume);
               this.storeSettings(this.settings);
               this.quit();
            } else if (keyCode == this.rightSoftKey) {
               this.selection = 0;
               screen = 2;
            }
            break;
         case 10:
            this.typeKey(keyCode);
            break;
         case INTRO:
            if (keyCode == this.rightSoftKey) {
               // The right soft key skips the intro to the title screen.
               screen = 1;
               return;
            }
            break;
      }
      
   }
   
   /**
    * Fills settings in the record order loadSettings expects: record 1 is sound, 2 is synop and 3
    * is volume.
    */
   public final void setSettings(int s, int syn, int v) {
      this.settings[0] = s;
      this.settings[1] = syn;
      this.settings[2] = v;
   }
   
   protected final void keyReleased(int keyCode) {
      if (screen == RUNNING) {
         // During gameplay, each key release is passed to the game with its key code.
         game.onPause(keyCode);
      }
   }
   
   /**
    * Loops until an exception. On the splash screen it first runs one loading step, then requests
    * a repaint and waits on this object for the rest of the 125 ms period; for example, 5 ms spent
    * gives a 120 ms wait. If the period is already used up, it only yields.
    */
   public final void run() {
      try {
         while (true) {
            if (screen == SPLASH) {
               this.loadNextResource();
            }
            
            this.frameStart = System.currentTimeMillis();
            this.repaint();
            this.frameEnd = System.currentTimeMillis();
            this.frameTime = this.frameEnd - this.frameStart;
            if (this.frameTime < this.frameDelay) {
               synchronized(this) {
                  this.wait(this.frameDelay - this.frameTime);
               }
            } else {
               Thread.yield();
            }
         }
      } catch (Exception ex) {
         log("App exception: " + ex);
         ex.printStackTrace();
      }
   }
   
   static final void log(String msg) {
      System.out.println(msg);
   }
   
   public static final int randomInt(int min, int max) {
      // Returns a value from min to max inclusive. The unsigned shift makes the random int
      // non-negative, and the remainder by max - min + 1 picks the offset, so randomInt(1, 6)
      // returns 1 + n % 6. Requires max >= min.
      return min + Math.abs(random.nextInt() >>> 1) % (max - min + 1);
   }
   
   /**
    * Score store first, then settings; loadSettings must follow ensureSettings so the three
    * records exist when they are read.
    */
   final void initStores(String recordStoreName, String settingsStoreName) {
      this.recordStoreName = recordStoreName;
      this.settingsStoreName = settingsStoreName;
      this.ensureRecords();
      this.ensureSettings();
      this.loadSettings();
   }
   
   /**
    * Adds five default records when the score store holds fewer than five, then loads the table.
    * The finally block loads it even when opening fails and the catch returns.
    */
   public final void ensureRecords() {
      int i = 0;

      try {
         this.scoreStore = RecordStore.openRecordStore(this.recordStoreName, true);
         
         if (this.scoreStore.getNumRecords() < maxScores) {
            for(i = 0; i < maxScores; ++i) {
               // Each record is "name;details;score" as bytes, for example "-----;0;0".
               byte[] record = (this.defaultNames[i] + ";" + this.defaultDetails[i] + ";" + this.defaultScores[i]).getBytes();
               this.scoreStore.addRecord(record, 0, record.length);
            }
         }
         
         this.scoreStore.closeRecordStore();
      } catch (Exception ex) {
         log("error in load records" + ex);
         return;
      } finally {
         this.loadScores();
      }
   }
   
   /**
    * Record ids 1 to 5 map to table rows 0 to 4. Each record is split at its first two semicolons,
    * so "-----;0;0" gives name "-----", details "0" and score "0". A failure is logged and leaves
    * any rows not yet read as they were.
    */
   public final void loadScores() {
   String[] records = new String[maxScores];
      
      try {
         this.scoreStore = RecordStore.openRecordStore(this.recordStoreName, true);
         
         for(int i = 0; i < maxScores; ++i) {
            records[i] = new String(this.scoreStore.getRecord(i + 1));
            int separator = records[i].indexOf(";");
            this.highScoreNames[i] = records[i].substring(0, separator);
            records[i] = records[i].substring(separator + 1, records[i].length());
            separator = records[i].indexOf(";");
            this.highScoreDetails[i] = records[i].substring(0, separator);
            records[i] = records[i].substring(separator + 1, records[i].length());
            highScores[i] = records[i];
         }
         
         this.scoreStore.closeRecordStore();
      } catch (Exception ex) {
         log("error in database opening");
      }
      
   }
   
   /**
    * Seeds the settings store with defaultSettings when it has no records.
    */
   public final void ensureSettings() {
      try {
         this.settingsStore = RecordStore.openRecordStore(this.settingsStoreName, true);
         
         if (this.settingsStore.getNumRecords() < 1) {
            this.saveSettingsRecord(this.defaultSettings);
         }
         
         this.settingsStore.closeRecordStore();
      } catch (Exception ex) {
         log(" error in loadSetings   ");
      }
      
   }
   
   /**
    * Appends each value as its own record holding a 4-byte big-endian int, so the defaults {0, 3,
    * 100} become records 1, 2 and 3. The caller must have settingsStore open, as ensureSettings
    * does. reset empties the buffer so each record holds a single int.
    */
   public final void saveSettingsRecord(int[] values) {
      try {
         ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
         DataOutputStream dataStream = new DataOutputStream(byteStream);
         
         for(int i = 0; i < values.length; ++i) {
            dataStream.writeInt(values[i]);
            dataStream.flush();
            byte[] bytes = byteStream.toByteArray();
            this.settingsStore.addRecord(bytes, 0, bytes.length);
            byteStream.reset();
         }
         
         byteStream.close();
         dataStream.close();
      } catch (Exception ex) {
         log("error in load Stream      " + ex);
      }
      
   }
   
   /**
    * Reads each settings record into a 10-byte buffer and parses an int from its first four bytes.
    * Record i fills values[i - 1], so record 1 is sound, 2 is synop and 3 is volume.
    */
   public final void loadSettings() {
      try {
         this.settingsStore = RecordStore.openRecordStore(this.settingsStoreName, true);
         byte[] buffer = new byte[10];
         int[] values = new int[settingsCount];
         ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
         DataInputStream dataStream = new DataInputStream(byteStream);
         
         for(int i = 1; i <= this.settingsStore.getNumRecords(); ++i) {
            this.settingsStore.getRecord(i, buffer, 0);
            values[i - 1] = dataStream.readInt();
            // Rewinds the reader to the start of the shared buffer, ready for the next record.
            byteStream.reset();
         }

         sound = (byte) values[0];
         synop = (byte) values[1];
         SoundPlayer.volume = values[2];
         // A stored volume of 0 is read back as 100.
         if (SoundPlayer.volume == 0) {
            SoundPlayer.volume = 100;
         }

        System.out.println("Sound " + sound + "Synop:" + synop + " " + SoundPlayer.volume);
      
         byteStream.close();
         dataStream.close();
         this.settingsStore.closeRecordStore();
      } catch (Exception ex) {
        System.out.println(" error in getSettings " + ex);
      }
   }
   
   /**
    * Overwrites records 1 to 3 in place, one 4-byte int each. It then calls loadSettings so sound,
    * synop and SoundPlayer.volume match what was stored, including the rule that turns volume 0
    * into 100.
    */
   public final void storeSettings(int[] values) {
      try {
         this.settingsStore = RecordStore.openRecordStore(this.settingsStoreName, true);
         ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
         DataOutputStream dataStream = new DataOutputStream(byteStream);
         
         for(int i = 0; i < values.length; ++i) {
            System.out.println("sdata 0 " + values[0] + "1 " + values[1] + "2 " + values[2]);
            dataStream.writeInt(values[i]);
            dataStream.flush();
            byte[] bytes = byteStream.toByteArray();
            this.settingsStore.setRecord(i + 1, bytes, 0, bytes.length);
            byteStream.reset();
         }
         
         byteStream.close();
         dataStream.close();
         this.settingsStore.closeRecordStore();
      } catch (Exception ex) {
         log("error in store Settings" + ex);
      }
      
      this.loadSettings();
   }
   
   /**
    * Pads the name to 5 letters with spaces ("AB" becomes "AB   ") and reloads the table so the
    * shift uses current rows. It then finds the first row whose score is not above the new one, so
    * a tie puts the new entry above the old. Example: with scores 500, 300, 100, 0, 0 and a new
    * 200, rows 0 and 1 are skipped, rows 2 and 3 move to records 4 and 5, the old fifth row drops,
    * and record 3 gets the new entry. A score below all five writes nothing.
    */
   public final void saveScore(String playerName, int details, int score) {
      for(int i = playerName.length(); i < 5; ++i) {
         playerName = playerName + " ";
      }
      
      this.loadScores();
      
      try {
         this.scoreStore = RecordStore.openRecordStore(this.recordStoreName, true);
         
         for(int slot = 0; slot < maxScores; ++slot) {
            // A score field that is not a number throws here; the catch logs it and the finally
            // reloads the table.
            if (score < Integer.valueOf(highScores[slot]).intValue()) {
               continue;
            } else {
               // Shift lower entries down one place, then insert the new score
               int lower;
               // Copies come from the arrays loaded above, not from the store, so writing in
               // increasing order never overwrites a row before it has been copied.
               for(lower = slot + 1; lower < maxScores; ++lower) {
                  byte[] record = (this.highScoreNames[lower - 1] + ";" + this.highScoreDetails[lower - 1] + ";" + highScores[lower - 1]).getBytes();
                  this.scoreStore.setRecord(lower + 1, record, 0, record.length);
               }
               
               byte[] record = (playerName + ";" + details + ";" + score).getBytes();
               this.scoreStore.setRecord(slot + 1, record, 0, record.length);
               // Pushes slot past maxScores so the outer loop stops after a single insert.
               slot = maxScores + 1;
            }
         }
         
         this.scoreStore.closeRecordStore();
         this.loadScores();
      } catch (Exception ex) {
         log("Errror in save records" + ex);
      } finally {
         this.loadScores();
      }
      
   }
}
