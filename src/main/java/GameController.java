import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.MIDIControl;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;

/**
 * Controller for the game level.
 * This handles user inputs, navigation and level state (scrolling).
 */
public final class GameController implements DataListener {

	/** OpenGL instance. */
	public static GL11 gl;

	/** Sprite renderers used for the level items. */
	private static Vector items = new Vector();

	/** Game phase: 0 = opening, 1 = start playing, 2 = play, 3 = approaching finish, 4 = leaderboard. */
	private static int phase;

	/** Set after a finished round to show the result on the opening screen. */
	private static boolean skipIntro = false;

	/** Horizontal direction tilt. */
	private static float tiltX;

	/** Vertical direction tilt. */
	private static float tiltY;

	/** Smoothed swing value. */
	static float smoothX;

	/** Swing position of the rails. */
	private static float swing;

	/** Twice smoothed swing value. */
	private static float smoothY;

	/** Smoothed tilt value. */
	private static float smoothTilt;

	/** Forward tilt value. */
	private static float tilt;

	/** Frame offset in spritesheet. */
	private static int frameOffset;

	/** Current speed. */
	public static float speed;

	/** Target speed. */
	private static float targetSpeed;

	/** Milliseconds spent in the current phase. */
	private static int stateTimer;

	/** Distance travelled from start. */
	private static float distance;

	/** Frame of the rails animation. */
	private static int scrollOffset;

	/** Last created segment. */
	private static GameTimer current;

	/** All segments to be travelled. */
	static Vector segments = new Vector();

	/** Current position on loading bar. */
	private static int barX = 0;

	/** Intro background already drawn. */
	public static boolean titleShown = false;

	/** Selected game level (easy = 0, mid = 1, hard = 2). */
	public static int level = 0;

	/** Top scores level 0, 1 or 2. */
	public static int levelScore0 = 0;
	public static int levelScore1 = 0;
	public static int levelScore2 = 0;

	/** List of persisted top scores. */
	public static IntList scoreBuffer = new IntList();

	/** Sensor connection for immediate direction detection. */
	private static SensorConnection sensorConnection = null;

	/** Buffer for immediate direction data. */
	private static int[] accel = new int[2];

	/** Sensor data receiver. */
	private static final GameController instance = new GameController();

	/** Player for background music. */
	private static Player player = null;

	/** MIDI sound controller. */
	private static MIDIControl midiControl;

	/** Widest sideways gap at which the train still catches an item. */
	public static float catchRange = 0.7f;

	/** Start the proper screen depending on whether a language is still to be chosen. */
	public static void openNextScreen() {
		// Create the language list or the intro screen
		final boolean chooseLanguage = (HG.readSaveByte(8) == -1)
				&& (Drawing.getLanguages() != null) && (Drawing.getLanguages().size() > 1);
		// Screen 4 is chosen only when save byte 8 is -1 and more than one language exists;
		// otherwise screen 5.
		final int screen = (chooseLanguage) ? 4 : 5;
		final MenuScreen menu = new MenuScreen(screen);
		HG.pushListMenu(menu);
	}

	/**
	 * Method to perform additional post processing of a selector shortcut.
	 * 
	 * @param callback selector shortcut index
	 * @return result code or -1
	 */
	public static int handleAction(final int callback) {
		switch (callback) {
		case 0:
			Drawing.setFlag((byte) 1, true);
			Drawing.setFlag((byte) 2, true);
			Drawing.clearSlot(0);
			Drawing.clearSlot(1);
			Drawing.clearSlot(2);
			break;
		case 1:
			Drawing.setFlag((byte) 4, true);
			Drawing.setFlag((byte) 8, true);
			Drawing.setFlag((byte) 16, true);
			// 3 << 12 is 12288. Case 0 and unknown shortcuts return -1.
			return 3<<12;
		}
		return -1;
	}

	/**
	 * Handle a loading state change.
	 * @param loading loading state
	 */
	public static void onDeactivate(final int loading) {
		switch (loading) {
		case 1:
			Drawing.setFlag((byte) 2, false);
			barX = 0;
			break;
		}
	}

