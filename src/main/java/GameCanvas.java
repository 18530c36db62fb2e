/*
 * Runs the whole game on one canvas. A worker thread started by start() loops over frames: it
 * measures the elapsed milliseconds, calls updateState() for input, forces a synchronous paint(),
 * then waits out the rest of a 20 ms frame. The integer state picks the screen, and several timed
 * transitions advance inside paint() from frameTime. Key callbacks only set the keyHeld and
 * keyUpFlags arrays, which the loop reads later. During play the board is a 10 by 16 grid of
 * 13-pixel cells read from a level text resource into levelMap; static tiles are drawn once into
 * an off-screen buffer, and the player pushes fish sprites onto target cells.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game canvas yang juga bertindak sebagai game loop ( & render loop )
 */
final class GameCanvas extends Canvas implements CommandListener, Runnable {

	/**
	 * Game State
	 * 
	 */
	private int state = 0;

	/**
	 * Sub state untuk kembali ke game setelah show pause menu
	 * 
	 */
	public int savedState = 0;

	/**
	 *	Pressed keys for direction key buffering support
	 * 
	 */
	public boolean keyHeld[] = new boolean[7];

	/**
	 * Both arrays share one index layout set by keyPressed and keyReleased: 0 star, 1 pound, 2
	 * left, 3 right, 4 up, 5 down, 6 fire or 5. keyHeld is true while a key is down. keyUpFlags
	 * becomes true on release and false on the next press, and readers clear it after acting so
	 * one release triggers one action.
	 */
	public boolean keyUpFlags[] = new boolean[7];

	/**
	 * run() reads quitRequested on this object to end its loop and calls quit() on it afterward.
	 */
	private final BusyFishMIDlet midlet;
	/**
	 * Passed to AlertHelper.showMessage for menu action 4.
	 */
	private final Display display;
	/**
	 * Timestamp of the previous frame in milliseconds; start() and finishLevel() reset it to now
	 * so the next frameTime is measured from that point.
	 */
	private long lastTime;
	/**
	 * The loop thread compares itself with this field every frame, so stop() setting it to null
	 * ends the loop; volatile makes that write visible to the loop thread.
	 */
	private volatile Thread thread = null;
        
        /**
         * Time variables
         */
	private long frameTime;
	
        /**
         * Game logic
         */
        private boolean paused = false, pauseKeyLatch = false;
	
        /**
         * Graphics stuff
         */
        public Image buffer, tile, publisherLogo, titleImage, frameImage, tilesetImage, playerImage;
	/**
	 * Solid black screen-sized image made in initGame; drawBackground fills black itself while
	 * this is still null.
	 */
	private Image background = null;
	public Font smallFont, largeFont, mediumFont;

        /**
         * State specific
         */
        private long logoTimer = 0, levelTimer = 0, levelEndTimer = 0, gameOverTimer = 0,
			titleTimer = 0, blinkTimer = 0;
	
        /**
         * Visibility of the blinking text, flipped every 500 ms through blinkTimer, which
         * drawTitle and drawBlinkText share.
         */
        private boolean blinkOn = true;
	
        /**
         * Slot 2 is rewritten between strings 29 and 30 to follow progress.soundOn; the other
         * labels stay fixed.
         */
        private String menuItems[] = { Strings.getString(0),
		Strings.getString(1),
		Strings.getString(29),
		Strings.getString(3),
		Strings.getString(4),
		Strings.getString(5),
		Strings.getString(6),
	};
	private Menu menu;

	public MidiPlayer sound;

	/**
	 * Y of the first credits line; paint lowers it by one pixel per frame in state 10.
	 */
	private int creditsY;
        
        public ProgressBar progressBar;
        /**
         * Pixel rectangle of the cell grid; setupBoard replaces these defaults with values
         * relative to offsetX and offsetY.
         */
        public Bounds playArea = new Bounds(0, 0, 176, 208);
        
        /**
         * Level specific
         */
        private int level;
        
        /**
         * Designed Dpad support
         * 
         */
        private boolean actionDone[] = new boolean[5];
        
        /**
         * Top-left corner of the centered 176 by 208 layout, computed in initGame; negative on
         * screens smaller than that.
         */
        public int offsetX = 0, offsetY = 0;

	/**
	 * Level status
	 */
	private boolean levelStarted = false;
	/**
	 * player walks the grid; tileSprite is reused to stamp every cell into buffer; selectedFish is
	 * the fish pushed by the last move, or null when that move pushed none; fishes holds one
	 * sprite per fish cell of the map.
	 */
	SlidingSprite player;
	TweenSprite tileSprite;
	TweenSprite selectedFish;
	Vector fishes;
	
	/**
	 * Persistent settings: the highest unlocked level and the sound switch.
	 */
	public SettingsStore progress;

	/**
	 * Player start cell as column then row; loadMap overwrites it from the lines after the 16 map
	 * rows.
	 */
	private char[] startPos = { 5, 8 };
	/**
	 * Indexed [row][column]. Each cell holds a digit value: 1 marks a target cell, 2 a rock, 3 a
	 * fish start, and anything else is drawn as plain tile 0.
	 */
	private char [][] levelMap = new char[16][10];
	
	/**
	 * The scene for level selection
	 * 
	 */
	LevelChooser levelChooser;
	