	/**
	 * Load the game.
	 * @param mode loading mode
	 */
	public static void loadGame(final int mode) {
		switch (mode) {
		case 0:
			// Open the sensor to allow orientation detection
			openSensor();

			// Restore top scores
			for (int idx = 0; idx < scoreBuffer.size; idx++) {
				scoreBuffer.data[idx] = 0;
			}
			// Only the current level's score is added, and only when it is non-zero, so a level
			// without a score gives an empty list.
			scoreBuffer.size = 0;
			loadScores();
			switch (level) {
			case 0:
				if (levelScore0 != 0)
					scoreBuffer.add(levelScore0);
				break;
			case 1:
				if (levelScore1 != 0)
					scoreBuffer.add(levelScore1);
				break;
			case 2:
				if (levelScore2 != 0)
					scoreBuffer.add(levelScore2);
				break;
			}

			// Draw and store the sprites as textures
			a.instance.makeCurrent();
			// Textures are built only once. The canvas is made current before that because they need
			// the GL context.
			if (items.size() == 0) {
				TextureRenderer sr = new TextureRenderer(29, gl);
				TextureRenderer.drawWithAlt(gl);
				items.addElement(sr);
			}

			skipIntro = false;
			resetGame();
			break;
		}
	}

	/**
	 * Reset the level.
	 * @param mode
	 */
	public static void restartGame(final int mode) {
		switch (mode) {
		case 0:
			resetGame();
			closeSensor();
			Drawing.stopAll();
			break;
		}
	}

	/** Reset the level state. */
	private static void resetGame() {
		stateTimer = 0;
		tilt = 0;
		smoothTilt = 0;
		swing = 0;
		smoothX = 0;
		tiltY = 0;
		tiltX = 0;
		phase = 0;
		scrollOffset = 0;
		segments.removeAllElements();
		distance = 0;
		targetSpeed = 0;
		speed = 0;

		frameOffset = 0;
		current = null;

		// Set level specific values
		switch (level) {
		// Angle step in radians, about 2, 3.6 and 6 degrees for the three levels.
		case 0: GameTimer.angleStep = 0.034906585f; break;
		case 1: GameTimer.angleStep = 0.06283186f; break;
		case 2: GameTimer.angleStep = 0.10471976f; break;
		}

		startMusic();
		GameTimer.resetMarkers();

		// Initialize the level, add the segments spread around the circle
		int elements = 0;
		switch (level) {
		case 0: elements = 15; break;
		case 1: elements = 25; break;
		case 2: elements = 30; break;	
		}
		final float step = (float) (Math.PI * 2 / elements);
		while (--elements >= 0) {
			items.elementAt(Drawing.randomIndex(items.size()));
			GameTimer item = new GameTimer();
			current = item;
			// Inserting at index 0 while elements counts down leaves the vector in ascending angle
			// order, index 0 at angle 0. With 15 segments the step is 2*PI/15, about 0.419 rad.
			segments.insertElementAt(item, 0);
			current.angle = elements * step;
		}

		TextureRenderer.beginDraw(gl);
	}

	/**
	 * Remove a landmark.
	 * @param dispose landmark to remove
	 */
	public static void removeSegment(GameTimer dispose) {
		segments.removeElement(dispose);
	}

	/** Scroll the level. */
	public static void update() {
		switch (HG.getStage()) {
		case 0:
			// Each update counts as 30 ms, so the 1000 ms wait takes 34 updates and the 5000 ms
			// wait takes 167.
			stateTimer += HG.SLEEP;
			GameTimer.advanceTicks();

			// Update options like volume
			if (player != null && lastVolume != HG.readSaveByte(5)) {
				// lastVolume starts at -1 after startMusic, so the stored level is applied on the
				// first update.
				VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
				vc.setLevel(lastVolume = HG.readSaveByte(5));
			}

			// Perform movement towards next landmarks
			if (speed < targetSpeed) {
				// Speed moves 0.002 per update toward the target, so going from 0.2 to 1.0 takes
				// 400 updates.
				speed = Math.min(speed + 0.002f, targetSpeed);
			} else if (speed > targetSpeed) {
				speed = Math.max(speed - 0.002f, targetSpeed);
			}
			distance += speed;
			frameOffset = (int) distance;

			// Update all nodes
			for (int idx = segments.size() - 1; idx >= 0; idx--) {
				// Walking backwards keeps the indices still to be visited valid if an item leaves
				// segments during the pass.
				GameTimer item = (GameTimer) segments.elementAt(idx);
				item.updateSway();
			}

			GameTimer.updateFlash();

			// Handle practice, level and waiting for leaderboard
			switch (phase) {
			case 0:	// Opening screen
				swing = 0;
				tilt = Drawing.clampValue(tilt + tiltY * -0.3f, -1.0f);

				// Allow game start by forward tilt
				if (smoothTilt < -0.5f) {
					// smoothTilt needs several updates of forward tilt before it drops below -0.5,
					// so a brief jolt does not start the game.
					phase = 1;	// Start playing from the beginning
					stateTimer = 0;
				}
				break;
			case 1:	// Start playing
				tilt = 0;
				swing = 0;

				// Start after a short delay
				if (stateTimer > 1000) {
					stateTimer = 0;
					GameTimer.startClock();
					phase = 2;
					speed = 0.2f;
					targetSpeed = 1.0f;
					GameTimer.markerType = 42 + Drawing.language;
					GameTimer.markerX = Drawing.screenWidth / 2;
					GameTimer.markerY = Drawing.screenHeight * 3 / 5;
					GameTimer.markerStartTick = GameTimer.modeTick;

					// Restore original volume after leaderboard
					VolumeControl vc = SoundPlayer.getVolumeControl();
					if (vc != null)
						vc.setLevel(HG.readSaveByte(4));

					// Redraw the background
					Drawing.stopAll();
					// Render the screen
					Drawing.playClip(1);
					Thread.yield();
				}
				break;
			case 2:	// Playing level

				// Update the swing by the sensor
				swing += tiltX * 0.35f;

				// Smooth oscillation
				swing *= 0.99f;
				// The 0.99 decay pulls the swing back toward the centre when there is no tilt.
				swing = Drawing.limitValue(swing);

				// Level is over, wait for leaderboard
				if (segments.size() == 0) {
					phase = 3;
					GameTimer.pauseClock();
					stateTimer = 0;
					targetSpeed = 0;
				}
				break;
			case 3:	// Approaching finish

				// Finish the level
				speed = Math.max(0.0f, speed - 0.022f);
				// The speed drops 0.022 per update, so from 1.0 it reaches 0 after 46 updates.
				// Math.max makes it land on exactly 0, which the test below needs.
				tilt = 0;
				swing = 0;

				// Reduce volume
				decreaseVolume();

				if (speed == 0) {
					phase = 4;
					GameTimer.updateMarkers();
					stateTimer = 0;
					GameTimer.modeTick = 0;
					Drawing.playClip(2);
				}
				break;
			case 4:	// Waiting for leaderboard
				tilt = 0;
				swing = 0;

				// Reduce volume
				decreaseVolume();

				// Restart the level
				if (stateTimer > 5000) {
					// resetGame zeroes stateTimer, so the elapsed time is saved and put back, and
					// the tick counter carries on instead of restarting at zero.
					final int clock = stateTimer;
					resetGame();
					stateTimer = clock;
					GameTimer.modeTick = clock;
					skipIntro = true;
					Drawing.playClip(1);

					// Restore original volume
					VolumeControl vc = SoundPlayer.getVolumeControl();
					if (vc != null)
						vc.setLevel(HG.readSaveByte(4));
				}
				break;
			}

			// Smoothly apply the values by interpolation
			smoothX = smoothX * 0.7f + 0.3f * swing;
			// smoothY chases smoothX, which itself moves 30% toward swing per update, so the two
			// rail sprites follow the swing at different delays.
			smoothY = smoothY * 0.3f + 0.7f * smoothX;
			smoothTilt = smoothTilt * 0.7f + 0.3f * tilt;
			break;
		}
	}