	/**
	 * Constructor
	 * 
	 * @param midlet
	 * @param display
	 */
	public GameCanvas(final BusyFishMIDlet midlet, final Display display) {
		// layar pendek: gunakan mode fullscreen
		if(getHeight() <= 182)
			setFullScreenMode(true);

		smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		repaint();
		largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
				Font.SIZE_MEDIUM);
		mediumFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
				Font.SIZE_LARGE);
		this.midlet = midlet;
		this.display = display;
		this.frameTime = 0;
	}
        
        private void initLayout() {
            setupBoard();
        }

	/**
	 * Called once from start() before the loop thread exists. The order matters: buffer must exist
	 * before initLayout draws into it, and offsetX and offsetY must be set before the progress bar
	 * and setupBoard place things relative to them.
	 */
	private void initGame() {
		// create progress data.
		progress = new SettingsStore();

		sound = new MidiPlayer();
		sound.play("/music.mid");

        // load image
		publisherLogo = BusyFishMIDlet.loadImage("condetsoft");
		
		titleImage = BusyFishMIDlet.loadImage("title");
		
		// load map tile
		tile = BusyFishMIDlet.loadImage("tile");
		frameImage = BusyFishMIDlet.loadImage("frame");
		tilesetImage = BusyFishMIDlet.loadImage("tilesets");
		playerImage = BusyFishMIDlet.loadImage("player");

		createBackground(getWidth(), getHeight());
		createBuffer(getWidth(), getHeight());
		
		// Centers the 176 by 208 layout; on a 240 by 320 screen this gives offsetX = 32 and
		// offsetY = 56.
		offsetX = (getWidth() - 176) / 2;
		offsetY = (getHeight() - 208) / 2;
		
        progressBar = new ProgressBar(offsetX + 6, offsetY + 6, 30, 6, 255, 255, 255, 255, 0, 0, 3);
        initLayout();
        
        // The menu spans the whole screen, not just the centered layout.
        menu = new Menu(menuItems, 7, new Bounds(0, 0, getWidth(), getHeight()), smallFont);
        levelChooser = new LevelChooser(this);
        for (int i = 0; i < 5; ++i)
        	actionDone[i] = false;
	}

	/**
	 * Both helpers make a screen-sized image filled black; background is never drawn on again,
	 * while buffer later receives the board tiles.
	 */
	private void createBackground(int w, int h) {
		background = Image.createImage(w, h);
		Graphics g = background.getGraphics();
		g.setColor(0x000000);
		g.fillRect(0, 0, w, h);
	}

	private void createBuffer(int w, int h) {
		buffer = Image.createImage(w, h);
		Graphics g = buffer.getGraphics();
		g.setColor(0x000000);
		g.fillRect(0, 0, w, h);
	}

	/**
	 * Synchronized with stop(). lastTime is set just before the thread starts, so the first
	 * frameTime is a few milliseconds instead of the time since the epoch that a zero lastTime
	 * would give.
	 */
	public final synchronized void start() {
		initGame();
		thread = new Thread(this);
		lastTime = System.currentTimeMillis();
		thread.start();
	}

	/**
	 * Only clears the field; the loop notices on its next check, then releases the sound and quits
	 * the midlet.
	 */
	public final synchronized void stop() {
		thread = null;
	}

	public final void run() {
		final long delay = 20;
        final Thread thisThread = Thread.currentThread();
		// paint shows state 0 until this point; the loop begins with the logo screen.
		state = 1;
		try {
			// Ends when stop() replaces thread or the midlet sets quitRequested.
			while (thisThread == thread && thisThread != null && !midlet.quitRequested) {
				final long timeNow = System.currentTimeMillis();
				// Milliseconds since the previous frame, read by the paint-side timers and by the
				// sprite updates.
				frameTime = timeNow - lastTime;
				// A zero delta would advance nothing, so the clock is read again without updating
				// or painting.
				if (frameTime == 0) {
					continue;
				}
				lastTime = timeNow;
				updateState();
				// serviceRepaints returns only after paint() has run, so the paint-side timers and
				// sprite updates finish before the next frame is measured.
				repaint(0, 0, getWidth(), getHeight());
				serviceRepaints();
				// Sleeps the rest of the 20 ms budget; a 7 ms frame waits 13 ms. wait() needs this
				// object's monitor, hence the synchronized block.
				if (frameTime < delay) {
					synchronized (this) {
						wait(delay - frameTime);
					}
					continue;
				}
				// Frames of 20 ms or longer only yield before the next one.
				if (thisThread != null) {
					Thread.yield();
				}
			}
			// Reached only when the loop exits normally; an InterruptedException returns without
			// releasing sound or calling quit.
			sound.release();
			
			if (midlet != null) {
				midlet.quit();
			}
		} catch (InterruptedException ex) {
			return;
		}
	}

	private void drawBackground(final Graphics g) {
		if (background == null) {
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
		} else {
			g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Metode paint ini pada prinsipnya melakukan tiga hal yaitu: - Draw
	 * background - Draw sprite & items - Draw HUD text tapi tidak menutup
	 * kemungkinan untuk melakukan draw di dalam setiap procedure.
	 * 
	 * @param g
	 */
	public final void paint(final Graphics g) {
		// States: 0 loading text, 1 logo, 2 centered text, 3 title, 4 menu, 5 level intro, 6 play,
		// 7 board then menu, 8 board then next level or credits, 9 controls, 10 credits, 11 level
		// chooser. Timed screens add frameTime to their own timers here.
		switch (state) {
		case 0:
			drawBackground(g);

			drawCenteredText(g, Strings.getString(7), smallFont);
			break;
		case 1:
			drawBackground(g);
			drawFrame(g);
			drawCentered(g, publisherLogo);
			// The logo stays until more than 1000 ms of frameTime have piled up, then state 2
			// follows.
			logoTimer += frameTime;
			if (logoTimer > 1000) {
				state = 2;
				logoTimer = 0;
			}
			break;
		case 2:
			drawBackground(g);
			drawFrame(g);
			drawCenteredText(g, Strings.getString(8), largeFont);

			titleTimer += frameTime;
			if (titleTimer > 1000) {
				showTitle();
				titleTimer = 0;
			}
			break;
		case 3:
			drawBackground(g);
			drawTitle(g);
			break;
		case 4:
			drawBackground(g);
			drawFrame(g);
			
			menu.paint(g);
			break;
		case 5:
			drawBackground(g);
			drawFrame(g);
			
			drawCenteredText(g, Strings.getString(9) + " " + level, largeFont);
			levelTimer += frameTime;
			// Three seconds of intro before play; startLevel has already built the board.
			if (levelTimer > 3000) {
				levelTimer = 0;
				showGame();
			}
			break;
		case 6:
			drawGame(g);
			break;
		case 7:
			drawGame(g);
			// The 3-second timers of states 7 and 8 stand still while paused, so the message stays
			// until the game is resumed.
			if (paused == false) {
				drawCenteredText(g, Strings.getString(10), mediumFont);
				gameOverTimer += frameTime;
				if (gameOverTimer > 3000) {
					gameOverTimer = 0;
					showMenu();
				}
			}
			break;
		case 8:
			drawGame(g);
			if (paused == false) {
				// Level 40 is the last. Completing it shows string 11 and then the credits; any
				// other level shows string 12 and then loads level + 1.
				drawCenteredText(g, level == 40 ? Strings.getString(11) : Strings.getString(12), mediumFont);
				levelEndTimer += frameTime;
				if (levelEndTimer > 3000) {
					levelEndTimer = 0;
					if (level == 40) {
						// showMenu passes levelStarted to the menu as startAtZero, so the menu
						// opened after the credits sees no level in progress.
						levelStarted = false;
						showCredits();
					} else {
						startLevel(level + 1);
					}
				}
			}
			break;
		case 9:
			drawBackground(g);
			drawFrame(g);
			
			drawControls(g);
			break;
		case 10:
			drawBackground(g);
			drawFrame(g);
			
			drawCentered(g, publisherLogo);
			drawCredits(g);
			// Borders are painted after the credits, so lines reaching outside the 176 by 208
			// layout are covered.
			drawBorders(g);
			break;
		case 11:
			drawBackground(g);
			drawFrame(g);
			
			levelChooser.draw(g);
			break;
		}
	}

	/**
	 * Show introdution
	 * 
	 */

	private void showTitle() {
		// Restarts the blink with the prompt visible and drops a fire release left from an earlier
		// screen, so the title is not skipped at once.
		blinkTimer = 0;
		blinkOn = true;
		keyUpFlags[6] = false;

		if (progress.soundOn) {
			sound.startLooping(true);
		}

		state = 3;
	}

	private void showControls() {
		state = 9;
	}

	private void drawTitle(Graphics g) {
		int titleX = (getWidth() - titleImage.getWidth()) / 2;
		int titleY = (getHeight() - titleImage.getHeight()) / 2;
		g.drawImage(titleImage, titleX, titleY,
				Graphics.TOP | Graphics.LEFT);

		if (blinkOn) {
			// The prompt sits at y = 197 inside the layout, close to its bottom edge at 208.
			drawOutlinedText(g, Strings.getString(13), smallFont, getWidth() / 2,
					197 + offsetY);
		}

		// blinkTimer is shared with drawBlinkText; showTitle and pausing reset it.
		blinkTimer += frameTime;
		if (blinkTimer > 500) {
			blinkOn = !blinkOn;
			blinkTimer = 0;
		}
	}

	private void drawBlinkText(Graphics g, String text, Font font) {
		if (blinkOn)
			drawCenteredText(g, text, font);
		blinkTimer += frameTime;
		if (blinkTimer > 500) {
			blinkOn = !blinkOn;
			blinkTimer = 0;
		}
	}

	private void drawCentered(final Graphics g, final Image img) {
		final int w = img.getWidth();
		final int h = img.getHeight();
		g.drawImage(img, (getWidth() - w) / 2, (getHeight() - h) / 2,
				Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Centers text on (cx, cy): a 40-pixel-wide string with a 12-pixel font at (88, 100) starts at
	 * (68, 94). Two dark copies at offsets 0 and 2 with the white copy at 1 between them give a
	 * dark edge on both sides.
	 */
	public static void drawOutlinedText(final Graphics g, final String text, final Font font,
			final int cx, final int cy) {
        int w = font.stringWidth(text) /2;
        int h = font.getHeight() /2;
        int x = cx - w;
        int y = cy - h;
        
		g.setFont(font);

		// shadow and outline
		g.setColor(32, 32, 32);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
		g.setColor(32, 32, 32);
		g.drawString(text, x+2, y+2, Graphics.TOP | Graphics.LEFT);
		g.setColor(255, 255, 255);
		g.drawString(text, x+1, y+1, Graphics.TOP | Graphics.LEFT);
	}
	
	/**
	 * Same three-pass drawing as drawOutlinedText, centered on the whole screen instead of a given
	 * point.
	 */
	private void drawCenteredText(final Graphics g, final String text, final Font font) {
        int x = (getWidth() - font.stringWidth(text)) / 2;
        int y = (getHeight() - font.getHeight()) / 2;
        
		g.setFont(font);

		// shadow and outline
		g.setColor(32, 32, 32);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
		g.setColor(32, 32, 32);
		g.drawString(text, x+2, y+2, Graphics.TOP | Graphics.LEFT);
		g.setColor(255, 255, 255);
		g.drawString(text, x+1, y+1, Graphics.TOP | Graphics.LEFT);
	}
	
	private void drawCredits(Graphics g) {
		String credits[] = { "Busy Fish", "Version 1.0", "", 
				"Design & Programming", "", "", 
				"Arts", "Dewi and Putra", "", 
				"Thanks to", "Lestari & Wahyu K." };
		// Block height is all lines plus 3 pixels between each pair; 11 lines with a 12-pixel font
		// give 11*12 + 3*10 = 162.
		int height = smallFont.getHeight() * credits.length + 3
				* (credits.length - 1);

		int y = creditsY;
		g.setFont(smallFont);
		for (int i = 0; i < credits.length; i++) {
			// A line is drawn only while it overlaps the layout's vertical span; a line whose top
			// is a full font height or more above offsetY, or below offsetY + 208, is skipped.
			if(y > (offsetY - smallFont.getHeight()) && y <= (offsetY + 208)) {
				int x = (getWidth() - smallFont.stringWidth(credits[i])) / 2;
				g.setColor(64, 64, 64);
				g.drawString(credits[i], x, y, Graphics.TOP | Graphics.LEFT);
				g.setColor(255, 255, 255);
				g.drawString(credits[i], x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
			}
			
			y += smallFont.getHeight() + 3;
		}
		// Scrolls one pixel per paint; once the whole block has moved above the top, it starts
		// again from the bottom of the screen.
		creditsY--;
		if (creditsY <= (-height))
			creditsY = this.getHeight();
	}
	
	private void drawControls(Graphics g) {
		String title = Strings.getString(14);
		String controls[] = { Strings.getString(15), "2", "8", "4", "6", "5", "*", "#" };
		String actions[] = { Strings.getString(27), Strings.getString(17), Strings.getString(18),
				Strings.getString(19), Strings.getString(20), Strings.getString(21), Strings.getString(22), Strings.getString(23) }; 
		
		// Used only to center the block vertically.
		int height = smallFont.getHeight() * 11 + 10;
		String s = Strings.getString(15) + "   " + actions[5];
		// Both columns are placed from one sample row, label 15 plus three spaces plus action 5.
		// That row is centered, and every key lines up under the key column and every action under
		// the action column.
		int controlX = (getWidth() - smallFont.stringWidth(s)) / 2;
		int actionX = controlX + smallFont.stringWidth(Strings.getString(15) + "   ");
		int y = (getHeight() - height)/2;
		
		g.setFont(smallFont);
		
		g.setColor(128, 128, 128);
		g.drawString(title, (getWidth() - smallFont.stringWidth(title)) / 2, y, Graphics.TOP | Graphics.LEFT);
		g.setColor(255, 255, 255);
		g.drawString(title, (getWidth() - smallFont.stringWidth(title)) / 2 + 1, y + 1, Graphics.TOP | Graphics.LEFT);
		
		y += smallFont.getHeight() * 2 + 1;
		for (int i = 0; i < controls.length; i++) {
			g.setColor(128, 128, 128);
			g.drawString(controls[i], controlX, y, Graphics.TOP | Graphics.LEFT);
			g.setColor(255, 255, 255);
			g.drawString(controls[i], controlX + 1, y + 1, Graphics.TOP | Graphics.LEFT);
			
			g.setColor(128, 128, 128);
			g.drawString(actions[i], actionX, y, Graphics.TOP | Graphics.LEFT);
			g.setColor(255, 255, 255);
			g.drawString(actions[i], actionX + 1, y + 1, Graphics.TOP | Graphics.LEFT);
			
			y += smallFont.getHeight() + 1;
		}
	}

	/**
	 * Mulai level yang diberikan.
	 * 
	 * @param level
	 */
	
	public final void startLevel(int level) {
		// Clears pause, sets the progress bar to 3, loads the map resource named after the level
		// number (level 3 reads /levels/3.txt), rebuilds the board, and shows the intro of state
		// 5.
		this.level = level;
		this.paused = false;
		this.levelStarted = true;
		
		progressBar.setValue(3);
		levelTimer = 0;
		
		// loadMap must run first, because loadLevel reads levelMap and startPos.
		loadMap("/levels/" + this.level + ".txt");
		loadLevel();
		state = 5;
	}

	private void showCredits() {
		creditsY = this.getHeight();
		state = 10;
	}

	/**
	 * Unlocks the next level only when it is higher than the stored one, so replaying an earlier
	 * level never lowers progress; level 40 unlocks nothing. Saving happens only when the value
	 * changes.
	 */
	private void finishLevel() {
		if (level < 40) {
			int nextLevel = level + 1;
			if (nextLevel > progress.level) {
				progress.level = nextLevel;
				progress.version = 1;

				progress.save();
			}
		}

		levelEndTimer = 0;
		// Runs from drawGame inside paint; resetting lastTime keeps the time spent saving out of
		// the next frameTime.
		lastTime = System.currentTimeMillis();
		state = 8;
	}

	private boolean isGameRunning() {
		return state == 6;
	}


	/**
	 * Update state, dipanggil dari game loop.
	 * 
	 */
	private void updateState() {
		// Screens 3, 9 and 10 leave for the menu on a fire release, not on the press, and consume
		// the flag.
		if (state == 3) {
			// Menggunakan key up sebagai event trigger
			if (keyUpFlags[6]) {
				keyUpFlags[6] = false;
				showMenu();
			}
			return;
		} else if (state == 9) {
			if (keyUpFlags[6]) {
				keyUpFlags[6] = false;
				showMenu();
			}
			return;
		} else if (state == 10) {
			if (keyUpFlags[6]) {
				keyUpFlags[6] = false;
				showMenu();
			}
			return;
		} else if (state == 4) {
			menu.handleInput(this);
			return;
		} else if (state == 11) {
			levelChooser.handleInput();
			return;
		}

		// Star opens the menu from any other state and remembers that state for menu action 0.
		// While star is held the next frames are in state 4 and return above, so savedState is not
		// overwritten with 4.
		if (keyHeld[0]) {
			savedState = state; // Back State
			showMenu();
		}

		// pauseKeyLatch makes a held pound key toggle pause once per press. Pausing stops the
		// music; resuming restarts it only when sound is enabled.
		if (keyHeld[1]) {
			if (pauseKeyLatch == false) {
				pauseKeyLatch = true;
				paused = !paused;
				if (paused == true) {
					blinkTimer = 0;
					blinkOn = true;
					sound.stop();
				} else if (progress.soundOn) {
					sound.startLooping(true);
				}
			}
		} else {
			pauseKeyLatch = false;
		}

        handleInput();
	}

	/**
	 * Acts only in state 6 while unpaused. Each actionDone slot turns a held key into one action
	 * per press: it runs when the key goes down and not again until the key is released. Slots 0
	 * to 3 are left, right, up and down, and slot 4 is fire.
	 */
	private void handleInput() {
		if (state == 6 && paused == false) {
			if (keyHeld[2]) {
				if (!actionDone[0]) {
					moveLeft();
					actionDone[0] = true;
				}
			} else {
				actionDone[0] = false;
			}
			
			if (keyHeld[3]) {
				if (!actionDone[1]) {
					moveRight();
					actionDone[1] = true;
				}
			} else {
				actionDone[1] = false;
			}
			
			if (keyHeld[4]) {
				if (!actionDone[2]) {
					moveUp();
					actionDone[2] = true;
				}
			} else {
				actionDone[2] = false;
			}
			
			if (keyHeld[5]) {
				if (!actionDone[3]) {
					moveDown();
					actionDone[3] = true;
				}
			} else {
				actionDone[3] = false;
			}
			
			// Fire makes both the player and selectedFish apply their targets; it does nothing
			// when the last move pushed no fish.
			if (keyHeld[6]) {
				if (actionDone[4])
					return;

				// player dan fish terpilih bergeser
				
				if (player != null && selectedFish != null) {
					player.applyTarget();
					selectedFish.applyTarget();
				}

				actionDone[4] = true;
			} else {
				actionDone[4] = false;
			}
		}
	}
	
	/**
	 * On screens larger than the layout, paints everything outside the 176 by 208 area black.
	 */
	private void drawBorders(Graphics g) {
		if (getWidth() > 176 || getHeight() > 208) {
        	// draw borders
        	int right = offsetX + 176;
        	int bottom = offsetY + 208;
        	g.setColor(0, 0, 0);
        	g.fillRect(0, 0, offsetX, getHeight());
        	g.fillRect(right, 0, getWidth(), getHeight());
        	g.fillRect(offsetX, 0, right, offsetY);
        	g.fillRect(offsetX, bottom, right, getHeight());
        }
	}

	/**
	 * Draws the playing mode.
	 * 
	 * @param g
	 *            the Graphics object.
	 */
	private synchronized void drawGame(Graphics g) {
		// The win check runs only in state 6; finishLevel moves the game to state 8, so it fires
		// once per level.
		if (isGameRunning()) {
			if (isLevelSolved()) {
				finishLevel();
			}
		}

		// bitblt off-screen image
		g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);

		// Fish and player advance only in state 6, so in states 7 and 8 they are drawn frozen over
		// the static buffer.
		for (int i = 0; i < fishes.size(); ++i) { 
			TweenSprite ts = (TweenSprite) fishes.elementAt(i); 
			
			if (isGameRunning())
				ts.update(frameTime);

			// draw non-background items
			ts.draw(g);
		}
		
		if (isGameRunning())
			player.update(frameTime);
		
		player.draw(g);
		
		if (paused)
			drawBlinkText(g, Strings.getString(24), largeFont);
	}

	private void showMenu() {
		// Tells the menu whether a level is in progress, then resets its selection.
		menu.startAtZero = levelStarted;
		menu.resetSelection();
		
		// A fire release from the previous screen must not pick a menu item.
		keyUpFlags[6] = false;
		// Moves made before the menu opened must not move its selection.
		keyUpFlags[4] = keyUpFlags[5] = false;
		// Item 2 is relabeled from the current sound setting each time the menu opens.
		menuItems[2] = progress.soundOn ? Strings.getString(29)
				: Strings.getString(30);
		state = 4;
	}

	private void showGame() {
		state = 6;
	}

	private void showLevelChooser() {
		levelChooser.resetLevel();
		keyUpFlags[6] = false;
		// Clears fire and left/right flags so the key that led here does not act on the chooser at
		// once.
		keyUpFlags[2] = keyUpFlags[3] = false;
		state = 11;
	}

	/**
	 * @param action
	 *            index item menu yang dipilih
	 */
	public final void onMenuAction(int action) {
		// Case 0 returns to the state saved when star was pressed. Case 1 starts level 1 directly
		// while only level 1 is unlocked, and opens the chooser otherwise. Case 6 only sets
		// quitRequested; run() then leaves its loop and quits.
		switch (action) {
		case 0:
			state = savedState;
			break;
		case 1:
			if (progress.level == 1) {
				startLevel(1);
			} else {
				showLevelChooser();
			}
			break;
		case 5:
			showCredits();
			break;
		case 4:
			AlertHelper.showMessage(display);
			break;
		case 3:
			showControls();
			break;
		case 2:
			// The toggle is saved at once, and item 2's label is swapped so the menu shows the new
			// setting.
			progress.soundOn = !progress.soundOn;
			progress.save();
			if (progress.soundOn) {
				menuItems[2] = Strings.getString(29);
				sound.startLooping(true);
			} else {
				menuItems[2] = Strings.getString(30);
				sound.stop();
			}
			break;
		case 6:
			midlet.quitRequested = true;
			break;
		}
	}

	public final void commandAction(Command c, Displayable d) {
	}

	/**
	 * Handles key events. Menandai tombol yang sedang ditekan.
	 * 
	 * @param keyCode
	 *            the keycode of the event
	 */
	public final void keyPressed(final int keyCode) {
		// getGameAction gives 0 for keys without a game action, and those fall back to the digit
		// keys 2, 4, 5, 6 and 8. Star and pound are checked separately below, whatever their game
		// action.
		switch (getGameAction(keyCode)) {
		case 0:
			// tanpa game action: gunakan tombol angka
			switch (keyCode) {
			case KEY_NUM2:
				keyHeld[4] = true;
				keyUpFlags[4] = false;
				break;
			case KEY_NUM4:
				keyHeld[2] = true;
				keyUpFlags[2] = false;
				break;
			case KEY_NUM5:
				keyHeld[6] = true;
				keyUpFlags[6] = false;
				break;
			case KEY_NUM6:
				keyHeld[3] = true;
				keyUpFlags[3] = false;
				break;
			case KEY_NUM8:
				keyHeld[5] = true;
				keyUpFlags[5] = false;
				break;
			}
			break;
		case Canvas.UP:
			keyHeld[4] = true;
			keyUpFlags[4] = false;
			break;
		case Canvas.LEFT:
			keyHeld[2] = true;
			keyUpFlags[2] = false;
			break;
		case Canvas.RIGHT:
			keyHeld[3] = true;
			keyUpFlags[3] = false;
			break;
		case Canvas.DOWN:
			keyHeld[5] = true;
			keyUpFlags[5] = false;
			break;
		case Canvas.FIRE:
			keyHeld[6] = true;
			keyUpFlags[6] = false;
			break;
		}

		if (keyCode == KEY_STAR) {
			keyHeld[0] = true;
			keyUpFlags[0] = false;
		} else if (keyCode == KEY_POUND) {
			keyHeld[1] = true;
			keyUpFlags[1] = false;
		}
	}

	/**
	 * 	Mengambil status keluaran dari tombol.
	 * 
	 */
	public final void keyReleased(int keyCode) {
		// Mirrors keyPressed: clears the held flag and raises the release flag at the same index.
		switch (getGameAction(keyCode)) {
		case 0:
			// tanpa game action: gunakan tombol angka
			switch (keyCode) {
			case KEY_NUM2:
				keyHeld[4] = false;
				keyUpFlags[4] = true;
				break;
			case KEY_NUM4:
				keyHeld[2] = false;
				keyUpFlags[2] = true;
				break;
			case KEY_NUM5:
				keyHeld[6] = false;
				keyUpFlags[6] = true;
				break;
			case KEY_NUM6:
				keyHeld[3] = false;
				keyUpFlags[3] = true;
				break;
			case KEY_NUM8:
				keyHeld[5] = false;
				keyUpFlags[5] = true;
				break;
			}
			break;
		case Canvas.UP:
			keyHeld[4] = false;
			keyUpFlags[4] = true;
			break;
		case Canvas.LEFT:
			keyHeld[2] = false;
			keyUpFlags[2] = true;
			break;
		case Canvas.RIGHT:
			keyHeld[3] = false;
			keyUpFlags[3] = true;
			break;
		case Canvas.DOWN:
			keyHeld[5] = false;
			keyUpFlags[5] = true;
			break;
		case Canvas.FIRE:
			keyHeld[6] = false;
			keyUpFlags[6] = true;
			break;
		}

		if (keyCode == KEY_STAR) {
			keyHeld[0] = false;
			keyUpFlags[0] = true;
		} else if (keyCode == KEY_POUND) {
			keyHeld[1] = false;
			keyUpFlags[1] = true;
		}
	}

	private void drawFrame(Graphics g) {
		g.drawImage(frameImage, offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
	}
	
	/**
	 * Solved only when no fish is moving and each fish stands on the target cell of some fish in
	 * the list. Positions are turned into cells from pixel coordinates through toColumn and toRow.
	 */
	private boolean isLevelSolved() {
		for (int i = 0; i < fishes.size(); ++i) {
			TweenSprite ts1 = (TweenSprite) fishes.elementAt(i);
			if (ts1.isMoving())
				return false;

			boolean isOver = false;
			for (int j = 0; j < fishes.size(); ++j) {
				TweenSprite ts2 = (TweenSprite) fishes.elementAt(j);
				if (ts2.isMoving())
					return false;

				if (toColumn(ts1.getX()) == ts2.targetCell.x && toRow(ts1.getY()) == ts2.targetCell.y) {
					isOver = true;
					break;
				}
			}

			if (!isOver)
				return false;
		}
		return true;
	}
	
	/**
	 * Find the first fish in position x, y.
	 * 
	 * @param x
	 * @param y
	 * @return <b>TweenSprite</b> if position x and y has already a fish present; <b>null</b> otherwise.
	 */
	private TweenSprite findFish(int x, int y) {
		// Linear scan by cell; the first match wins, and null means no fish is in that cell.
		for (int i = 0; i < fishes.size(); ++i) {
			TweenSprite ts1 = (TweenSprite) fishes.elementAt(i);
			if (toColumn(ts1.getX()) == x && toRow(ts1.getY()) == y)
				return ts1;
		}
		return null;
	}
	
	/**
	 * A move already under way ignores the request. The top edge or a rock blocks the step. A fish
	 * in the next cell moves with the player only when the cell beyond it is inside the grid, not
	 * a rock and free of fish. With no fish there, the player steps alone and selectedFish is
	 * cleared.
	 */
	private void moveUp() {
		if (player.isMoving())
			return;
		player.faceDown();
		
		int x = toColumn(player.getX());
		// Example: from row 5 the player checks row 4 and, for a push, row 3.
		int y = toRow(player.getY()) - 1;
		if (y >= 0) {
			if (levelMap[y][x] != '\2') {
				TweenSprite ts;
				if ((ts = findFish(x, y)) != null) {
					int nextX = x;
					int nextY = y - 1;

					if (nextY >= 0 && levelMap[nextY][nextX] != '\2') {
						if (findFish(nextX, nextY) == null) {
							selectedFish = ts;
							
							// move player and fish
							player.moveUp();
							ts.moveUp();
						}
					}
				} else {
					selectedFish = null;
					
					// move player
					player.moveUp();
				}
			}
		}
	}
	
	/**
	 * Same rules as moveUp, stepping to row + 1, with the grid ending before row 16.
	 */
	private void moveDown() {
		if (player.isMoving())
			return;
		player.faceUp();
		
		int x = toColumn(player.getX());
		int y = toRow(player.getY()) + 1;
		if (y < 16) {
			if (levelMap[y][x] != '\2') {
				TweenSprite ts;
				if ((ts = findFish(x, y)) != null) {
					int nextX = x;
					int nextY = y + 1;

					if (nextY < 16 && levelMap[nextY][nextX] != '\2') {
						if (findFish(nextX, nextY) == null) {
							selectedFish = ts;
							
							// move player and fish
							player.moveDown();
							ts.moveDown();
						}
					}
				} else {
					selectedFish = null;
					
					// move player
					player.moveDown();
				}
			}
		}
	}
	
	/**
	 * Same rules as moveUp, stepping to column - 1, with the left edge at column 0.
	 */
	private void moveLeft() {
		if (player.isMoving())
			return;
		player.faceRight();
		
		int x = toColumn(player.getX()) - 1;
		int y = toRow(player.getY());
		if (x >= 0) {
			if (levelMap[y][x] != '\2') {
				TweenSprite ts = findFish(x, y);
				if (ts != null) {
					int nextX = x - 1;
					int nextY = y;

					if (nextX >= 0 && levelMap[nextY][nextX] != '\2') {
						if (findFish(nextX, nextY) == null) {
							selectedFish = ts;
							
							// move player and fish
							player.moveLeft();
							ts.moveLeft();
						}
					}
				} else {
					selectedFish = null;
					
					// move player
					player.moveLeft();
				}
			}
		}
	}
	
	/**
	 * Same rules as moveUp, stepping to column + 1, with the grid ending before column 10.
	 */
	private void moveRight() {
		if (player.isMoving())
			return;
		player.faceLeft();
		
		int x = toColumn(player.getX()) + 1;
		int y = toRow(player.getY());
		if (x < 10) {
			if (levelMap[y][x] != '\2') {
				TweenSprite ts = findFish(x, y);
				if (ts != null) {
					int nextX = x + 1;
					int nextY = y;

					if (nextX < 10 && levelMap[nextY][nextX] != '\2') {
						if (findFish(nextX, nextY) == null) {
							selectedFish = ts;
							
							// move player and fish
							player.moveRight();
							ts.moveRight();
						}
					}
				} else {
					selectedFish = null;
					
					// move player
					player.moveRight();
				}
			}
		}
	}

	/**
	 * Stamps every cell into buffer with tileSprite (tile 1 target, 2 rock, 0 otherwise, fish
	 * cells included) and gives each fish cell its own sprite. Both passes walk columns outer and
	 * rows inner, so the n-th target found goes to the n-th fish; the map needs at least as many
	 * fish cells as target cells, or elementAt throws.
	 */
	private void loadLevel() {
		int x = 0, y = 0;
		
		selectedFish = null;
		fishes.removeAllElements();
		
		Graphics g = buffer.getGraphics();
		
		for (x = 0; x < 10; ++x) {
			for (y = 0; y < 16; ++y) {
				TweenSprite ts;
				
				if (levelMap[y][x] == '\1') {
					// stop-tile for initial position
					tileSprite.setTile(1);
				} else if (levelMap[y][x] == '\2') {
					// rock tile
					tileSprite.setTile(2);
				} else {
					if (levelMap[y][x] == '\3') {
						ts = new TweenSprite(this, tilesetImage);
						ts.reset();
						ts.setSpeed(4);
						ts.setTile(3);
						ts.setDuration(20);
						// Cell (3, 0) in a layout at offsetX 0 lands at x = 23 + 3*13 = 62. The
						// cell size from tileSprite must be 13 pixels for toColumn and toRow to
						// map these positions back to the same cell.
						ts.setPosition(playArea.left + x * tileSprite.getCellWidth(), playArea.top + y * tileSprite.getCellHeight());
						fishes.addElement(ts);
					}
					
					tileSprite.setTile(0);
				}

				tileSprite.setPosition(playArea.left + x * tileSprite.getCellWidth(), playArea.top + y * tileSprite.getCellHeight());
				tileSprite.draw(g);
			}
		}

		int i = 0;
		for (x = 0; x < 10; ++x) {
			for (y = 0; y < 16; ++y) {
				if (levelMap[y][x] == '\1') {
					// stop-tile for initial position
					TweenSprite ts = (TweenSprite) fishes.elementAt(i); 
					ts.targetCell.x = x;
					ts.targetCell.y = y;
					i++;
				}
			}
		}
		
		player.reset();
		// The player goes to the startPos cell read from the map file.
		player.setPosition(playArea.left + startPos[0] * player.getCellWidth(), playArea.top + startPos[1] * player.getCellHeight());
	}
	
	/**
	 * Must run after buffer exists and the offsets are set. The grid starts 23 pixels right of and
	 * 6 pixels below the layout corner and spans 130 by 208 pixels, which is 10 by 16 cells of 13.
	 * The sprites and the fish list made here are reused by every level.
	 */
	private void setupBoard() {
		int x, y;
		playArea.left = offsetX + 23;
		playArea.top = offsetY + 6;
		playArea.right = 130 + playArea.left;
		playArea.bottom = 208 + playArea.top;
		
		Graphics g = buffer.getGraphics();
		// draw display background
		for (x = 0; x < 8; ++x) {
			for (y = 0; y < 10; ++y) {
				g.drawImage(tile, offsetX + x * tile.getWidth(), offsetY + y * tile.getHeight(),
						Graphics.TOP | Graphics.LEFT);
			}
		}
		
		player = new SlidingSprite(this, playerImage);
        player.setSpeed(4);
        player.setFrames(4);
        player.setInterval(20);
        player.setPosition(offsetX, offsetY);
        
		tileSprite = new TweenSprite(this, tilesetImage); 
		tileSprite.setSpeed(4);
		tileSprite.setDuration(20);
		tileSprite.setPosition(offsetX, offsetY);
		fishes = new Vector();
	}
	
	private int toColumn(int x) {
		// Integer division by the cell size: x = left + 40 gives column 3.
		return (x - playArea.left) / 13;
	}

	private int toRow(int y) {
		return (y - playArea.top) / 13;
	}

	/**
	 * @param name
	 *            nama resource peta level
	 */
	private void loadMap(String name) {
		// Expected format is 16 lines of 10 single digits for the map, then one decimal number per
		// line for the start column and row. CR bytes are skipped and LF ends a line. A character
		// that does not parse throws NumberFormatException, which is caught and printed, and the
		// cells not yet read keep the previous level's values.
		InputStream is = getClass().getResourceAsStream(name);
		int i, j, k;
		int read;
		
		i = 0;
		j = 0;
		k = 0;

        String text = "";
        try {
        	while ((read = is.read()) > -1) {
        		if (read == 13 || read == 10) {
        			// EOLn
        			if (read == 10) {
        				// Only lines after the 16 map rows are parsed as numbers, and a start line
        				// counts only once its LF is read.
        				if (j >= 16) {
        					// strip level position cursor in new line
        					startPos[k++] = (char) Integer.parseInt(text);
        				}

        				text = "";
        				i = 0;
        				j++;
        			}
        			continue;
        		}

        		if (j < 16) {
        			// Each map character is read as one digit value, so the character '2' is
        			// stored as '\2'.
        			text = String.valueOf((char)read);
        			levelMap[j][i++] = (char) Integer.parseInt(text);
        		} else {
        			text += (char)read;
        		}
        	}
        } catch (Exception e) {
            System.out.println("Cannot read file: " + e);
        } finally {
        	try {
        		if (is != null) is.close();
        	} catch (Exception e) {
        	}
        }
	}
}