	/**
	 * Handle menu commands.
	 * @param mid command id
	 * @param selection selected index
	 */
	public static void handleCommand(final int mid, final int selection) {
		switch (mid) {
		case 2:
			HG.startPendingAction();
			return;
		case 4:
		case 5:
			HG.setStage(-1);
			HG.popList();
			HG.showScreen(0);
			return;
		case 7:
			HG.currentScreen().setScreen(6, true);
			return;
		case 8:
			HG.popList();
			HG.pushListMenu(new MenuScreen(3));
			return;
		case 9:
			Drawing.setLanguage(selection);
			HG.saveToStorage();
			HG.currentScreen().setScreen(5, true);
			return;

		// Erase top scores
		case 10:
			levelScore0 = 0;
			levelScore1 = 0;
			levelScore2 = 0;
			saveScores();
			HG.currentScreen().goBack();
			return;

			// Set difficulty
		case 11:
			level = 0;
			HG.showScreen(8);
			return;
		case 12:
			level = 1;
			HG.showScreen(8);
			return;
		case 13:
			level = 2;
			HG.showScreen(8);
			break;

		case 14:
			HG.writeSaveByte(0, 0);
			// Set default volume
			if ((HG.readSaveByte(4) == 0) &&
				(HG.readSaveByte(5) == 0)) {
				// Defaults are written only when both levels are 0, which includes after a mute,
				// so turning sound back on restores 75 and 100.
				HG.writeSaveByte(4, 75);
				HG.writeSaveByte(5, 100);
			}
			
			HG.currentScreen().setScreen(0, false);
			Thread.yield();
			Drawing.playClip(0);
			return;
			
		case 15:
			// Mute
			HG.writeSaveByte(4, 0);
			HG.writeSaveByte(5, 0);
			HG.currentScreen().setScreen(0, false);
			return;
		}
	}

	/**
	 * Notify key press.
	 * @param key key code
	 * @return true if the key was handled
	 */
	public static boolean onKeyPressed(final int key) {
		boolean handled = false;

		switch (HG.getStage()) {
		case 0:
			switch (key) {
			case 8:
				handled = true;
				HG.pushListMenu(new MenuScreen(2));
				break;
			}
			break;
		}
		return handled;
	}

	/**
	 * Render the level background.
	 * @param g Graphics instance
	 * @param gl OpenGL instance
	 */
	public static void render(Graphics g, GL11 gl) {
		a.instance.makeCurrent();

		switch (HG.getStage()) {
		case 0:
			// Select the position in spritesheet depending on travel speed
			TextureRenderer.beginDraw(gl);
			int frame;
			int index;
			if (speed < 1.0f) {
				index = 40;
				frame = frameOffset % Drawing.getFrameCount(index);
			} else {
				index = 41;	// Fast
				// The fast spritesheet advances one frame every 3 distance units.
				frame = (frameOffset / 3) % Drawing.getFrameCount(index);
			}

			// Animate lane markers
			if ((speed >= 1.0f)) {
				scrollOffset++;
			} else {
				scrollOffset = frameOffset;
			}
			// Keeps the rails frame inside the frame count of sprite 37.
			scrollOffset %= Drawing.getFrameCount(37);

			// Scroll race track left of right
			final int x = (int) (smoothX * 100.0f);
			final int z = (int) (smoothY * 100.0f);
			
			// Render background
			Drawing.drawSpriteFrame(g, 0, 0, index, frame);

			// Draw only the items up to the horizon first
			int secondStart = 0;
			int first = 0;
			int start = 0;
			if (segments.size() > 0) {
				
				// Guarantee windows focus and release screen
				a.instance.egl.eglWaitNative(EGL10.EGL_CORE_NATIVE_ENGINE, g);
				// Push and pop are both inside the same non-empty test on segments, so they stay
				// paired for every frame.
				gl.glPushMatrix();

				// Search the item with the smallest angle
				float angle = Float.MAX_VALUE;
				for (int i = 0; i < segments.size(); i++) {
					GameTimer item = (GameTimer) segments.elementAt(i);
					// Only a strictly smaller angle replaces the pick, so on equal angles the
					// lowest index wins. start is the wrapped predecessor of first, for example
					// first 0 with 15 segments gives start 14.
					if (item.angle < angle) {
						angle = item.angle;
						first = i;
						start = first - 1;
						if (start < 0)
							start += segments.size();
					}
				}
				
				// Paint items, stop short of boundary
				for (int i = first;;) {
					i %= segments.size();
					GameTimer item = (GameTimer) segments.elementAt(i);
					
					// Radian limit of about 81 degrees: items below it are drawn before the rails
					// and train, and the remaining ones are drawn after them.
					if (item.angle > 1.413716694115407) {
						break;
					}
					item.drawPosition(gl);
					
					// Records where the second pass resumes, one past the last item drawn here. It
					// may equal the segment count, in which case the second pass is skipped.
					secondStart = i + 1;
					if (i == start) {
						break;
					}
					++i;
				}
				
				// Release canvas
				a.instance.egl.eglWaitGL();
			}

			// Move the railway instead of the train	
			if (speed != 0) {
				// Draw rails before train
				Drawing.drawSpriteFrame(g, Drawing.screenWidth / 2 + x, Drawing.screenHeight - 30, 37, scrollOffset);
				Drawing.drawSprite(g, Drawing.screenWidth / 2 + z, Drawing.screenHeight - 30, 39);
			} else {
				// Draw only the train and still background
				Drawing.drawSprite(g, Drawing.screenWidth / 2 + x, Drawing.screenHeight - 30, 38);
				Drawing.drawSprite(g, Drawing.screenWidth / 2 + z, Drawing.screenHeight - 30, 39);
			}
			
			// Render the second half of nodes
			if (segments.size() > 0) {
				
				if (secondStart < segments.size()) {
					
					// Guarantee windows focus and release screen
					a.instance.egl.eglWaitNative(EGL10.EGL_CORE_NATIVE_ENGINE, g);

					// Paint items, stop short of boundary
					for (int i = secondStart;;) {
						i %= segments.size();
						// The second pass continues from secondStart up to about 99 degrees (1.7279
						// rad), so these items are painted over the train.
						GameTimer item = (GameTimer) segments.elementAt(i);

						// Skip items that are not visible
						if (item.angle > 1.7278759594743864)
							break;
						item.drawPosition(gl);

						// Terminate on same index as start
						if (i == start)
							break;
						++i;
					}

					// Release canvas
					a.instance.egl.eglWaitGL();
				}
				
				gl.glPopMatrix();
			}

			// Paint the phase overlay
			switch (phase) {
			case 0:	// Opening screen
				final int title = ((skipIntro) ? 58 : 50);

				if (!skipIntro) {
					Drawing.drawSprite(g, Drawing.screenWidth / 2, 0, 0);

					// Render text
					Drawing.drawSprite(g, Drawing.screenWidth / 2, Drawing.screenHeight / 6 * 3, 36);
					int width = Drawing.getSpriteWidth(title + Drawing.language);

					// Alternate the left sprite
					if ((HG.elapsedTime / 500) % 3 == 0) {
						// Sprite 16 shows during one of every three 500-unit intervals of
						// HG.elapsedTime, and sprite 17 during the other two.
						Drawing.drawSprite(g, Drawing.screenWidth / 2 - width / 2 - Drawing.getSpriteWidth(16) / 2, Drawing.screenHeight / 6 * 3, 16);
					} else {
						Drawing.drawSprite(g, Drawing.screenWidth / 2 - width / 2 - Drawing.getSpriteWidth(16) / 2, Drawing.screenHeight / 6 * 3, 17);
					}
					Drawing.drawSprite(g, Drawing.screenWidth / 2 + width / 2 + Drawing.getSpriteWidth(16) / 2, Drawing.screenHeight / 6 * 3, 22);

					Drawing.drawSprite(g, Drawing.screenWidth / 2, Drawing.screenHeight / 6 * 3, title + Drawing.language);
					break;
				}

				// Show the result of the finished round
				GameTimer.drawLeaderboard(g);
				// Division comes before the shift, so this is four fifths of the height, for
				// example 256 for a height of 320.
				Drawing.drawSprite(g, Drawing.screenWidth / 2, Drawing.screenHeight / 5 << 2, 36);
				int width = Drawing.getSpriteWidth(title + Drawing.language);
				if ((HG.elapsedTime / 500) % 3 == 0) {
					Drawing.drawSprite(g, Drawing.screenWidth / 2 - width / 2 - Drawing.getSpriteWidth(16) / 2, Drawing.screenHeight / 5 << 2, 16);
				} else {
					Drawing.drawSprite(g, Drawing.screenWidth / 2 - width / 2 - Drawing.getSpriteWidth(16) / 2, Drawing.screenHeight / 5 << 2, 17);
				}
				Drawing.drawSprite(g, Drawing.screenWidth / 2 + width / 2 + Drawing.getSpriteWidth(16) / 2, Drawing.screenHeight / 5 << 2, 22);
				Drawing.drawSprite(g, Drawing.screenWidth / 2, Drawing.screenHeight / 5 << 2, title + Drawing.language);
				break;
			case 1:	// Wait for start
				break;
			case 3:	// Approaching finish
				GameTimer.drawTimer(g);
				break;
			case 4:	// Leaderboard
				GameTimer.drawLeaderboard(g);
				break;
			// Phase 2 falls through to here and draws the timer together with the marker.
			default:
				// Draw timer
				GameTimer.drawTimer(g);
				GameTimer.drawMarker(g);
				break;
			}
			
			Drawing.drawSpriteFrame(g, Drawing.screenWidth - Drawing.getSpriteWidth(1), Drawing.screenHeight, 1, 3);
			return;
		}
	}

	/**
	 * Get the length of a transition.
	 * @param type transition type
	 * @return fixed number of steps
	 */
	public static int getTransitionSteps(final int type) {
		return 66;
	}

	/**
	 * Draw a closing letter box.
	 * @param g graphics instance
	 * @param top unused
	 * @param step current step
	 * @param steps number of steps until the screen is closed
	 */
	public static void drawLetterbox(final Graphics g, final int top, final int step, final int steps) {
		// Clear first
		g.setColor(0x000000);
		if (step == steps) {
			g.fillRect(0, 0, Drawing.screenWidth, Drawing.screenHeight);
			return;
		}

		// Draw letter box
		final int barHeight = (step == 0) ? 0 : ((Drawing.screenHeight * step / steps) / 2);
		g.fillRect(0, 0, Drawing.screenWidth, barHeight);
		g.fillRect(0, Drawing.screenHeight - barHeight, Drawing.screenWidth, barHeight);
	}

	/**
	 * Show the intro text.
	 * @param g graphics instance
	 */
	public static void drawIntroText(final Graphics g) {
		final String text = Drawing.getString(59) + '\n' + Drawing.getString(60) + '\n' +
			Dispatcher.formatSet(1, -1) + '\n' + '\n';
		final String[] lines = Drawing.wrapText(text, Drawing.getFont(1), Drawing.screenWidth - 5 * 2);

		// Center the image maintaining default line height
		final int graph = Drawing.getSpriteHeight(0);
		final int remainingY = Drawing.screenHeight - graph;
		final int linesize = Drawing.getLineSpacing(1);
		// location is the baseline of the last line, and lines are drawn upward from it. logoY
		// puts the logo half its height above the first line.
		int location = graph + (remainingY + (lines.length - 1) * linesize) / 2;
		final int logoY = location - lines.length * linesize - Drawing.getSpriteHeight(8) / 2;

		// Render the logo and border
		if (!titleShown) {
			// Fill background
			g.setColor(Drawing.getColor(9));
			Drawing.fillArea(g, 0, 0, Drawing.screenWidth, Drawing.screenHeight);
			g.setColor(0x000000);

			Drawing.drawSpriteFrame(g, (Drawing.screenWidth - Drawing.getSpriteWidth(8)) / 2, logoY, 8, 0);
			Drawing.drawSpriteFrame(g, (Drawing.screenWidth - Drawing.getSpriteWidth(8)) / 2, logoY + Drawing.getSpriteHeight(8), 8, 0x10);
			Drawing.drawSpriteFrame(g, (Drawing.screenWidth - Drawing.getSpriteWidth(8)) / 2, logoY + Drawing.getSpriteHeight(8) * 2, 8, 0x10);
			Drawing.drawSpriteFrame(g, (Drawing.screenWidth - Drawing.getSpriteWidth(8)) / 2, logoY + Drawing.getSpriteHeight(8) * 3, 8, 0x20);
		}

		// Draw lines
		for (int i = lines.length; --i >= 0; location -= linesize) {
			Drawing.drawText(g, Drawing.screenWidth / 2, location, lines[i], 1, 3, 1, Drawing.getColor(18), Drawing.getColor(19));
		}

		// Later calls skip the background and logo and only redraw the text.
		titleShown = true;
	}

	/**
	 * Show loading progress.
	 * @param loading loading screen type
	 * @param progress percent of progress
	 */
	public static void drawLoading(final Graphics g, final int loading, final int progress) {
		// Align with menu margins
		final int width = (Drawing.screenWidth * 2) / 3;
		final int x = (Drawing.screenWidth - width) / 2;
		final int y = 0;
		// For example a 160 pixel bar at 50 percent fills 80 pixels.
		int progressWidth = width * progress / 100;

		switch (loading) {

		// Open the splash screen
		case 0:
			Image back = HG.getSplashImage();
			Drawing.clearGraphics(g, 0xffffff);
			g.drawImage(back, Drawing.screenWidth / 2, Drawing.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

			// Draw progress bar
			int top = (Drawing.screenHeight + back.getHeight()) / 2;
			top += 10;
			g.setColor(0x6989af);
			g.drawRect(x - 2, top - 2, width + 3, 8);
			g.fillRect(x, top, progressWidth, 5);

			if (HG.readSaveByte(8) != -1)
				return;
			break;

			// Draw the progress scroller
		case 1:
			if (!Drawing.isFeatureEnabled(2))
				return;
			
			final int pos = Drawing.screenWidth * progress / 100;
			// The bar moves 10% of the remaining distance on each call in integer steps, for
			// example 0 toward 240 gives 24, then 45. At 100 percent it snaps to the target.
			barX = barX * 90 / 100 + (pos * 10 / 100);
			Drawing.clearGraphics(g, Drawing.getColor(9));
			Drawing.drawSprite(g, Drawing.screenWidth / 2, 0, 0);

			final int ballY = Drawing.screenHeight / 2;
			// Draw all dots
			for (int i = (Drawing.getSpriteWidth(27) << 1); i < Drawing.screenWidth;
				i += Drawing.getSpriteWidth(27) << 1) {
				if (i > barX) {
					Drawing.drawSprite(g, i, ballY, 27);
				} else {
					Drawing.drawSprite(g, i - Drawing.getSpriteWidth(26), ballY, 28);
				}
			}
			// Animate the ball until loading is complete
			if (progress < 100) {
				final int ball = (int) (System.currentTimeMillis() / 200 % 2);
				Drawing.drawSpriteFrame(g, barX - Drawing.getSpriteWidth(25) / 3,
					ballY, 25, ball);
			} else {
				Drawing.drawSprite(g, pos - Drawing.getSpriteWidth(25) / 3,
					ballY, 26);
				barX = pos;
			}

			// Draw progress text
			final String progressText = Drawing.getString(55);
			Drawing.drawText(g, Drawing.screenWidth / 2, ballY + (Drawing.getLineSpacing(1) / 2),
				progressText, 1, 0x11, 1, Drawing.getColor(18),
				Drawing.getColor(19));
			break;

		// Keep the loading screen while leaving
		case 2:
			return;
		}
	}

	/** Open the sensor e.g. at program start or resume. */
	public static void openSensor() {
		// Discover generic sensor API
		if (sensorConnection == null) {
			final SensorInfo[] info = SensorManager.findSensors("com.sonyericsson.io.sensor.motion_detection", "user");
			for (int idx = 0; idx < info.length; idx++) {
				if (info[idx].isAvailable()) {
					try {
						// The first available sensor that opens is used. If none opens the
						// connection stays null and tilt values stay at zero.
						sensorConnection = (SensorConnection) Connector.open(info[idx].getUrl());
						break;
					} catch (Throwable t) {
					}
				}
			}

			// Open sensor stream
			if (sensorConnection != null) {
				sensorConnection.setDataListener(instance, 1);
			}
		}
	}

	/** Close the sensor e.g. at program pause or exit. */
	public static void closeSensor() {
		if (sensorConnection != null) {
			try {
				sensorConnection.close();
			} catch (Throwable t) {
			} finally {
				// Cleared even when close throws, so openSensor can reconnect later.
				sensorConnection = null;
			}
		}
	}

	/**
	 * Access sensor motion data.
	 * @param sensor the sensor connection which has new data
	 * @param data array of data objects that has new data
	 * @param isDataLost if was lost data between previous and current call
	 */
	public final void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost) {
		// Get x and y readings
		for (int idx = 0; idx < data.length; idx++) {
			final String name = data[idx].getChannelInfo().getName();

			if (name.equals("immediate_x")) {
				// A channel missing from this batch keeps its previous value in accel.
				accel[0] = data[idx].getIntValues()[0];
			} else if (name.equals("immediate_y")) {
				accel[1] = data[idx].getIntValues()[0];
			}
		}

		// Smooth the readings and scale them down
		tiltX = tiltX * 0.8f + -accel[0] / 256.0f * 0.1f * 0.2f;
		// Each axis keeps 80% of its old value, so a steady reading settles at five times the
		// added term. A constant accel of 256 on both axes settles at tiltX -0.1 and tiltY -0.2.
		tiltY = tiltY * 0.8f + -accel[1] / 256.0f * 120.0f / 90.0f * 0.15f * 0.2f;
		// Give time for screen update
		Thread.yield();
	}

	/** Reduce the music volume. */
	private static void decreaseVolume() {
		VolumeControl vc = SoundPlayer.getVolumeControl();
		if (vc != null) {
			vc.setLevel(Math.max(vc.getLevel() - 1, 0));
		}
	}

	/** Last applied volume level, -1 forces an update. */
	static private int lastVolume;

	/** Prepare the background music player. */
	public static synchronized void startMusic() {
		lastVolume = -1;
		if (player == null) {
			try {
				player = Manager.createPlayer(Drawing.openResource("/stilles_midi.mid"), "audio/midi");
				player.realize();
				player.prefetch();
				midiControl = (MIDIControl) player.getControl("MIDIControl");
			} catch (Exception e) {
			}
		}
		if (midiControl == null) {
			return;
		}

		// Set full volume on the used channels
		midiControl.setChannelVolume(9, 127);
		// Only channels 10, 3 and 4 (indices 9, 2 and 3) are set to full volume. The player is
		// created once and reused on later resets.
		midiControl.setChannelVolume(2, 127);
		midiControl.setChannelVolume(3, 127);
	}

	/** Stop music. */
	public static synchronized void stopMusic() {
		if (midiControl != null) {
			// Silence channels 0 to 7 and reset their controllers
			for (int i = 0; i < 8; i++) {
				// MIDI controller 120 silences all sound and 121 resets the controllers on
				// channels 0 to 7. Channel 10 used by playNote is not touched.
				midiControl.shortMidiEvent(0xB0 | i, 120, 0);
				midiControl.shortMidiEvent(0xB0 | i, 121, 0);
			}
			midiControl = null;
			player.close();
			player = null;
		}
	}

	/** Synthesize a MIDI note on channel 10.
	 * @param note index
	 * @param velocity velocity */
	public static void playNote(final int note, final int velocity) {
		if (midiControl != null) {
			// 0x99 is a note-on on MIDI channel 10. By MIDI convention a velocity of 0 ends the
			// note.
			midiControl.shortMidiEvent(0x99, note, velocity);
		}
	}

	/**
	 * Load top scores from storage.
	 * @return success
	 */
	public static boolean loadScores() {
		boolean success = false;
		// The three ints are read in the same order saveScores writes them. A read that fails
		// partway leaves the fields already read updated. Without a save, the current in-memory
		// scores are written.
		if (Drawing.hasSave(1)) {
			DataInputStream input = Drawing.openRead(1);
			try {
				// Read all values
				levelScore0 = input.readInt();
				levelScore1 = input.readInt();
				levelScore2 = input.readInt();
				success = true;
			} catch (Throwable t) {
			} finally {
				try {
					input.close();
				} catch (Exception e) {
				}
			}
		} else {
			// Write empty list
			success = saveScores();
		}

		return success;
	}

	/**
	 * Save top scores to storage.
	 * @return success
	 */
	public static boolean saveScores() {
		boolean success = false;
		try {
			DataOutputStream output = Drawing.openWrite(1);
			// Write all values
			output.writeInt(levelScore0);
			output.writeInt(levelScore1);
			output.writeInt(levelScore2);

			// Committed only after all three values are written. Any failure returns false.
			Drawing.commitSave();
			success = true;
		} catch (Throwable t) {	
		}
		return success;
	}
}
