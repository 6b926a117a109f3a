/*
 * Runs the game on its own thread. start launches run, which builds a LayerManager from sprites
 * sized to the screen width and then loops: it reads held keys to steer the hero, calls
 * updateLevel on growth levels or updateGame on levels 5, 10 and 15, adds frameDelayMs to its
 * timers and paints through paintScreen. Eating smaller fish raises score and progress; progress
 * past growThreshold and hugeThreshold swaps in bigger hero sprites, and passing progressLimit
 * (or, in timed levels, eating more than targetScore tiny fish) sets levelComplete, after which
 * resetLevel runs every frame until it advances the level. Power-ups and hazards are kept as flags
 * plus timers that run advances each frame. keyPressed runs on the event thread and shares
 * running, paused, inMenu and menuIndex with the game thread; if the loop ends without the menu,
 * an EndGameTask is scheduled two seconds later.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

/**
 * A GameCanvas that is also its own Runnable: construct it, make it current, then call start once
 * to run the game loop.
 */
public final class GameScreen extends GameCanvas implements Runnable {
	/**
	 * Loop flag for run. paintScreen clears it on zero lives or on a level past 15, resetLevel
	 * clears it after the level-15 time bonus, and both menu exit choices clear it in keyPressed.
	 */
	private boolean running;
	/**
	 * Toggled by the menu key in keyPressed. While set, run skips input, updates and every timer
	 * but still calls paintScreen, so the menu stays on screen.
	 */
	private boolean paused = false;
	private Random random;
	/**
	 * Facing code used to mirror the hero: 2 goes with TRANS_NONE and 5 with TRANS_MIRROR.
	 * resetLevel sets it to 0, so the next horizontal press after a level change always applies a
	 * transform to the fresh hero sprite.
	 */
	private int heroState;
	/**
	 * Running score drawn in the HUD and changed through setScore or directly by the end-of-game
	 * bonuses.
	 */
	private int score;
	/**
	 * Score at the start of the current level, copied in the constructor and by respawnHero;
	 * save-and-exit in the menu stores this value rather than the running score.
	 */
	private int savedScore;
	/**
	 * Milliseconds since the timed-level clock text was last refreshed. run adds frameDelayMs
	 * outside the intro slide, and paintScreen refreshes minutesLeft and secondsLeft and zeroes it
	 * when it equals exactly 1000, which 25 ms steps reach after 40 frames.
	 */
	private int elapsedMs;
	/**
	 * Sleep per loop pass, set to 25 ms in run. Every millisecond timer advances by this value per
	 * frame, not by measured time, so slow frames stretch every duration.
	 */
	private int frameDelayMs;
	/**
	 * Lives left. Lost to fish bites, the door and the bomb, gained from the bubble; paintScreen
	 * ends the game when it reads 0.
	 */
	private int lives;
	/**
	 * Growth points: +10 for a tiny, +20 for a small and +30 for a medium fish. Compared with the
	 * three fields below and drawn as the width of the growth bar.
	 */
	private int progress;
	/**
	 * updateLevel ends the level once progress is strictly greater than this: 300 at first, 450
	 * from level 6 and 600 from level 11, as written by run's level switch.
	 */
	private int progressLimit;
	/**
	 * Progress needed for the first growth swap and for eating small fish: 100, then 150 from
	 * level 6 and 200 from level 11.
	 */
	private int growThreshold;
	/**
	 * Progress needed for the second growth swap and for eating medium fish: 200, then 300 from
	 * level 6 and 400 from level 11.
	 */
	private int hugeThreshold;
	/**
	 * Owning midlet; keyPressed stores the level, score and lives through it and switches its
	 * display when leaving the game.
	 */
	FeedingFrenzy midlet;
	/**
	 * 0 selects the English strings in the constructor and paintScreen; any other value selects
	 * the second string set.
	 */
	private int languageMode;
	private boolean sound;
	private int level;
	/**
	 * paintScreen draws entry 0 in the bottom-right corner of every frame.
	 */
	private String[] menuLabels;
	/**
	 * Rows of the pause menu, drawn centered while inMenu; keyPressed acts on row 0 (save and
	 * exit), 1 (exit) and 2 (resume).
	 */
	private String[] menuHints;
	/**
	 * Source of every image and sprite; the background sprites it returns are also read by
	 * getFloorY for the floor height.
	 */
	private GameSprites spriteFactory;
	/**
	 * The four fish classes have lengths 20, 10, 10 and 3. upgradeSprites computes layer indices
	 * from these lengths, so they must match the append order in run and loadSprites.
	 */
	private Sprite[] tinyFish;
	private Sprite[] smallFish;
	private Sprite[] mediumFish;
	private Sprite[] largeFish;
	/**
	 * Bonus fish worth 50 to the hero; it flees when the hero is near and can be eaten by small,
	 * medium and large fish or destroyed by the bomb.
	 */
	private Sprite goldFish;
	/**
	 * Extra-life bubble: falls from the top, rests on the floor and grants a life on contact.
	 */
	private Sprite bubbleSprite;
	/**
	 * Marker shown above the hero after the extra life is taken.
	 */
	private Sprite oneUpSprite;
	/**
	 * Shared hit flash: each eat, pickup or death moves it to the spot and shows it; it is hidden
	 * again when animTick reaches a multiple of 6.
	 */
	private Sprite splashEffect;
	/**
	 * The player's sprite. It is replaced by new Sprite objects on growth, on level change and in
	 * upgradeSprites, always reinserted at layer index 2, so never keep a reference to it across
	 * frames.
	 */
	private Sprite hero;
	/**
	 * Three icons for the end-of-level tally, shown by resetLevel on regular levels next to the
	 * eaten counts.
	 */
	private Sprite tallyTiny;
	private Sprite tallySmall;
	private Sprite tallyMedium;
	/**
	 * Drawn at the pearl's position and given the same moves in updateMovingPair; hidden together
	 * with the pearl.
	 */
	private Sprite shadow;
	private Sprite pearl;
	/**
	 * Hazard door on levels 6 to 15. Before the trophy is taken, frames 0 to 4 open it on a 10 s
	 * cycle; afterwards frames 4 to 8 play once each time the hero or a fish sets frame 4.
	 */
	private Sprite trapdoor;
	/**
	 * Worth 100 points; visible only while the door is open at frame 4, and taking it sets
	 * doorOpen.
	 */
	private Sprite trophy;
	/**
	 * Climbs 1 px per frame from the door's position while the door shows frame 4, and repeatedly
	 * once the trophy is taken.
	 */
	private Sprite doorRope;
	/**
	 * Moves across at goldFishSpeed; eating it from the facing side sets keysSwapped for 5 s.
	 */
	private Sprite eel;
	/**
	 * Blinks over the hero every 100 ms while keysSwapped holds.
	 */
	private Sprite eelEffect;
	/**
	 * From level 7 it falls from the top at half the hero speed and rests on the floor until the
	 * hero, a fish, the gold fish or the shield pickup touches it.
	 */
	private Sprite bomb;
	private Sprite slowItem;
	/**
	 * Five-frame blast centered on a detonated bomb; every fish overlapping it during those frames
	 * is hidden.
	 */
	private Sprite explosion;
	/**
	 * Drawn above the hero and animated while shielded.
	 */
	private Sprite shieldEffect;
	/**
	 * Rises from below the floor; touching it sets shielded for 3 s.
	 */
	private Sprite shieldPickup;
	/**
	 * Star pickup from level 3: sets invincible for 10 s and shows the aura around the hero.
	 */
	private Sprite starPickup;
	/**
	 * Adds 3 to heroSpeed; speedTimer restores baseHeroSpeed 8 s after it was last zeroed.
	 */
	private Sprite speedBoost;
	/**
	 * Falls from the top in timed levels from level 10 on and adds 10 s to timeLeftMs.
	 */
	private Sprite timeBonus;
	/**
	 * Ring drawn around the hero during the slide-in, for the first 2 s after a respawn and while
	 * invincible; offset by 2 px before the first growth.
	 */
	private Sprite aura;
	/**
	 * Growth bar frame for regular levels; paintScreen fills it in proportion to progress and
	 * hides it on timed levels.
	 */
	private Sprite progressBar;
	/**
	 * Ten sprites that rise from below the floor and drift sideways; see updateUrchins.
	 */
	private Sprite[] urchins;
	/**
	 * Bubble overlays that travel with falling pickups: index 0 the star, 1 the speed boost, 2 the
	 * extra-life bubble, 3 the time bonus and 4 the slow item.
	 */
	private Sprite[] bonusItems;
	/**
	 * Holds every sprite and background; index 0 paints on top. Layer order is part of the state:
	 * run appends in a fixed order and later swaps insert at computed indices.
	 */
	private LayerManager layers;
	private Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
			Font.SIZE_MEDIUM);
	/**
	 * True while the hero slides in at the start of a level; run then calls only slideHeroIn,
	 * which clears it once the hero passes mid-screen.
	 */
	private boolean introPhase = true;
	/**
	 * Set when the bubble is taken; updateLevel keeps the 1-up marker above the hero until
	 * impactTimer reaches a multiple of 50.
	 */
	private boolean oneUpShown = false;
	/**
	 * Set when progress passes progressLimit or, in timed levels, when tinyEaten passes
	 * targetScore; run then calls resetLevel every frame instead of updating.
	 */
	private boolean levelComplete = false;
	/**
	 * Guards that make each growth swap happen once per level; resetLevel clears both.
	 */
	private boolean evolvedOnce = false;
	private boolean evolvedTwice = false;
	/**
	 * Gates totalTimer; set by resetLevel whenever a level is advanced.
	 */
	private boolean timeRunning = false;
	/**
	 * Set by the up or down key and read by animateHero to keep frame 16 or 30 while the key is
	 * held.
	 */
	private boolean movingUp = false;
	private boolean movingDown = false;
	/**
	 * Set by taking the trophy: the door then stops showing the trophy, costs a life on contact
	 * and swallows tiny and small fish. Cleared when the level advances.
	 */
	private boolean doorOpen = false;
	/**
	 * Asks paintScreen to draw "+ popupValue" at popupX, popupY; it stays for about 200 ms.
	 */
	private boolean popupShown = false;
	/**
	 * Set whenever a life is lost. run ignores input while it holds, and updateGame or updateLevel
	 * call slideHeroIn and clearPowerUps until slideHeroIn clears it.
	 */
	private boolean heroRespawning = false;
	/**
	 * While set, run ignores every direction key, so the hero holds still for the 3 s the shield
	 * lasts.
	 */
	private boolean shielded = false;
	/**
	 * Blocks life loss from small, medium and large fish; the door and the bomb still cost a life.
	 */
	private boolean invincible = false;
	/**
	 * Set by eating the eel; run then maps up to down, down to up, left to right and right to left
	 * until keysSwappedTimer reaches 5 s.
	 */
	private boolean keysSwapped = false;
	/**
	 * Set by the slow item for 4 s. Only updateLevel reads it, so timed levels are unaffected.
	 */
	private boolean slowed = false;
	/**
	 * While set, the aura is shown until respawnTimer passes 2000 ms; updateGame and updateLevel
	 * clear it afterwards.
	 */
	private boolean intro = true;
	/**
	 * Pixels per frame for key movement; starts at 5 and rises by 3 per speed pickup until reset
	 * to baseHeroSpeed.
	 */
	private int heroSpeed;
	private int baseHeroSpeed;
	/**
	 * Vertical pixels each fish still drifts after entering the screen; set to 20 to 160 in steps
	 * of 10 while the fish is hidden, and counted down by its speed.
	 */
	private int[] tinyTravel;
	private int[] smallTravel;
	private int[] mediumTravel;
	private int[] largeTravel;
	/**
	 * Per-urchin right bound, the spawn x plus 20; updateUrchins reverses the shared drift when an
	 * urchin passes it.
	 */
	private int[] urchinLimits;
	/**
	 * Sideways bounds for the pearl, 20 px each side of where dropFromBottom placed it.
	 */
	private int pearlMaxX;
	private int pearlMinX;
	/**
	 * Value and position for the score popup, written by each eat or pickup that sets popupShown.
	 */
	private int popupValue;
	private int popupX;
	private int popupY;
	/**
	 * Movement code per fish, 0 to 6; see the code list in run.
	 */
	private int[] tinyDirection;
	private int[] smallDirection;
	private int[] mediumDirection;
	private int[] largeDirection;
	/**
	 * Proximity box used by isNearHero, isHeroBigger and isHeroSmaller: 35 by 15 on narrow screens
	 * and 70 by 30 at 200 px and wider.
	 */
	private int hitWidth;
	private int hitHeight;
	/**
	 * Time bonus already added after a timed level; resetLevel adds 10 per frame until it equals
	 * whole seconds left times 10, then zeroes it.
	 */
	private int levelScore;
	/**
	 * 1 and 2 enter from left and right; 3 moves right and 4 moves left after turning away from
	 * the hero, 1 px faster from level 6 and in timed levels.
	 */
	private int goldFishDirection;
	/**
	 * 1 after a left move and 2 after a right move. The eat checks need the target on this side of
	 * the hero's centre, and it is 0 until the first horizontal move.
	 */
	private int heroFacing;
	/**
	 * 1 moves the eel right and 2 moves it left, chosen from which side placeRow put it on.
	 */
	private int eelDirection;
	/**
	 * Frame counter; the splash effect hides when it reaches a multiple of 6, then it restarts at
	 * 0.
	 */
	private long animTick;
	/**
	 * Frames since the extra-life bubble spawned; at a multiple of 130 frames (3.25 s at 25 ms)
	 * the bubble disappears and counts as spent.
	 */
	private long bubbleTimer;
	/**
	 * Frame counter for the 1-up marker, reset only when the marker hides.
	 */
	private long impactTimer;
	/**
	 * Milliseconds spent with levelComplete set; a regular level advances after 2000 so the tally
	 * stays on screen that long.
	 */
	private long levelTimer;
	private long totalTimer;
	/**
	 * Milliseconds since the last life loss, level start or trophy. For the first 2000 ms, small,
	 * medium and large fish bites and door hits are skipped and the intro aura can show.
	 */
	private long respawnTimer;
	/**
	 * Milliseconds into the current door phase; each phase lasts 10 s.
	 */
	private long doorTimer;
	/**
	 * Milliseconds since the popup started; paintScreen zeroes it on every frame without a popup,
	 * so it starts near 0 when one appears.
	 */
	private long popupTimer;
	/**
	 * Effect durations in milliseconds. run advances each one only while its flag holds;
	 * speedTimer, below, always runs.
	 */
	private long shieldTimer;
	private long invincibleTimer;
	private long keysSwappedTimer;
	/**
	 * Advanced with keysSwappedTimer; eelEffect toggles each time it reaches 100 ms.
	 */
	private long blinkTimer;
	private long speedTimer;
	private long slowTimer;
	/**
	 * Milliseconds since run last asked the runtime for garbage collection; it asks every 500.
	 */
	private int frameCounter;
	/**
	 * Per-fish horizontal speed, baseSpeed or fastSpeed. Both are 1 or 2 in all code here, so
	 * travel values that are multiples of 10 count down to exactly 0.
	 */
	private int[] tinySpeeds;
	private int[] smallSpeeds;
	private int[] mediumSpeeds;
	private int[] largeSpeeds;
	/**
	 * Spawn divisors: a hidden fish spawns when the draw modulo its rate equals a class-specific
	 * remainder, 1 for tiny, 2 for small, 3 for medium and rate minus 1 for large.
	 */
	private int spawnRateA;
	private int spawnRateB;
	private int spawnRateC;
	private int spawnRateD;
	/**
	 * Horizontal speed of both the gold fish and the eel.
	 */
	private int goldFishSpeed;
	/**
	 * Speed that resetLevel gives tiny and small fish; run's switch sets 2 on levels 8, 9 and 11
	 * to 14 and 1 on level 10.
	 */
	private int baseSpeed;
	private int fastSpeed;
	/**
	 * Sideways speed shared by all urchins: odd ones move by +driftSpeed and even ones by
	 * -driftSpeed, and any urchin crossing a bound negates it for all of them.
	 */
	private int driftSpeed;
	/**
	 * Sideways pearl speed; its sign holds the current direction between frames.
	 */
	private int pearlSpeed;
	/**
	 * How many entries of each array updateLevel spawns and moves; large fish use the count only
	 * for spawning, and updateGame uses every tiny fish.
	 */
	private int tinyCount;
	private int smallCount;
	private int mediumCount;
	private int largeCount;
	/**
	 * Remaining spawns for each pickup; a pickup is not respawned once its count is 0, and taking
	 * one lowers it.
	 */
	private int bubblesLeft;
	private int starsLeft;
	private int timeBonusesLeft;
	private int slowItemsLeft;
	/**
	 * Fish eaten this level, drawn in the tally and zeroed by respawnHero; tinyEaten also decides
	 * when a timed level ends.
	 */
	private int tinyEaten;
	private int smallEaten;
	private int mediumEaten;
	private int speedItemsLeft;
	/**
	 * A timed level ends once tinyEaten exceeds this: 60, and 100 on level 15.
	 */
	private int targetScore;
	/**
	 * Countdown for timed levels: 120 000 ms from run, 240 000 from level 10; a time bonus adds 10
	 * 000 and reaching 0 sets lives to 0.
	 */
	private int timeLeftMs;
	/**
	 * Clock text parts, recomputed from timeLeftMs by paintScreen once per second.
	 */
	private int minutesLeft;
	private int secondsLeft;
	private int progressBarWidth = 0;
	/**
	 * Selected menu row, 0 to 2; keyPressed wraps it at both ends.
	 */
	private int menuIndex = 0;
	private int comboCount;
	private int bonusStreak;
	/**
	 * True from the menu key until resume; also keeps run from scheduling EndGameTask when the
	 * loop ends.
	 */
	private boolean inMenu;
	/**
	 * True once upgradeSprites has swapped in the second sprite set; hero growth, respawnHero and
	 * medium and large fish movement branch on it.
	 */
	private boolean largeLayout;

	/**
	 * Stores the game inputs and creates empty arrays and the menu strings. No sprite exists yet:
	 * run builds them on the game thread, so start must run before anything is drawable.
	 */
	public GameScreen(FeedingFrenzy midlet, int level, int languageMode,
			boolean sound, int score, int lives) {
		// false keeps key events flowing to keyPressed alongside the polled getKeyStates.
		super(false);
		this.largeLayout = false;
		this.random = new Random();
		this.setFullScreenMode(true);
		this.midlet = midlet;
		this.level = level;
		this.languageMode = languageMode;
		this.sound = sound;
		this.score = score;
		// savedScore starts equal to the carried-over score, so a save-and-exit before the first
		// level change keeps it.
		this.savedScore = score;
		this.lives = lives;
		this.spriteFactory = new GameSprites();

		// These lengths are built into the layer index arithmetic in upgradeSprites and the
		// fixed-size direction and travel arrays in run.
		this.tinyFish = new Sprite[20];
		this.largeFish = new Sprite[3];
		this.smallFish = new Sprite[10];
		this.mediumFish = new Sprite[10];
		this.urchins = new Sprite[10];

		this.bonusItems = new Sprite[5];
		this.menuLabels = new String[3];
		this.menuHints = new String[3];

		// Both sets fill the same three slots, so the menu code does not depend on the language.
		if (languageMode == 0) {
			menuLabels[0] = "Exit";
			menuLabels[1] = "Pause";
			menuLabels[2] = "Resume";

			menuHints[0] = "Exit and save";
			menuHints[1] = "Exit no save";
			menuHints[2] = "Return game";
		} else {
			menuLabels[0] = "Thoát";
			menuLabels[1] = "Dừng";
			menuLabels[2] = "Tiếp tục";

			menuHints[0] = "Thoát và lưu game";
			menuHints[1] = "Thoát nhưng không lưu";
			menuHints[2] = "Trở lại game";
		}

		// Empty until run appends sprites; paintScreen paints whatever it holds.
		this.layers = new LayerManager();
	}

	/**
	 * Marks the loop running and starts run on a new thread; all game state is then driven from
	 * that thread and keyPressed.
	 */
	public final void start() {
		this.running = true;
		Thread worker = new Thread(this);
		worker.start();
	}

	// Loads the sprite set used on screens narrower than 200 pixels.
	private void loadSprites() {
		// Half the 70 by 30 proximity box that run sets for wide screens.
		this.hitWidth = 35;
		this.hitHeight = 15;

		// Append order is paint order, since LayerManager draws index 0 on top. aura (0) and
		// eelEffect (1) therefore cover the hero (2), and the fish that follow take indices 3
		// to 45. The hero swaps and upgradeSprites depend on these exact indices.
		try {
			this.aura = this.spriteFactory.getVongBaoVe180SpriteA();
			this.aura.setVisible(false);
			this.layers.append(this.aura);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		try {
			this.eelEffect = this.spriteFactory.getTrungDoc180Sprite();
			this.eelEffect.setVisible(false);
			this.layers.append(this.eelEffect);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		try {
			this.hero = this.spriteFactory.getHongNho180Sprite();
			this.hero.setVisible(false);
			this.layers.append(this.hero);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		try {
			// Every tiny fish shares one image and frame sequence with 10 by 10 frames.
			for (int i = 0; i < this.tinyFish.length; ++i) {
				this.tinyFish[i] = new Sprite(this.spriteFactory.getCaCon180Image(), 10, 10);
				this.tinyFish[i].setFrameSequence(this.spriteFactory.caCon180Frames);
				this.tinyFish[i].setVisible(false);
				this.layers.append(this.tinyFish[i]);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		for (int i = 0; i < this.smallFish.length; ++i) {
			try {
				this.smallFish[i] = new Sprite(this.spriteFactory.getCaTrungBinh180Image(), 16, 16);
				this.smallFish[i].setFrameSequence(this.spriteFactory.caTrungBinh180Frames);
				this.smallFish[i].setFrame(0);
				this.smallFish[i].setVisible(false);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			this.layers.append(this.smallFish[i]);
		}

		for (int i = 0; i < this.mediumFish.length; ++i) {
			try {
				this.mediumFish[i] = new Sprite(this.spriteFactory.getCaLon180Image(), 20, 20);
				this.mediumFish[i].setFrameSequence(this.spriteFactory.caLon180Frames);
				this.mediumFish[i].setVisible(false);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			this.layers.append(this.mediumFish[i]);
		}

		for (int i = 0; i < this.largeFish.length; ++i) {
			try {
				// Large fish use 50 by 20 frames here, against 80 by 30 on wide screens.
				this.largeFish[i] = new Sprite(this.spriteFactory.getCaMap180Image(), 50, 20);
				this.largeFish[i].setFrameSequence(this.spriteFactory.quadFramesC);
				this.largeFish[i].setVisible(false);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			this.layers.append(this.largeFish[i]);
		}

		try {
			this.splashEffect = this.spriteFactory.getChut180Sprite();
			this.splashEffect.setVisible(false);
			this.layers.append(this.splashEffect);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		try {
			this.goldFish = this.spriteFactory.getCaVang180Sprite();
			this.goldFish.setVisible(false);
			this.layers.append(this.goldFish);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		try {
			for (int i = 0; i < this.bonusItems.length; ++i) {
				this.bonusItems[i] = new Sprite(this.spriteFactory.getBongBong180Image(), 14, 14);
				this.bonusItems[i].setFrameSequence(this.spriteFactory.bongBong180Frames);
				this.bonusItems[i].setVisible(false);
				this.layers.append(this.bonusItems[i]);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		try {
			this.bubbleSprite = this.spriteFactory.getItems180SpriteD();
			this.bubbleSprite.setVisible(false);
			this.layers.append(this.bubbleSprite);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		try {
			this.oneUpSprite = this.spriteFactory.getOneUp180Sprite();
			this.oneUpSprite.setVisible(false);
			this.layers.append(this.oneUpSprite);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		try {
			this.bomb = this.spriteFactory.getItems180SpriteA();
			this.bomb.setVisible(false);
			this.layers.append(this.bomb);

			this.slowItem = this.spriteFactory.getItems180SpriteC();
			this.slowItem.setVisible(false);
			this.layers.append(this.slowItem);

			this.starPickup = this.spriteFactory.getItems180SpriteE();
			this.starPickup.setVisible(false);
			this.starPickup.setFrameSequence(this.spriteFactory.itemsFramesA);
			this.layers.append(this.starPickup);

			this.speedBoost = this.spriteFactory.getItems180SpriteG();
			this.speedBoost.setVisible(false);
			this.layers.append(this.speedBoost);

			this.timeBonus = this.spriteFactory.getItems180SpriteB();
			this.timeBonus.setVisible(false);
			this.layers.append(this.timeBonus);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		for (int i = 0; i < this.urchins.length; ++i) {
			try {
				this.urchins[i] = new Sprite(this.spriteFactory.getNgocTraiBongNho180Image(), 14, 14);
				this.urchins[i].setFrameSequence(this.spriteFactory.frameOneSequence);
				this.urchins[i].setVisible(false);
				this.layers.append(this.urchins[i]);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		try {
			this.pearl = this.spriteFactory.getItems180SpriteF();
			this.shadow = this.spriteFactory.getBongBong180Sprite();
			this.shadow.setVisible(false);
			this.pearl.setVisible(false);
			this.layers.append(this.shadow);
			this.layers.append(this.pearl);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		try {
			this.shieldPickup = this.spriteFactory.getSua180Sprite();
			this.shieldPickup.setVisible(false);
			this.layers.append(this.shieldPickup);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		try {
			this.eel = this.spriteFactory.getCaDoc180Sprite();
			this.eel.setVisible(false);
			this.layers.append(this.eel);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		try {
			// barY puts the bar's bottom edge at 20 plus the small font height, the bottom of the
			// second HUD text row; with a 14 px font and a 6 px bar it is 28.
			this.progressBar = this.spriteFactory.getThanhScore180Sprite();
			this.progressBar.setVisible(true);

			Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			int barY = 20 + smallFont.getHeight() - this.progressBar.getHeight();
			this.progressBar.setPosition(0, barY);

			this.layers.append(this.progressBar);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		try {
			this.explosion = this.spriteFactory.getNoSprite();
			this.explosion.setVisible(false);
			this.layers.append(this.explosion);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		try {
			this.bomb = this.spriteFactory.getItems180SpriteA();
			this.bomb.setVisible(false);
			this.layers.append(this.bomb);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		try {
			this.tallyTiny = this.spriteFactory.getCaCon180Sprite();
			this.tallySmall = this.spriteFactory.getCaTrungBinh180Sprite();
			this.tallyMedium = this.spriteFactory.getCaLon180Sprite();

			this.tallyTiny.setVisible(false);
			this.tallySmall.setVisible(false);
			this.tallyMedium.setVisible(false);

			// The three tally sprites are stacked with 5 px gaps and centered vertically as one
			// block, and all use tallyMedium's width for x. Example: on a 320 px screen with 20 px
			// parts, the block is 70 high and the tops are at 125, 150 and 175. paintScreen writes
			// the eaten counts to the right of each part.
			int totalDialogHeight = this.tallyTiny.getHeight() + this.tallySmall.getHeight()
					+ this.tallyMedium.getHeight() + 10;

			this.tallyTiny.setPosition(this.getWidth() / 2 - this.tallyMedium.getWidth(),
					this.getHeight() / 2 - totalDialogHeight / 2);
			this.tallySmall.setPosition(this.getWidth() / 2 - this.tallyMedium.getWidth(),
					this.getHeight() / 2 - totalDialogHeight / 2 + this.tallyTiny.getHeight() + 5);
			this.tallyMedium.setPosition(this.getWidth() / 2 - this.tallyMedium.getWidth(),
					this.getHeight() / 2 - totalDialogHeight / 2 + this.tallyTiny.getHeight()
							+ this.tallySmall.getHeight() + 10);

			this.layers.append(this.tallyTiny);
			this.layers.append(this.tallySmall);
			this.layers.append(this.tallyMedium);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		try {
			this.shieldEffect = this.spriteFactory.getVongBaoVe180SpriteB();
			this.shieldEffect.setVisible(false);
			this.layers.append(this.shieldEffect);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		try {
			this.trapdoor = this.spriteFactory.getItems180SpriteH();
			// Door coordinates depend on width: 40,184 at 160 px and wider and 26,122 below that;
			// in the wider case the trophy sits one pixel left of and one below the door.
			if (this.getWidth() >= 160) {
				this.trapdoor.setPosition(40, 184);
				this.trapdoor.setVisible(false);
				this.trophy = this.spriteFactory.getNgocTraiBongNho180SpriteA();
				this.trophy.setPosition(39, 185);
			} else {
				this.trapdoor.setPosition(26, 122);
				this.trapdoor.setVisible(false);
				this.trophy = this.spriteFactory.getNgocTraiBongNho180SpriteA();
				this.trophy.setPosition(26, 122);
			}
			this.trophy.setVisible(false);
			// Appending rope, then trophy, then door paints the rope over the trophy and both over
			// the door.
			this.doorRope = this.spriteFactory.getNgocTraiBongNho180SpriteB();
			this.doorRope.setPosition(this.trapdoor.getX(), this.trapdoor.getY());
			this.doorRope.setVisible(false);
			this.layers.append(this.doorRope);
			this.layers.append(this.trophy);
			this.layers.append(this.trapdoor);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	// Puts the sprite just outside the left (even index) or right (odd index) edge, in a row picked by r.
	private void placeRow(Sprite s, int index, int r) {
		// slot is r modulo the number of rows that fit above the floor, and offsetCols pushes
		// higher indices further out so fish of one spawn enter one after another. Example: floor
		// 160 and height 10 give 16 rows, r 37 gives row 5 at y 50, and index 3 (odd) gives x =
		// width + 50.
		int slot = r % (this.getFloorY() / s.getHeight());
		int offsetCols = index + 2;
		if (index % 2 == 0) {
			s.setPosition(-(s.getWidth() * offsetCols), slot * s.getHeight());
		} else {
			s.setPosition(this.getWidth() + (s.getWidth() * offsetCols), slot * s.getHeight());
		}

		// Resetting to frame 0 and showing the sprite makes a previously hidden fish start its
		// swim cycle fresh.
		s.setFrame(0);
		s.setVisible(true);
	}

	/**
	 * Places p just below the floor at a random column and shows the shadow under it; callers then
	 * make it rise.
	 */
	private void dropFromBottom(Sprite p) {
		// x is a whole number of sprite widths from 1 to columns, and nextInt needs columns of at
		// least 1. Example: 176 px screen and 16 px sprite give 11 columns, so x is 16 to 176.
		int columns = this.getWidth() / p.getWidth();
		p.setPosition((this.random.nextInt(columns) + 1) * p.getWidth(), this.getFloorY() + p.getHeight());
		this.shadow.setPosition(p.getX(), p.getY());
		this.shadow.setVisible(true);
		p.setVisible(true);
		// The sideways bounce window extends 20 px each side of the pearl's start, so callers
		// pass pearl as p.
		this.pearlMaxX = this.pearl.getX() + 20;
		// Example: a pearl placed at x 96 bounces between 76 and 116.
		this.pearlMinX = this.pearl.getX() - 20;
	}

	/**
	 * Same placement as dropFromBottom without the shadow or bounce window; used for the shield
	 * pickup.
	 */
	private void respawnBelow(Sprite p) {
		int columns = this.getWidth() / p.getWidth();
		p.setPosition((this.random.nextInt(columns) + 1) * p.getWidth(), this.getFloorY() + p.getHeight());
		p.setVisible(true);
	}

	/**
	 * Places p just above the top edge in a random column; callers then move it down.
	 */
	private void respawnAbove(Sprite p) {
		int columns = this.getWidth() / p.getWidth();
		// col runs from 1 to columns - 1, so the item never starts at x 0 and nextInt needs at
		// least 2 columns. Example: 240 px and a 20 px item give 12 columns, x 20 to 220 and y
		// -20.
		int col = this.random.nextInt(columns - 1) + 1;
		p.setPosition(p.getWidth() * col, -p.getHeight());
		p.setVisible(true);
	}

	private void updateFallingItem() {
		// The shield pickup rises 2 px per frame from below the floor until it leaves the top.
		moveUp(this.shieldPickup, 2);
		if (this.shieldPickup.getY() < -this.shieldPickup.getHeight()) {
			this.shieldPickup.setVisible(false);
		}
	}

	private void updateMovingPair() {
		// Both sprites rise 2 px per frame; moveUp hides each once it is fully above the top.
		moveUp(this.pearl, 2);
		moveUp(this.shadow, 2);
		// The pearl and its shadow get identical moves each frame, so the shadow stays with the
		// pearl.
		this.pearl.move(this.pearlSpeed, 0);
		this.shadow.move(this.pearlSpeed, 0);
		// pearlSpeed is a field, so the direction survives between frames. It flips whenever
		// the pearl leaves the ±20 window.
		if (this.pearl.getX() > this.pearlMaxX) {
			this.pearlSpeed = -this.pearlSpeed;
		}

		if (this.pearl.getX() < this.pearlMinX) {
			this.pearlSpeed = -this.pearlSpeed;
		}

		if (this.pearl.getY() < -this.pearl.getHeight()) {
			this.pearl.setVisible(false);
			this.shadow.setVisible(false);
		}

	}

	private void updateUrchins() {
		// Each hidden urchin respawns in the right half of the screen, 2 to 11 of its heights
		// below the floor, so the ten come up staggered. Example: 240 px width and 20 px urchins
		// give x = 120 + 0..5 × 20, that is 120 to 220.
		for (int i = 0; i < this.urchins.length; ++i) {
			if (!this.urchins[i].isVisible()) {
				this.urchins[i].setPosition(
						this.getWidth() / 2 + this.random.nextInt(this.getWidth() / (2 * this.urchins[i].getWidth()))
								* this.urchins[i].getWidth(),
						this.getFloorY() + (this.random.nextInt(10) + 2) * this.urchins[i].getHeight());
				this.urchins[i].setVisible(true);
				this.urchinLimits[i] = this.urchins[i].getX() + 20;
			}
		}

		// All urchins rise 2 px per frame; the sideways moves use the shared driftSpeed, so two
		// urchins crossing bounds in one frame negate it twice and leave the direction unchanged.
		for (int i = 0; i < this.urchins.length; ++i) {
			moveUp(this.urchins[i], 2);
			if (i % 2 == 1) {
				this.urchins[i].move(this.driftSpeed, 0);
				if (this.urchins[i].getX() > this.urchinLimits[i]) {
					this.driftSpeed = -this.driftSpeed;
				}

				if (this.urchins[i].getX() < -this.urchins[i].getWidth()) {
					this.driftSpeed = -this.driftSpeed;
				}
			} else {
				this.urchins[i].move(-this.driftSpeed, 0);
				if (this.urchins[i].getX() > this.urchinLimits[i]) {
					this.driftSpeed = -this.driftSpeed;
				}

				if (this.urchins[i].getX() < -this.urchins[i].getWidth()) {
					this.driftSpeed = -this.driftSpeed;
				}
			}
		}

	}

	/**
	 * Builds the sprite layers for the screen size, then runs the frame loop until running is
	 * cleared; called on the thread created by start.
	 */
	public final void run() {
		// GameCanvas back buffer; paintScreen draws into it and flushGraphics puts it on screen.
		Graphics g = this.getGraphics();

		try {
			// Per-game defaults; the level switch in the loop overwrites some of them every frame.
			this.progress = 0;
			this.growThreshold = 100;
			this.hugeThreshold = 200;
			this.progressLimit = 300;
			this.frameDelayMs = 25;
			this.animTick = 0L;
			this.bubbleTimer = 0L;
			this.impactTimer = 0L;
			// totalTimer starts at 5000 and grows only while timeRunning.
			this.totalTimer = 5000L;
			this.respawnTimer = 0L;
			this.doorTimer = 0L;
			this.popupTimer = 0L;
			this.invincibleTimer = 0L;
			this.speedTimer = 0L;
			this.keysSwappedTimer = 0L;
			this.spawnRateA = 4;
			this.spawnRateB = 4;
			this.spawnRateC = 4;
			this.spawnRateD = 10;
			// Level 5 gets 2 minutes: minutesLeft 2 and secondsLeft 0.
			this.timeLeftMs = 120000;
			this.minutesLeft = this.timeLeftMs / 60000;
			this.secondsLeft = this.timeLeftMs % 60000 / 1000;
			this.baseSpeed = 1;
			this.fastSpeed = 2;
			this.popupValue = 10;
			this.starsLeft = 1;
			this.speedItemsLeft = 2;
			this.timeBonusesLeft = 2;
			this.slowItemsLeft = 2;
			this.targetScore = 60;
			this.inMenu = false;
			this.comboCount = 0;
			this.bonusStreak = 0;
			this.pearlSpeed = 1;
			this.driftSpeed = 1;
			this.goldFishSpeed = 2;
			this.tinyCount = 10;
			this.smallCount = 3;
			this.mediumCount = 2;
			this.largeCount = 1;
			this.bubblesLeft = 2;
			this.mediumEaten = 0;
			this.smallEaten = 0;
			this.tinyEaten = 0;
			// Speed arrays follow the fish array lengths; the travel and direction arrays use the
			// same sizes written out.
			this.tinySpeeds = new int[this.tinyFish.length];
			this.smallSpeeds = new int[this.smallFish.length];
			this.mediumSpeeds = new int[this.mediumFish.length];
			this.largeSpeeds = new int[this.largeFish.length];
			this.tinyTravel = new int[20];
			this.smallTravel = new int[10];
			this.mediumTravel = new int[10];
			this.largeTravel = new int[3];
			this.urchinLimits = new int[this.urchins.length];
			this.tinyDirection = new int[20];
			this.smallDirection = new int[10];
			this.mediumDirection = new int[10];
			this.largeDirection = new int[3];

			int i;
			// Direction codes: 0 means not yet spawned, 1 and 2 mean entering from the left and
			// from the right, 3 and 4 mean turned away from the hero, and 5 and 6 mean chasing it.
			// Odd codes move right and even codes move left. checkSmallFishHit and checkMediumFishHit
			// depend on that parity.
			for (i = 0; i < this.tinyDirection.length; ++i) {
				this.tinyDirection[i] = 0;
			}

			for (i = 0; i < this.smallDirection.length; ++i) {
				this.smallDirection[i] = 0;
			}

			for (i = 0; i < this.mediumDirection.length; ++i) {
				this.mediumDirection[i] = 0;
			}

			for (i = 0; i < this.largeDirection.length; ++i) {
				this.largeDirection[i] = 0;
			}

			// All fish start at baseSpeed; spawn draws later switch some to fastSpeed.
			for (i = 0; i < this.tinySpeeds.length; ++i) {
				this.tinySpeeds[i] = this.baseSpeed;
			}

			for (i = 0; i < this.smallSpeeds.length; ++i) {
				this.smallSpeeds[i] = this.baseSpeed;
			}

			for (i = 0; i < this.mediumSpeeds.length; ++i) {
				this.mediumSpeeds[i] = this.baseSpeed;
			}

			for (i = 0; i < this.largeSpeeds.length; ++i) {
				this.largeSpeeds[i] = this.baseSpeed;
			}

			// The wide set uses the same append order as loadSprites, so the index rules there
			// hold for both sets.
			if (this.getWidth() >= 200) {
				this.hitWidth = 70;
				this.hitHeight = 30;

				try {
					this.aura = this.spriteFactory.getBaoVeSpriteA();
					this.aura.setVisible(false);
					this.layers.append(this.aura);
				} catch (IOException ex) {
					ex.printStackTrace();
				}

				try {
					this.eelEffect = this.spriteFactory.getTrungDocSprite();
					this.eelEffect.setVisible(false);
					this.layers.append(this.eelEffect);
				} catch (IOException ex) {
					ex.printStackTrace();
				}

				try {
					this.hero = this.spriteFactory.getHongNhoSprite();
					this.hero.setVisible(false);
					this.layers.append(this.hero);
				} catch (IOException ex) {
					ex.printStackTrace();
				}

				for (i = 0; i < this.tinyFish.length; ++i) {
					try {
						this.tinyFish[i] = new Sprite(this.spriteFactory.getConImage(), 15, 15);
						this.tinyFish[i].setFrameSequence(this.spriteFactory.conFrames);
						this.tinyFish[i].setVisible(false);
					} catch (IOException ex) {
						ex.printStackTrace();
					}

					this.layers.append(this.tinyFish[i]);
				}

				for (i = 0; i < this.smallFish.length; ++i) {
					try {
						this.smallFish[i] = new Sprite(this.spriteFactory.getSocImage(), 20, 20);
						this.smallFish[i].setFrameSequence(this.spriteFactory.socFrames);
						this.smallFish[i].setFrame(0);
						this.smallFish[i].setVisible(false);
					} catch (IOException ex) {
						ex.printStackTrace();
					}

					this.layers.append(this.smallFish[i]);
				}

				for (i = 0; i < this.mediumFish.length; ++i) {
					try {
						this.mediumFish[i] = new Sprite(this.spriteFactory.getNguImage(), 30, 30);
						this.mediumFish[i].setFrameSequence(this.spriteFactory.nguFrames);
						this.mediumFish[i].setVisible(false);
					} catch (IOException ex) {
						ex.printStackTrace();
					}

					this.layers.append(this.mediumFish[i]);
				}

				for (i = 0; i < this.largeFish.length; ++i) {
					try {
						this.largeFish[i] = new Sprite(this.spriteFactory.getCaMapImage(), 80, 30);
						this.largeFish[i].setFrameSequence(this.spriteFactory.quadFramesB);
						this.largeFish[i].setVisible(false);
					} catch (IOException ex) {
						ex.printStackTrace();
					}

					this.layers.append(this.largeFish[i]);
				}

				try {
					this.splashEffect = this.spriteFactory.getChumSprite();
					this.splashEffect.setVisible(false);
					this.layers.append(this.splashEffect);
				} catch (IOException ex) {
					ex.printStackTrace();
				}

				try {
					this.goldFish = this.spriteFactory.getLanSocSprite();
					this.goldFish.setVisible(false);
					this.layers.append(this.goldFish);
				} catch (IOException ex) {
					ex.printStackTrace();
				}

				try {
					for (i = 0; i < this.bonusItems.length; ++i) {
						this.bonusItems[i] = new Sprite(this.spriteFactory.getBongBongImage(), 20, 20);
						this.bonusItems[i].setFrameSequence(this.spriteFactory.bongBongFrames);
						this.bonusItems[i].setVisible(false);
						this.layers.append(this.bonusItems[i]);
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}

				try {
					this.bubbleSprite = this.spriteFactory.getItemsSpriteD();
					this.bubbleSprite.setVisible(false);
					this.layers.append(this.bubbleSprite);
				} catch (IOException ex) {
					ex.printStackTrace();
				}

				try {
					this.oneUpSprite = this.spriteFactory.getLanSprite();
					this.oneUpSprite.setVisible(false);
					this.layers.append(this.oneUpSprite);
				} catch (IOException ex) {
					ex.printStackTrace();
				}

				try {
					this.bomb = this.spriteFactory.getItemsSpriteE();
					this.bomb.setVisible(false);
					this.layers.append(this.bomb);

					this.slowItem = this.spriteFactory.getItemsSpriteF();
					this.slowItem.setVisible(false);
					this.layers.append(this.slowItem);

					this.starPickup = this.spriteFactory.getItemsSpriteA();
					this.starPickup.setVisible(false);
					this.starPickup.setFrameSequence(this.spriteFactory.itemsFramesA);
					this.layers.append(this.starPickup);

					this.speedBoost = this.spriteFactory.getItemsSpriteC();
					this.speedBoost.setVisible(false);
					this.layers.append(this.speedBoost);

					this.timeBonus = this.spriteFactory.getItemsSpriteB();
					this.timeBonus.setVisible(false);
					this.layers.append(this.timeBonus);
				} catch (IOException ex) {
					ex.printStackTrace();
				}

				for (i = 0; i < this.urchins.length; ++i) {
					try {
						this.urchins[i] = new Sprite(this.spriteFactory.getNgocTraiBongNhoImage(), 20, 20);
						this.urchins[i].setFrameSequence(this.spriteFactory.ngocTraiBongNhoAltFrames);
						this.urchins[i].setVisible(false);
						this.layers.append(this.urchins[i]);
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}

				try {
					this.pearl = this.spriteFactory.getPearlStarAltSprite();
					this.shadow = this.spriteFactory.getBongBongSprite();
					this.shadow.setVisible(false);
					this.pearl.setVisible(false);
					this.layers.append(this.shadow);
					this.layers.append(this.pearl);
				} catch (IOException ex) {
					ex.printStackTrace();
				}

				try {
					this.shieldPickup = this.spriteFactory.getSuaSprite();
					this.shieldPickup.setVisible(false);
					this.layers.append(this.shieldPickup);
				} catch (IOException ex) {
					ex.printStackTrace();
				}

				try {
					this.eel = this.spriteFactory.getCaDocSprite();
					this.eel.setVisible(false);
					this.layers.append(this.eel);
				} catch (IOException ex) {
					ex.printStackTrace();
				}

				try {
					this.progressBar = this.spriteFactory.getGrowthSprite();
					this.progressBar.setVisible(true);

					Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
					int barY = 20 + smallFont.getHeight() - this.progressBar.getHeight();
					this.progressBar.setPosition(0, barY);

					this.layers.append(this.progressBar);
				} catch (IOException ex) {
					ex.printStackTrace();
				}

				try {
					this.explosion = this.spriteFactory.getNoSprite();
					this.explosion.setVisible(false);
					this.layers.append(this.explosion);
				} catch (IOException ex) {
					ex.printStackTrace();
				}

				try {
					this.bomb = this.spriteFactory.getItemsSpriteE();
					this.bomb.setVisible(false);
					this.layers.append(this.bomb);
				} catch (IOException ex) {
					ex.printStackTrace();
				}

				try {
					this.tallyTiny = this.spriteFactory.getConSprite();
					this.tallySmall = this.spriteFactory.getSocSprite();
					this.tallyMedium = this.spriteFactory.getNguSprite();
					this.tallyTiny.setVisible(false);
					this.tallySmall.setVisible(false);
					this.tallyMedium.setVisible(false);

					int totalDialogHeight = this.tallyTiny.getHeight() + this.tallySmall.getHeight()
							+ this.tallyMedium.getHeight() + 10;

					this.tallyTiny.setPosition(this.getWidth() / 2 - this.tallyMedium.getWidth(),
							this.getHeight() / 2 - totalDialogHeight / 2);
					this.tallySmall.setPosition(this.getWidth() / 2 - this.tallyMedium.getWidth(),
							this.getHeight() / 2 - totalDialogHeight / 2 + this.tallyTiny.getHeight() + 5);
					this.tallyMedium.setPosition(this.getWidth() / 2 - this.tallyMedium.getWidth(),
							this.getHeight() / 2 - totalDialogHeight / 2 + this.tallyTiny.getHeight()
									+ this.tallySmall.getHeight() + 10);

					this.layers.append(this.tallyTiny);
					this.layers.append(this.tallySmall);
					this.layers.append(this.tallyMedium);
				} catch (IOException ex) {
					ex.printStackTrace();
				}

				try {
					this.shieldEffect = this.spriteFactory.getBaoVeSpriteB();
					this.shieldEffect.setVisible(false);
					this.layers.append(this.shieldEffect);
				} catch (IOException ex) {
					ex.printStackTrace();
				}

				try {
					this.trapdoor = this.spriteFactory.getPearlStarSprite();
					this.trapdoor.setPosition(48, 248);
					this.trapdoor.setVisible(false);
					this.trophy = this.spriteFactory.getNgocTraiBongNhoSprite();
					this.trophy.setPosition(47, 249);
					this.trophy.setVisible(false);
					this.doorRope = this.spriteFactory.getNgocTraiBongNhoVariantSprite();
					this.doorRope.setPosition(this.trapdoor.getX(), this.trapdoor.getY());
					this.doorRope.setVisible(false);
					this.layers.append(this.doorRope);
					this.layers.append(this.trophy);
					this.layers.append(this.trapdoor);
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}

			// Screens under 200 px take the small set instead; the two branches never both run.
			if (this.getWidth() < 200) {
				this.loadSprites();
			}

			// A game started at level 8 or above needs the second sprite set before the first
			// frame.
			if (this.level >= 8 && !this.largeLayout) {
				this.upgradeSprites();
			}

			// Backgrounds are appended last, so they sit under every sprite. Width bands: 200 px
			// and wider, 160 to 199, and below 160.
			try {
				if (this.level >= 1 && this.level <= 5) {
					if (this.getWidth() >= 200) {
						this.spriteFactory.getNenSprite().setPosition(0, 0);
						this.spriteFactory.getNenSprite().setVisible(true);
						this.layers.append(this.spriteFactory.getNenSprite());
					}

					if (this.getWidth() < 200 && this.getWidth() >= 160) {
						this.spriteFactory.getNen1180Sprite().setPosition(1, 0);
						this.spriteFactory.getNen1180Sprite().setVisible(true);
						this.layers.append(this.spriteFactory.getNen1180Sprite());
					}

					if (this.getWidth() < 160) {
						this.spriteFactory.getNen1128Sprite().setPosition(1, 0);
						this.spriteFactory.getNen1128Sprite().setVisible(true);
						this.layers.append(this.spriteFactory.getNen1128Sprite());
					}
				}

				// Levels 6 to 15 show the door from the first frame.
				if (this.level >= 6 && this.level <= 10) {
					this.trapdoor.setVisible(true);
					if (this.getWidth() >= 200) {
						this.spriteFactory.appendNgocTraiAndNen2(this.layers);
					}

					if (this.getWidth() < 200 && this.getWidth() >= 160) {
						this.spriteFactory.appendNen2180Layer(this.layers);
					}

					if (this.getWidth() < 160) {
						this.spriteFactory.appendNen2128Layer(this.layers);
					}
				}

				// Levels 11 to 15 move the door to a different spot for their map and put the
				// trophy on it.
				if (this.level >= 11 && this.level <= 15) {
					this.trapdoor.setVisible(true);
					if (this.getWidth() >= 200) {
						this.trapdoor.setPosition(13, 114);
						this.trophy.setPosition(this.trapdoor.getX(), this.trapdoor.getY());
						this.spriteFactory.appendMap4Layer(this.layers);
					}

					if (this.getWidth() < 200 && this.getWidth() >= 160) {
						this.trapdoor.setPosition(14, 89);
						this.trophy.setPosition(this.trapdoor.getX(), this.trapdoor.getY());
						this.spriteFactory.appendNen3180Layer(this.layers);
					}

					if (this.getWidth() < 160) {
						this.trapdoor.setPosition(10, 58);
						this.trophy.setPosition(this.trapdoor.getX(), this.trapdoor.getY());
						this.spriteFactory.appendNen3128Layer(this.layers);
					}
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}

			// Starts centered at the top edge; slideHeroIn lowers it 5 px per frame.
			this.hero.setPosition(this.getWidth() / 2 - this.hero.getWidth() / 2, 0);
			this.hero.setVisible(true);
			this.heroSpeed = 5;
			this.baseHeroSpeed = 5;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Each pass: if not paused, either slide the hero in, or read keys and update the level,
		// or run resetLevel; then sleep and advance timers. Painting happens even while paused.
		while (this.running) {
			if (!this.paused) {
				int k;
				// During the slide-in, input and level updates wait.
				if (this.introPhase) {
					this.slideHeroIn();
				} else if (!this.levelComplete) {
					// After a life is lost, keys are ignored until slideHeroIn has brought the
					// hero back.
					if (!this.heroRespawning) {
						// Bitmask of keys held now, as opposed to presses delivered to keyPressed.
						k = this.getKeyStates();
						if ((k & UP_PRESSED) != 0) {
							if (!this.shielded) {
								// While keysSwapped (the eel) holds, up moves down, down moves up, and
								// left and right are swapped below.
								if (!this.keysSwapped) {
									// The step is taken only if the new top stays below y 0.
									if (this.hero.getY() - this.heroSpeed > 0) {
										this.hero.move(0, -this.heroSpeed);
									}

									this.movingUp = true;
									this.movingDown = false;
								} else {
									// Down steps only while the hero's bottom is above getFloorY.
									if (this.hero.getY() + this.hero.getHeight() < this.getFloorY()) {
										this.hero.move(0, this.heroSpeed);
									}

									this.movingUp = false;
									this.movingDown = true;
								}

								// Frame 16 is set for upward moves and 30 for downward moves;
								// animateHero holds each until its key is released.
								this.hero.setFrame(16);
							}
						} else {
							// Releasing up clears movingUp, which lets animateHero leave frame 16.
							this.movingUp = false;
						}

						if ((k & DOWN_PRESSED) != 0) {
							if (!this.shielded) {
								if (this.keysSwapped) {
									if (this.hero.getY() - this.heroSpeed > 0) {
										this.hero.move(0, -this.heroSpeed);
									}

									this.movingUp = true;
									this.movingDown = false;
								} else {
									if (this.hero.getY() + this.hero.getHeight() < this.getFloorY()) {
										this.hero.move(0, this.heroSpeed);
									}

									this.movingDown = true;
									this.movingUp = false;
								}

								this.hero.setFrame(30);
							}
						} else {
							this.movingDown = false;
						}

						if ((k & LEFT_PRESSED) != 0 && !this.shielded) {
							if (!this.keysSwapped) {
								// heroState 2 with TRANS_NONE faces left (heroFacing 1);
								// heroState 5 with TRANS_MIRROR faces right (heroFacing 2). The
								// growth code reads heroState to mirror a newly swapped hero.
								if (this.heroState != 2) {
									this.heroState = 2;
									this.hero.setTransform(Sprite.TRANS_NONE);
								}

								this.heroFacing = 1;
								if (this.hero.getX() - this.heroSpeed > 0) {
									this.hero.move(-this.heroSpeed, 0);
								}
							} else {
								if (this.heroState != 5) {
									this.heroState = 5;
									this.hero.setTransform(Sprite.TRANS_MIRROR);
								}

								this.heroFacing = 2;
								if (this.hero.getX() + this.hero.getWidth() < this.getWidth()) {
									this.hero.move(this.heroSpeed, 0);
								}
							}
						}

						if ((k & RIGHT_PRESSED) != 0 && !this.shielded) {
							if (!this.keysSwapped) {
								if (this.heroState != 5) {
									this.heroState = 5;
									this.hero.setTransform(Sprite.TRANS_MIRROR);
								}

								this.heroFacing = 2;
								if (this.hero.getX() + this.hero.getWidth() < this.getWidth()) {
									this.hero.move(this.heroSpeed, 0);
								}
							} else {
								if (this.heroState != 2) {
									this.heroState = 2;
									this.hero.setTransform(Sprite.TRANS_NONE);
								}

								this.heroFacing = 1;
								if (this.hero.getX() - this.heroSpeed > 0) {
									this.hero.move(-this.heroSpeed, 0);
								}
							}
						}
					}

					// Urchins move on every level, before the level-specific update.
					this.updateUrchins();
					// Levels 5, 10 and 15 use updateGame; the rest use updateLevel. Each case
					// rewrites its parameters every frame before the update.
					switch(this.level) {
						case 1:
						case 2:
							this.updateLevel();
							break;
						case 3:
						case 4:
							// Values set here stay in force on later levels that do not set them:
							// levels 8 and 9 keep the counts and limits of levels 6 and 7, and
							// levels 12 to 14 keep those of level 11.
							this.tinyCount = 10;
							this.smallCount = 4;
							this.mediumCount = 3;
							this.updateLevel();
							break;
						case 5:
							this.updateGame();
							break;
						case 6:
						case 7:
							this.largeCount = 2;
							this.mediumCount = 5;
							this.smallCount = 5;
							this.tinyCount = 12;
							this.progressLimit = 450;
							this.growThreshold = 150;
							this.hugeThreshold = 300;
							this.updateLevel();
							break;
						case 8:
							// upgradeSprites sets largeLayout, so the swap runs on the first
							// level-8 frame only.
							this.baseSpeed = 2;
							if (!this.largeLayout) {
								this.upgradeSprites();
							}

							this.updateLevel();
							break;
						case 9:
							this.baseSpeed = 2;
							this.updateLevel();
							break;
						case 10:
							this.baseSpeed = 1;
							this.updateGame();
							break;
						case 11:
							this.smallCount = 7;
							this.baseSpeed = 2;
							this.progressLimit = 600;
							this.growThreshold = 200;
							this.hugeThreshold = 400;
							this.updateLevel();
							break;
						case 12:
						case 13:
						case 14:
							this.largeCount = 3;
							this.updateLevel();
							break;
						case 15:
							this.targetScore = 100;
							this.updateGame();
					}
				} else {
					// Called every frame while levelComplete; it either counts the time bonus,
					// waits out the tally, or advances the level.
					this.resetLevel();
				}

				try {
					// The sleep sets the frame rate; every timer below is stepped by frameDelayMs
					// after it, not by elapsed wall time.
					Thread.sleep(this.frameDelayMs);
					// elapsedMs drives the clock refresh and must not grow during the slide-in.
					if (!this.introPhase) {
						this.elapsedMs += this.frameDelayMs;
					}

					if (this.timeRunning) {
						this.totalTimer += this.frameDelayMs;
					}

					// doorTimer and respawnTimer run on every unpaused frame.
					this.doorTimer += this.frameDelayMs;
					this.respawnTimer += this.frameDelayMs;
					// animTick, bubbleTimer and impactTimer count frames, not milliseconds.
					++this.animTick;
					++this.bubbleTimer;
					++this.impactTimer;
					this.popupTimer += this.frameDelayMs;
					this.frameCounter += this.frameDelayMs;
					if (this.levelComplete) {
						this.levelTimer += this.frameDelayMs;
					}

					// Each effect timer only runs while its effect is on; the code that ends an
					// effect also zeroes or leaves its timer for the next start.
					if (this.shielded) {
						this.shieldTimer += this.frameDelayMs;
					}

					if (this.invincible) {
						this.invincibleTimer += this.frameDelayMs;
					}

					if (this.keysSwapped) {
						this.keysSwappedTimer += this.frameDelayMs;
						this.blinkTimer += this.frameDelayMs;
					}

					if (this.slowed) {
						this.slowTimer += this.frameDelayMs;
					}

					this.speedTimer += this.frameDelayMs;
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}

			this.paintScreen(g);
			// frameCounter is in milliseconds, so collection is requested every 20 frames at 25
			// ms.
			if (this.frameCounter >= 500) {
				Runtime.getRuntime().gc();
				this.frameCounter = 0;
			}
		}

		// inMenu means the menu already switched the display, so only a game that ended on its own
		// schedules EndGameTask, two seconds later.
		if (!this.inMenu) {
			EndGameTask endTask = new EndGameTask(this);
			Timer endTimer = new Timer();
			endTimer.schedule(endTask, 2000L);
		}

	}

	/**
	 * Draws one frame: layers, HUD text, end messages, popup, tally, clock or growth bar, and the
	 * menu, then flushes the buffer. It also ends the game on zero lives or a level past 15.
	 */
	private void paintScreen(Graphics g) {
		// White background, then yellow text.
		g.setColor(0xFFFFFF);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		// The view window covers the whole screen, so layer coordinates equal screen coordinates.
		this.layers.setViewWindow(0, 0, this.getWidth(), this.getHeight());
		this.layers.paint(g, 0, 0);
		g.setColor(0xFFFF00);
		if (this.languageMode == 0) {
			g.drawString("Score :" + this.score, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.drawString("Life :" + this.lives, this.getWidth(), 0, Graphics.TOP | Graphics.RIGHT);
			g.drawString("Level :" + this.level, this.getWidth(), 20, Graphics.TOP | Graphics.RIGHT);
		} else {
			g.drawString("Điểm :" + this.score, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.drawString("Mạng :" + this.lives, this.getWidth(), 0, Graphics.TOP | Graphics.RIGHT);
			g.drawString("Level :" + this.level, this.getWidth(), 20, Graphics.TOP | Graphics.RIGHT);
		}

		// Zero lives is detected here, so the loop ends after this frame is drawn with the
		// message.
		if (this.lives == 0) {
			this.running = false;
			g.setColor(0xFF0000);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
			g.drawString("Game Over !", this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.BOTTOM);
		}

		// run adds to popupTimer every frame and the else branch zeroes it while no popup shows,
		// so a popup stays about 200 ms, 8 frames at 25 ms.
		if (this.popupTimer <= 200L && this.popupShown) {
			g.drawString("+ " + this.popupValue, this.popupX, this.popupY - 10, Graphics.TOP | Graphics.LEFT);
		} else {
			this.popupTimer = 0L;
			this.popupShown = false;
		}

		// Past level 15 each remaining life adds 10 and the loop stops.
		if (this.level > 15) {
			this.setScore(this.score + this.lives * 10);
			this.running = false;
			g.setColor(0xFFFF00);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
			g.drawString("Finished !", this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.BOTTOM);
		}

		// Level-end tally of tiny, small and medium fish eaten, written to the right of the three
		// tally sprites.
		if (this.levelComplete && this.level % 5 != 0) {
			g.drawString(" " + this.tinyEaten, this.tallyTiny.getX() + this.tallyMedium.getWidth(), this.tallyTiny.getY(), Graphics.TOP | Graphics.LEFT);
			g.drawString(" " + this.smallEaten, this.tallySmall.getX() + this.tallyMedium.getWidth(), this.tallySmall.getY(), Graphics.TOP | Graphics.LEFT);
			g.drawString(" " + this.mediumEaten, this.tallyMedium.getX() + this.tallyMedium.getWidth(), this.tallyMedium.getY(), Graphics.TOP | Graphics.LEFT);
		}

		// Timed-level bonus: whole seconds left times 10, so 37 500 ms shows 370; resetLevel
		// counts the same value into the score.
		if (this.levelComplete && this.level % 5 == 0) {
			g.drawString("Điểm cộng : " + this.timeLeftMs / 1000 * 10, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.BOTTOM);
		}

		// Nothing below is drawn during the slide-in.
		if (!this.introPhase) {
			// Timed levels show a clock in place of the growth bar.
			if (this.level % 5 == 0) {
				this.progressBar.setVisible(false);
				// Refreshing only when elapsedMs is exactly 1000 updates the text once per second,
				// so it can trail timeLeftMs by up to a second.
				if (this.elapsedMs == 1000) {
					this.minutesLeft = this.timeLeftMs / 60000;
					this.secondsLeft = this.timeLeftMs % 60000 / 1000;
					this.elapsedMs = 0;
				}

				if (this.languageMode == 0) {
					// Minutes always get a leading 0 and seconds under 10 get one: 95 000 ms
					// prints "01: 35" and 65 000 ms prints "01: 05".
					if (this.secondsLeft >= 10) {
						g.drawString("Time : 0" + this.minutesLeft + ": " + this.secondsLeft, 0, 20, Graphics.TOP | Graphics.LEFT);
					} else {
						g.drawString("Time : 0" + this.minutesLeft + ": " + "0" + this.secondsLeft, 0, 20, Graphics.TOP | Graphics.LEFT);
					}
				} else if (this.secondsLeft >= 10) {
					g.drawString("Thời gian : 0" + this.minutesLeft + ": " + this.secondsLeft, 0, 20, Graphics.TOP | Graphics.LEFT);
				} else {
					g.drawString("Thời gian : 0" + this.minutesLeft + ": " + "0" + this.secondsLeft, 0, 20, Graphics.TOP | Graphics.LEFT);
				}
			} else {
				g.setColor(0xFFFF00);
				this.progressBar.setVisible(true);
				// The bar is 90 px wide on wide screens and 60 px on narrow ones.
				if (this.getWidth() >= 200) {
					// Example: progress 150 of 300 gives 45 px on a wide screen.
					this.progressBarWidth = this.progress * 90 / this.progressLimit;
				} else {
					this.progressBarWidth = this.progress * 60 / this.progressLimit;
				}

				// The fill is 3 px high, starting 1 px below the top of the bar sprite.
				g.fillRect(this.progressBar.getX(), this.progressBar.getY() + 1, this.progressBarWidth, 3);
			}
		}

		g.setColor(0xFFFF00);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
		// The corner label is drawn on every frame, menu or not.
		g.drawString(this.menuLabels[0], this.getWidth(), this.getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
		// Rows are bottom-aligned at mid-height plus (i - 1) font heights, so row 1 sits at the
		// centre; the selected row is red and the others white.
		if (this.inMenu) {
			g.setFont(this.menuFont);

			for (int i = 0; i < this.menuHints.length; ++i) {
				if (this.menuIndex == i) {
					g.setColor(255, 0, 0);
				} else {
					g.setColor(255, 255, 255);
				}

				g.drawString(this.menuHints[i], this.getWidth() / 2, this.getHeight() / 2 + (i - 1) * this.menuFont.getHeight(), Graphics.HCENTER | Graphics.BOTTOM);
			}
		}

		// Shows the back buffer; without it nothing drawn this frame appears.
		this.flushGraphics();
	}

	/**
	 * Advances the hero's animation. Frames 16 and 30 are held while their key is held. Otherwise
	 * frames 0 to 7 loop one step per call, and a sequence started at frame 8 by eating advances
	 * two frames per call through 15 and then returns to 0.
	 */
	private void animateHero() {
		// Leaving the swim-up frame resets the idle cycle to frame 0.
		if (!this.movingUp && this.hero.getFrame() == 16) {
			this.hero.setFrame(0);
		}

		if (!this.movingDown && this.hero.getFrame() == 30) {
			this.hero.setFrame(0);
		}

		// Only with neither vertical key held does the frame advance.
		if (!this.movingUp && !this.movingDown) {
			if (this.hero.getFrame() != 7) {
				this.hero.nextFrame();
			} else {
				this.hero.setFrame(0);
			}

			// Second step for frames 8 to 15: from 8 the two steps give 10, and from 14 they give
			// 15 then 0.
			if (this.hero.getFrame() > 7) {
				if (this.hero.getFrame() == 15) {
					this.hero.setFrame(0);
				} else {
					this.hero.nextFrame();
				}
			}
		}

	}

	// Timed levels (every fifth level).
	private void updateGame() {
		// Updates a timed level: countdown, time and speed pickups from level 10, pearl, shield,
		// eel, door, tiny fish and gold fish. There are no small, medium or large fish here, and
		// the level ends on tinyEaten, not progress.
		if (this.heroRespawning) {
			this.slideHeroIn();
			this.clearPowerUps();
		}

		int i;
		// For 2 s after respawnTimer resets, the aura circles the hero, then it hides and intro
		// stays false until the next life loss.
		if (this.intro) {
			if (this.respawnTimer <= 2000L) {
				this.aura.setVisible(true);
				if (this.progress >= this.growThreshold) {
					this.aura.setPosition(this.hero.getX(), this.hero.getY());
				} else {
					this.aura.setPosition(this.hero.getX() - 2, this.hero.getY() - 2);
				}

				if (this.aura.getFrame() != 8) {
					this.aura.nextFrame();
				} else {
					this.aura.setFrame(0);
				}
			} else {
				this.aura.setVisible(false);
				this.intro = false;
			}
		}

		// One draw from 0 to 499 feeds every spawn test this frame, so spawns with the same
		// remainder happen together.
		i = this.random.nextInt(500);
		// Level 5 hides the door parts each frame; levels 10 and 15 keep them.
		if (this.level < 6) {
			this.trapdoor.setVisible(false);
			this.trophy.setVisible(false);
			this.doorRope.setVisible(false);
		}

		// The splash shows for at most 6 frames before animTick hits a multiple of 6.
		if (this.splashEffect.isVisible() && this.animTick % 6L == 0L) {
			this.splashEffect.setVisible(false);
			this.animTick = 0L;
		}

		// Running out of time sets lives to 0, which paintScreen turns into game over.
		this.timeLeftMs -= this.frameDelayMs;
		if (this.timeLeftMs <= 0) {
			this.lives = 0;
		}

		this.animateHero();
		// Levels 10 and 15 add falling time bonuses with their bubble overlay.
		if (this.level >= 10) {
			// A timeBonus drops only with under 60 s left and timeBonusesLeft not 0, on about 2 % of
			// frames (i % 50 == 1).
			if (this.timeLeftMs < 60000 && this.timeBonusesLeft != 0 && !this.timeBonus.isVisible()) {
				if (i % 50 == 1) {
					this.respawnAbove(this.timeBonus);
					this.bonusItems[3].setVisible(true);
				}
			} else if (this.timeBonus.isVisible()) {
				// The bubble overlay follows the bonus at the same position each frame.
				moveDown(this.timeBonus, 3);
				this.bonusItems[3].setPosition(this.timeBonus.getX(), this.timeBonus.getY());
				if (this.timeBonus.getY() > this.getFloorY() + this.timeBonus.getHeight()) {
					this.timeBonus.setVisible(false);
					--this.timeBonusesLeft;
				}
			}

			// Contact adds 10 s and uses up one time bonus.
			if (this.timeBonus.collidesWith(this.hero, true)) {
				this.timeBonus.setVisible(false);
				this.splashEffect.setPosition(this.timeBonus.getX(), this.timeBonus.getY());
				this.splashEffect.setVisible(true);
				this.hero.setFrame(8);
				this.timeLeftMs += 10000;
				--this.timeBonusesLeft;
				this.bonusItems[3].setVisible(false);
			}
		}

		// Pearl spawns here on draws ending in 1 modulo 100.
		if (!this.pearl.isVisible()) {
			if (i % 100 == 1) {
				this.dropFromBottom(this.pearl);
			}
		} else {
			this.updateMovingPair();
		}

		this.checkPearlHit(this.pearl);
		// The shield pickup spawns on draws where i modulo 100 is 2.
		if (!this.shieldPickup.isVisible()) {
			if (i % 100 == 2) {
				this.respawnBelow(this.shieldPickup);
			}
		} else {
			this.updateFallingItem();
			if (this.shieldPickup.getFrame() != 8) {
				this.shieldPickup.nextFrame();
			} else {
				this.shieldPickup.setFrame(0);
			}
		}

		this.checkShieldHit();
		// Example: with targetScore 60 the 61st tiny fish ends the level; level 15 needs 101.
		if (this.tinyEaten > this.targetScore) {
			this.levelComplete = true;
		}

		// Same idle stepping as animateHero, called again after it.
		if (this.hero.getFrame() != 7) {
			this.hero.nextFrame();
		} else {
			this.hero.setFrame(0);
		}

		if (this.hero.getFrame() > 7) {
			if (this.hero.getFrame() == 15) {
				this.hero.setFrame(0);
			} else {
				this.hero.nextFrame();
			}
		}

		if (this.level >= 10) {
			// Speed boosts spawn only when the draw is exactly 100, 1 in 500 frames, and only on
			// levels 10 and 15.
			if (this.speedBoost.isVisible()) {
				moveDown(this.speedBoost, 3);
				if (this.speedBoost.getY() > this.getFloorY() + this.speedBoost.getHeight()) {
					--this.speedItemsLeft;
				}
			} else if (i == 100 && this.speedItemsLeft != 0) {
				this.respawnAbove(this.speedBoost);
			}

			// speedTimer runs on every frame, so speed returns to base 8 s after the last pickup;
			// without a pickup the reset changes nothing.
			if (this.speedTimer >= 8000L) {
				this.speedTimer = 0L;
				this.heroSpeed = this.baseHeroSpeed;
			}

			this.checkSpeedHit();
		}

		// The shield lasts 3 s and its effect is drawn just above the hero.
		if (this.shielded) {
			if (this.shieldTimer >= 3000L) {
				this.shielded = false;
				this.shieldEffect.setVisible(false);
			}

			// Placing the effect one effect-height above the hero's top keeps it above the hero.
			this.shieldEffect.setPosition(this.hero.getX(), this.hero.getY() - this.shieldEffect.getHeight());
			if (this.shieldEffect.getFrame() != 8) {
				this.shieldEffect.nextFrame();
			} else {
				this.shieldEffect.setFrame(0);
			}
		}

		// The swapped keys last 5 s of keysSwappedTimer.
		if (this.keysSwappedTimer >= 5000L) {
			this.keysSwappedTimer = 0L;
			this.keysSwapped = false;
			this.eelEffect.setVisible(false);
		}

		// The marker is centred on the hero after the second growth, otherwise aligned to its
		// top-left corner.
		if (this.keysSwapped) {
			this.eelEffect.setPosition(this.hero.getX(), this.hero.getY());
			if (this.progress >= this.hugeThreshold) {
				this.eelEffect.setPosition(this.hero.getX() + this.hero.getWidth() / 2 - this.eelEffect.getWidth() / 2,
						this.hero.getY() + this.hero.getHeight() / 2 - this.eelEffect.getHeight() / 2);
			}

			// When the marker is hidden by the first test, the timer is 0 by the second, so one
			// test acts per 100 ms and the marker toggles every 4 frames.
			if (this.blinkTimer >= 100L && this.eelEffect.isVisible()) {
				this.blinkTimer = 0L;
				this.eelEffect.setVisible(false);
			}

			if (this.blinkTimer >= 100L && !this.eelEffect.isVisible()) {
				this.blinkTimer = 0L;
				this.eelEffect.setVisible(true);
			}
		}

		if (!this.eel.isVisible()) {
			// In timed levels the eel's side is random. r from 0 to 2 is the placeRow index,
			// and odd r enters from the right.
			int r = this.random.nextInt(3);

			// The row comes from the frame's draw i, the side from r.
			this.placeRow(this.eel, r, i);
			if (this.eel.getX() < 0) {
				this.eelDirection = 1;
			} else {
				this.eelDirection = 2;
			}
		}

		// The eel uses the gold fish speed in both directions.
		if (this.eelDirection == 1) {
			this.moveRightFlipped(this.eel, this.goldFishSpeed);
		}

		if (this.eelDirection == 2) {
			this.moveLeft(this.eel, -this.goldFishSpeed);
		}

		// The eel swaps keys only when eaten from the side the hero faces.
		this.checkEelHit();
		// Closed door: after 10 s the frame steps 0 to 4 over four frames, then the trophy shows
		// and doorTimer restarts; 10 s later the door returns to frame 0 and the trophy hides. So
		// the trophy is offered for 10 s out of every 20.
		if (!this.doorOpen) {
			// At frame 0 the hidden rope is parked on the door, ready for the next opening.
			if (!this.doorRope.isVisible() && this.trapdoor.getFrame() == 0) {
				this.doorRope.setPosition(this.trapdoor.getX(), this.trapdoor.getY());
				this.doorRope.setVisible(false);
			}

			// The rope climbs only while the door shows frame 4, and hides once it is a full
			// rope-height above the door.
			if (this.trapdoor.getFrame() != 4 || this.doorRope.getY() <= this.trapdoor.getY() - this.doorRope.getHeight()) {
				this.doorRope.setVisible(false);
			} else {
				this.doorRope.setVisible(true);
				this.doorRope.move(0, -1);
			}

			// doorTimer is not reset until frame 4, so each later frame advances one step.
			if (this.doorTimer >= 10000L && this.trapdoor.getFrame() <= 3) {
				this.trapdoor.nextFrame();
				if (this.trapdoor.getFrame() == 4) {
					this.doorTimer = 0L;
					if (!this.doorOpen) {
						this.trophy.setVisible(true);
					}
				}
			}

			if (this.doorTimer >= 10000L && this.trapdoor.getFrame() >= 4 && this.trapdoor.getFrame() <= 7) {
				this.trapdoor.setFrame(0);
				this.trophy.setVisible(false);
				this.doorTimer = 0L;
			}
		} else {
			// After a life loss or trophy, door contact is ignored for 2 s.
			if (this.respawnTimer > 2000L) {
				this.checkDoorHit();
			}

			// Frames 4 to 8 play once and wrap to 0. Animation then stops until checkDoorHit or
			// checkFishDoorHit sets frame 4 again.
			if (this.trapdoor.getFrame() >= 4) {
				this.trapdoor.nextFrame();
				if (this.trapdoor.getFrame() == 9) {
					this.trapdoor.setFrame(0);
				}
			}

			// After hiding, the rope keeps moving up; once it is 10 px past its limit it is put
			// back on the door, so it repeats with a short gap.
			if (!this.doorRope.isVisible() && this.doorRope.getY() < this.trapdoor.getY() - this.doorRope.getHeight() - 10) {
				this.doorRope.setPosition(this.trapdoor.getX(), this.trapdoor.getY());
				this.doorRope.setVisible(true);
			}

			this.doorRope.move(0, -1);
			if (this.doorRope.getY() < this.trapdoor.getY() - this.doorRope.getHeight()) {
				this.doorRope.setVisible(false);
			}
		}

		// Frame 6 of the snap animation flashes the splash effect.
		if (this.trapdoor.getFrame() == 6) {
			this.splashEffect.setVisible(true);
		}

		// Duplicate expiry check that still clears shielded even when the earlier block did not
		// run.
		if (this.shielded && this.shieldTimer >= 3000L) {
			this.shielded = false;
		}

		// Taking the trophy opens the door until the level ends.
		this.checkTrophyHit(this.trophy);

		int j;
		// Timed levels manage all 20 tiny fish, not tinyCount. A hidden fish spawns on draws with
		// i % 4 == 1, and such draws also set its travel, so spawns and travel changes come
		// together.
		for (j = 0; j < this.tinyFish.length; ++j) {
			if (!this.tinyFish[j].isVisible()) {
				if (i % this.spawnRateA == 1) {
					this.placeRow(this.tinyFish[j], j, i);
					if (this.tinyFish[j].getX() < 0) {
						this.tinyDirection[j] = 1;
					} else {
						this.tinyDirection[j] = 2;
					}
				}

				// One draw in 20 makes hidden fish fast for the rest of the level, until
				// resetLevel restores base speed.
				if (i % 20 == 1) {
					this.tinySpeeds[j] = this.fastSpeed;
				}

				// Travel is 20 to 160 px in steps of 10.
				if (i % 4 == 1) {
					this.tinyTravel[j] = (this.random.nextInt(15) + 2) * 10;
				}
			}
		}

		for (j = 0; j < this.tinyFish.length; ++j) {
			// Tiny fish loop frames 0 to 8.
			if (this.tinyFish[j].getFrame() != 8) {
				this.tinyFish[j].nextFrame();
			} else {
				this.tinyFish[j].setFrame(0);
			}

			// From level 10, a tiny fish near the hero turns away: a right-mover with the hero
			// ahead becomes 4 (left), a left-mover becomes 3 (right).
			if (this.level >= 10) {
				if (this.isNearHero(this.tinyFish[j])) {
					if (this.tinyDirection[j] == 1 && this.hero.getX() > this.tinyFish[j].getX()) {
						this.tinyDirection[j] = 4;
					}

					if (this.tinyDirection[j] == 2 && this.hero.getX() < this.tinyFish[j].getX()) {
						this.tinyDirection[j] = 3;
					}
				}

				// Vertically it moves away from the hero: down when below it, up when above.
				if (this.isNearHero(this.tinyFish[j])) {
					if (this.tinyFish[j].getY() > this.hero.getY()) {
						moveDown(this.tinyFish[j], this.tinySpeeds[j]);
					}

					if (this.tinyFish[j].getY() < this.hero.getY()) {
						moveUp(this.tinyFish[j], this.tinySpeeds[j]);
					}
				}
			}

			// Entering fish drift vertically once on screen until travel is used: even indices
			// down, odd up.
			if (this.tinyDirection[j] == 1) {
				this.moveRightFlipped(this.tinyFish[j], this.tinySpeeds[j]);
				if (this.tinyFish[j].getX() >= 0 && this.tinyTravel[j] != 0) {
					if (j % 2 == 0) {
						moveDown(this.tinyFish[j], this.tinySpeeds[j]);
						this.tinyTravel[j] -= this.tinySpeeds[j];
					} else {
						moveUp(this.tinyFish[j], this.tinySpeeds[j]);
						this.tinyTravel[j] -= this.tinySpeeds[j];
					}
				}
			}

			// Turned-away fish swim straight, with no vertical drift.
			if (this.tinyDirection[j] == 3) {
				this.moveRightFlipped(this.tinyFish[j], this.tinySpeeds[j]);
			}

			if (this.tinyDirection[j] == 2) {
				this.moveLeft(this.tinyFish[j], -this.tinySpeeds[j]);
				if (this.tinyFish[j].getX() <= this.getWidth() && this.tinyTravel[j] != 0) {
					if (j % 2 == 0) {
						moveDown(this.tinyFish[j], this.tinySpeeds[j]);
						this.tinyTravel[j] -= this.tinySpeeds[j];
					} else {
						moveUp(this.tinyFish[j], this.tinySpeeds[j]);
						this.tinyTravel[j] -= this.tinySpeeds[j];
					}
				}
			}

			if (this.tinyDirection[j] == 4) {
				this.moveLeft(this.tinyFish[j], -this.tinySpeeds[j]);
			}

			// Tiny fish are checked against the hero and against every bigger fish, and fed to the
			// open door.
			this.checkTinyFishHit(this.tinyFish[j]);
			if (this.doorOpen) {
				this.checkFishDoorHit(this.tinyFish[j]);
			}
		}

		// In timed levels the gold fish always uses index 1, so it enters from the right.
		if (!this.goldFish.isVisible()) {
			// Gold fish spawn on draws with i % 15 == 1.
			if (i % 15 == 1) {
				this.placeRow(this.goldFish, 1, i);
				if (this.goldFish.getX() < 0) {
					this.goldFishDirection = 1;
				} else {
					this.goldFishDirection = 2;
				}
			}
		}

		// The gold fish loops frames 0 to 11.
		if (this.goldFish.getFrame() != 11) {
			this.goldFish.nextFrame();
		} else {
			this.goldFish.setFrame(0);
		}

		// Near the hero, the gold fish turns away and moves vertically away from it. Codes 3 and 4
		// move 1 px faster.
		if (this.isNearHero(this.goldFish)) {
			if (this.goldFishDirection == 1 && this.hero.getX() > this.goldFish.getX()) {
				this.goldFishDirection = 4;
			}

			if (this.goldFishDirection == 2 && this.hero.getX() < this.goldFish.getX()) {
				this.goldFishDirection = 3;
			}
		}

		// Like tiny fish, the gold fish also moves vertically away from a nearby hero.
		if (this.isNearHero(this.goldFish)) {
			if (this.goldFish.getY() > this.hero.getY()) {
				moveDown(this.goldFish, this.goldFishSpeed);
			}

			if (this.goldFish.getY() < this.hero.getY()) {
				moveUp(this.goldFish, this.goldFishSpeed);
			}
		}

		// Codes 1 and 2 swim at goldFishSpeed; 3 and 4 at one more.
		if (this.goldFishDirection == 1) {
			this.moveRightFlipped(this.goldFish, this.goldFishSpeed);
		}

		if (this.goldFishDirection == 3) {
			this.moveRightFlipped(this.goldFish, 1 + this.goldFishSpeed);
		}

		if (this.goldFishDirection == 2) {
			this.moveLeft(this.goldFish, -this.goldFishSpeed);
		}

		if (this.goldFishDirection == 4) {
			this.moveLeft(this.goldFish, -(1 + this.goldFishSpeed));
		}

		// The hero touching the gold fish scores 50.
		this.checkGoldFishHit(this.goldFish);
		// A second pearl spawn test on draws ending in 10 modulo 100, followed by another move and
		// hit check.
		if (!this.pearl.isVisible()) {
			if (i % 100 == 10) {
				this.dropFromBottom(this.pearl);
			}
		} else {
			this.updateMovingPair();
		}

		this.checkPearlHit(this.pearl);
	}

	// Regular (growth-based) levels.
	private void updateLevel() {
		// Updates a growth level: intro aura, bites, growth swaps, level end, level-gated pickups
		// and hazards, then the four fish classes. Fish only move while slowed is false, but their
		// animations and hit checks continue.
		int i;
		// For the first 2 s after a respawn the aura circles the hero, then intro clears.
		if (this.intro) {
			if (this.respawnTimer <= 2000L) {
				this.aura.setVisible(true);
				if (this.progress >= this.growThreshold) {
					this.aura.setPosition(this.hero.getX(), this.hero.getY());
				} else {
					this.aura.setPosition(this.hero.getX() - 2, this.hero.getY() - 2);
				}

				if (this.aura.getFrame() != 8) {
					this.aura.nextFrame();
				} else {
					this.aura.setFrame(0);
				}
			} else {
				this.aura.setVisible(false);
				this.intro = false;
			}
		}

		// Hits are skipped for 2 s after a respawn or trophy so the hero is not bitten while
		// re-entering.
		for (i = 0; i < this.smallCount; ++i) {
			if (this.respawnTimer > 2000L) {
				this.checkSmallFishHit(this.smallFish[i], this.smallDirection[i]);
			}
		}

		for (i = 0; i < this.mediumCount; ++i) {
			if (this.respawnTimer > 2000L) {
				this.checkMediumFishHit(this.mediumFish[i], this.mediumDirection[i]);
			}
		}

		// After a life loss, bring the hero back and end every active power-up.
		if (this.heroRespawning) {
			this.slideHeroIn();
			this.clearPowerUps();
		}

		// The hero animation runs every frame, paused or slowed or not.
		this.animateHero();
		if (this.splashEffect.isVisible() && this.animTick % 6L == 0L) {
			this.splashEffect.setVisible(false);
			this.animTick = 0L;
		}

		// The extra-life bubble vanishes at the next multiple of 130 frames after it spawned, and
		// that counts as one of bubblesLeft.
		if (this.bubbleSprite.isVisible() && this.bubbleTimer % 130L == 0L) {
			this.bubbleSprite.setVisible(false);
			this.bonusItems[2].setVisible(false);
			--this.bubblesLeft;
			this.bubbleTimer = 0L;
		}

		// The marker tracks the hero while shown.
		if (this.oneUpShown) {
			this.oneUpSprite.setVisible(true);
			this.oneUpSprite.setPosition(this.hero.getX(), this.hero.getY() - this.oneUpSprite.getHeight());
			// impactTimer is not reset when the marker is first shown. The marker therefore stays
			// until the next multiple of 50 frames, up to 1.25 s at 25 ms per frame.
			if (this.oneUpSprite.isVisible() && this.impactTimer % 50L == 0L) {
				this.oneUpSprite.setVisible(false);
				this.impactTimer = 0L;
				this.oneUpShown = false;
			}
		}

		// Growth swaps the hero sprite once per level, keeping its position and facing. resetLevel
		// clears evolvedOnce and evolvedTwice.
		if (this.progress >= this.growThreshold && !this.evolvedOnce) {
			// The flag is set first, so a failed load does not retry every frame.
			this.evolvedOnce = true;
			// Position is copied before removal so the bigger sprite appears where the old one
			// was.
			int x = this.hero.getX();
			int y = this.hero.getY();

			try {
				this.layers.remove(this.hero);
				// Width and largeLayout pick one of four growth sprites.
				if (this.getWidth() >= 200) {
					if (!this.largeLayout) {
						this.hero = this.spriteFactory.getHongTbSprite();
					} else {
						this.hero = this.spriteFactory.getHongToSprite();
					}
				} else if (!this.largeLayout) {
					this.hero = this.spriteFactory.getHongNhoSprite();
				} else {
					this.hero = this.spriteFactory.getCalv2TrungBinh2Sprite();
				}

				// A heroState of 0 applies no transform, leaving the new sprite's default.
				if (this.heroState == 2) {
					this.hero.setTransform(Sprite.TRANS_NONE);
				}

				if (this.heroState == 5) {
					this.hero.setTransform(Sprite.TRANS_MIRROR);
				}

				this.hero.setPosition(x, y);
				this.hero.setFrame(0);
				this.hero.setVisible(true);
				// Index 2 puts the new hero back where the first one was appended, under aura (0)
				// and eelEffect (1). respawnHero and upgradeSprites insert at the same index.
				this.layers.insert(this.hero, 2);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		// Second growth, same steps with the larger sprites.
		if (this.progress >= this.hugeThreshold && !this.evolvedTwice) {
			this.evolvedTwice = true;
			int x = this.hero.getX();
			int y = this.hero.getY();

			try {
				this.layers.remove(this.hero);
				if (this.getWidth() >= 200) {
					if (!this.largeLayout) {
						this.hero = this.spriteFactory.getHongTbSpriteB();
					} else {
						this.hero = this.spriteFactory.getCalv2NhoSpriteB();
					}
				} else if (!this.largeLayout) {
					this.hero = this.spriteFactory.getHongNhoSpriteB();
				} else {
					this.hero = this.spriteFactory.getCalv2LonSprite();
				}

				if (this.heroState == 2) {
					this.hero.setTransform(Sprite.TRANS_NONE);
				}

				if (this.heroState == 5) {
					this.hero.setTransform(Sprite.TRANS_MIRROR);
				}

				this.hero.setPosition(x, y);
				this.hero.setFrame(0);
				this.hero.setVisible(true);
				this.layers.insert(this.hero, 2);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		// Example: finishing level 7 adds 7 × 20 = 140; progress is zeroed so the check fires
		// once.
		if (this.progress > this.progressLimit) {
			this.levelComplete = true;
			this.setScore(this.getScore() + this.level * 20);
			this.progress = 0;
		}

		// i comes from a draw of 0 to 99: the pearl spawns on 1, the shield on 2, the bomb on
		// 50, the gold fish on 10 and the eel on 10 or 15. On 10 the gold fish and the eel can
		// appear together.
		i = this.random.nextInt(100);
		// Pearls appear from level 2; slowed freezes the pearl but not its hit check.
		if (this.level >= 2) {
			if (!this.pearl.isVisible()) {
				if (i == 1) {
					this.dropFromBottom(this.pearl);
				}
			} else if (!this.slowed) {
				// Only the moving step is skipped while slowed.
				this.updateMovingPair();
			}

			this.checkPearlHit(this.pearl);
		}

		// The shield appears from level 4.
		if (this.level >= 4) {
			if (!this.shieldPickup.isVisible()) {
				if (i == 2) {
					this.respawnBelow(this.shieldPickup);
				}
			} else {
				if (!this.slowed) {
					this.updateFallingItem();
				}

				if (this.shieldPickup.getFrame() != 8) {
					this.shieldPickup.nextFrame();
				} else {
					this.shieldPickup.setFrame(0);
				}
			}

			this.checkShieldHit();
		}

		// A second draw from 0 to 499 drives the star (3), speed (1), slow (10), bubble (20) and
		// all fish spawns this frame.
		int k = this.random.nextInt(500);
		// Stars appear from level 3; each one taken costs one of starsLeft.
		if (this.level >= 3) {
			if (!this.starPickup.isVisible() && this.starsLeft != 0) {
				if (k == 3) {
					this.respawnAbove(this.starPickup);
					this.bonusItems[0].setVisible(true);
				}
			} else if (this.starPickup.isVisible()) {
				// The bubble overlay follows the star at the same position.
				moveDown(this.starPickup, 3);
				this.bonusItems[0].setPosition(this.starPickup.getX(), this.starPickup.getY());
				if (this.starPickup.getY() > this.getFloorY() + this.starPickup.getHeight()) {
					--this.starsLeft;
				}
			}

			// Touching the star starts invincibility and shows the aura on the hero.
			if (this.starPickup.collidesWith(this.hero, true)) {
				this.splashEffect.setPosition(this.starPickup.getX(), this.starPickup.getY());
				this.splashEffect.setVisible(true);
				this.starPickup.setVisible(false);
				this.aura.setVisible(true);
				this.aura.setPosition(this.hero.getX(), this.hero.getY());
				this.invincible = true;
				this.invincibleTimer = 0L;
				--this.starsLeft;
				this.bonusItems[0].setVisible(false);
			}

			// Invincibility ends after 10 s and the aura hides with it.
			if (this.invincibleTimer >= 10000L) {
				this.invincible = false;
				this.aura.setVisible(false);
				this.invincibleTimer = 0L;
			}

			// While the aura shows it follows the hero, offset by 2 px before the first growth.
			if (this.aura.isVisible()) {
				if (this.progress >= this.growThreshold) {
					this.aura.setPosition(this.hero.getX(), this.hero.getY());
				} else {
					this.aura.setPosition(this.hero.getX() - 2, this.hero.getY() - 2);
				}

				if (this.aura.getFrame() != 8) {
					this.aura.nextFrame();
				} else {
					this.aura.setFrame(0);
				}
			}
		}

		// Speed boosts appear from level 6 on draw k == 1.
		if (this.level >= 6) {
			if (this.speedBoost.isVisible()) {
				moveDown(this.speedBoost, 3);
				this.bonusItems[1].setPosition(this.speedBoost.getX(), this.speedBoost.getY());
				if (this.speedBoost.getY() > this.getFloorY() + this.speedBoost.getHeight()) {
					--this.speedItemsLeft;
				}
			} else if (k == 1 && this.speedItemsLeft != 0) {
				this.respawnAbove(this.speedBoost);
				this.bonusItems[1].setVisible(true);
			}

			// Speed returns to base 8 s after the last pickup.
			if (this.speedTimer >= 8000L) {
				this.speedTimer = 0L;
				this.heroSpeed = this.baseHeroSpeed;
			}

			this.checkSpeedHit();
		}

		// Slow items appear from level 4 on draw k == 10 and fall 2 px per frame.
		if (this.level >= 4) {
			if (this.slowItem.isVisible()) {
				moveDown(this.slowItem, 2);
				this.bonusItems[4].setPosition(this.slowItem.getX(), this.slowItem.getY());
				if (this.slowItem.getY() > this.getFloorY() + this.slowItem.getHeight()) {
					--this.slowItemsLeft;
				}
			} else if (k == 10 && this.slowItemsLeft != 0) {
				this.respawnAbove(this.slowItem);
				this.bonusItems[4].setVisible(true);
			}

			// Slow lasts 4 s. While slowed, fish, the gold fish, the pearl and the shield pickup
			// stop moving in updateLevel.
			if (this.slowTimer >= 4000L) {
				this.slowTimer = 0L;
				this.slowed = false;
			}
		}

		// Contact slows the fish for 4 s and restarts slowTimer even if already slowed.
		if (this.slowItem.collidesWith(this.hero, true)) {
			this.slowItem.setVisible(false);
			this.splashEffect.setPosition(this.slowItem.getX(), this.slowItem.getY());
			this.splashEffect.setVisible(true);
			this.hero.setFrame(8);
			--this.slowItemsLeft;
			this.slowTimer = 0L;
			this.slowed = true;
			this.bonusItems[4].setVisible(false);
		}

		// Same door cycle as in updateGame, from level 6.
		if (this.level >= 6) {
			if (!this.doorOpen) {
				if (!this.doorRope.isVisible() && this.trapdoor.getFrame() == 0) {
					this.doorRope.setPosition(this.trapdoor.getX(), this.trapdoor.getY());
					this.doorRope.setVisible(false);
				}

				if (this.trapdoor.getFrame() != 4 || this.doorRope.getY() <= this.trapdoor.getY() - this.doorRope.getHeight()) {
					this.doorRope.setVisible(false);
				} else {
					this.doorRope.setVisible(true);
					this.doorRope.move(0, -1);
				}

				if (this.doorTimer >= 10000L && this.trapdoor.getFrame() <= 3) {
					this.trapdoor.nextFrame();
					if (this.trapdoor.getFrame() == 4) {
						this.doorTimer = 0L;
						if (!this.doorOpen) {
							this.trophy.setVisible(true);
						}
					}
				}

				if (this.doorTimer >= 10000L && this.trapdoor.getFrame() >= 4 && this.trapdoor.getFrame() <= 7) {
					this.trapdoor.setFrame(0);
					this.trophy.setVisible(false);
					this.doorTimer = 0L;
				}
			} else {
				// Once open, touching the door costs a life after the 2 s grace.
				if (this.respawnTimer > 2000L) {
					this.checkDoorHit();
				}

				// The snap animation runs once from frame 4 and returns to 0 after frame 8.
				if (this.trapdoor.getFrame() >= 4) {
					this.trapdoor.nextFrame();
					if (this.trapdoor.getFrame() == 9) {
						this.trapdoor.setFrame(0);
					}
				}

				// The rope is put back on the door 10 px after passing its limit, so it repeats.
				if (!this.doorRope.isVisible() && this.doorRope.getY() < this.trapdoor.getY() - this.doorRope.getHeight() - 10) {
					this.doorRope.setPosition(this.trapdoor.getX(), this.trapdoor.getY());
					this.doorRope.setVisible(true);
				}

				this.doorRope.move(0, -1);
				if (this.doorRope.getY() < this.trapdoor.getY() - this.doorRope.getHeight()) {
					this.doorRope.setVisible(false);
				}
			}

			if (this.trapdoor.getFrame() == 6) {
				this.splashEffect.setVisible(true);
			}
		}

		// Shield handling from level 4, where the pickup appears.
		if (this.level >= 4 && this.shielded) {
			if (this.shieldTimer >= 3000L) {
				this.shielded = false;
				this.shieldEffect.setVisible(false);
			}

			this.shieldEffect.setPosition(this.hero.getX(), this.hero.getY() - this.shieldEffect.getHeight());
			if (this.shieldEffect.getFrame() != 8) {
				this.shieldEffect.nextFrame();
			} else {
				this.shieldEffect.setFrame(0);
			}
		}

		// While bubbles remain, one spawns on draw k == 20 with bubbleTimer restarted so its
		// 130-frame life begins.
		if (this.bubblesLeft != 0) {
			if (!this.bubbleSprite.isVisible()) {
				if (k == 20) {
					this.respawnAbove(this.bubbleSprite);
					this.bonusItems[2].setVisible(true);
					this.bubbleTimer = 0L;
				}
			}

			// It falls at half the hero speed, 2 px at speed 5, then rests on the floor.
			if (this.bubbleSprite.getY() < this.getFloorY() - this.bubbleSprite.getHeight()) {
				this.bubbleSprite.move(0, this.heroSpeed / 2);
				this.bonusItems[2].setPosition(this.bubbleSprite.getX(), this.bubbleSprite.getY());
			} else {
				this.bubbleSprite.move(0, 0);
				this.bonusItems[2].setPosition(this.bubbleSprite.getX(), this.bubbleSprite.getY());
			}
		}

		// The extra-life bubble is taken on contact; the splash is placed at the bubble.
		if (this.bubbleSprite.collidesWith(this.hero, true)) {
			// The bubble gives an extra life and shows the 1-up marker.
			++this.lives;
			this.bubbleSprite.setVisible(false);
			this.oneUpShown = true;
			--this.bubblesLeft;
			this.hero.setFrame(8);
			this.splashEffect.setVisible(true);
			this.splashEffect.setPosition(this.bubbleSprite.getX(), this.bubbleSprite.getY());
			this.bonusItems[2].setVisible(false);
		}

		// Bombs appear from level 7 on draw i == 50.
		if (this.level >= 7) {
			// Only a hidden bomb is placed, so at most one is in play.
			if (!this.bomb.isVisible() && i == 50) {
				this.respawnAbove(this.bomb);
			}

			// The bomb falls at half the hero speed and rests on the floor.
			if (this.bomb.getY() < this.getFloorY() - this.bomb.getHeight()) {
				this.bomb.move(0, this.heroSpeed / 2);
			} else {
				this.bomb.move(0, 0);
			}

			// Touching the bomb costs a life even while invincible and starts the respawn.
			if (this.hero.collidesWith(this.bomb, true)) {
				this.hero.setVisible(false);
				--this.lives;
				this.respawnTimer = 0L;
				this.intro = true;
				this.heroRespawning = true;
				this.hero.setPosition(this.getWidth() / 2, 0);
				this.bomb.setVisible(false);
				// s centres the blast on the bomb. Example: a 40 px blast on a 20 px bomb moves
				// back 10 px on each axis.
				int s = this.explosion.getWidth() - this.bomb.getHeight();
				this.explosion.setPosition(this.bomb.getX() - s / 2, this.bomb.getY() - s / 2);
				this.explosion.setVisible(true);
				this.explosion.setFrame(0);
			}

			// The shield pickup, gold fish and every fish also set off the bomb.
			if (this.shieldPickup.collidesWith(this.bomb, true)) {
				this.shieldPickup.setVisible(false);
				this.bomb.setVisible(false);
				int s = this.explosion.getWidth() - this.bomb.getHeight();
				this.explosion.setPosition(this.bomb.getX() - s / 2, this.bomb.getY() - s / 2);
				this.explosion.setVisible(true);
				this.explosion.setFrame(0);
			}

			if (this.goldFish.collidesWith(this.bomb, true)) {
				this.goldFish.setVisible(false);
				this.bomb.setVisible(false);
				int s = this.explosion.getWidth() - this.bomb.getHeight();
				this.explosion.setPosition(this.bomb.getX() - s / 2, this.bomb.getY() - s / 2);
				this.explosion.setVisible(true);
				this.explosion.setFrame(0);
			}

			int j;
			// All array entries are tested, not only the active counts.
			for (j = 0; j < this.tinyFish.length; ++j) {
				if (this.tinyFish[j].collidesWith(this.bomb, true)) {
					this.tinyFish[j].setVisible(false);
					this.bomb.setVisible(false);
					int s = this.explosion.getWidth() - this.bomb.getHeight();
					this.explosion.setPosition(this.bomb.getX() - s / 2, this.bomb.getY() - s / 2);
					this.explosion.setVisible(true);
					this.explosion.setFrame(0);
				}
			}

			for (j = 0; j < this.smallFish.length; ++j) {
				if (this.smallFish[j].collidesWith(this.bomb, true)) {
					this.smallFish[j].setVisible(false);
					this.bomb.setVisible(false);
					int s = this.explosion.getWidth() - this.bomb.getHeight();
					this.explosion.setPosition(this.bomb.getX() - s / 2, this.bomb.getY() - s / 2);
					this.explosion.setVisible(true);
					this.explosion.setFrame(0);
				}
			}

			for (j = 0; j < this.mediumFish.length; ++j) {
				if (this.mediumFish[j].collidesWith(this.bomb, true)) {
					this.mediumFish[j].setVisible(false);
					this.bomb.setVisible(false);
					int s = this.explosion.getWidth() - this.bomb.getHeight();
					this.explosion.setPosition(this.bomb.getX() - s / 2, this.bomb.getY() - s / 2);
					this.explosion.setVisible(true);
				}
			}

			for (j = 0; j < this.largeFish.length; ++j) {
				if (this.largeFish[j].collidesWith(this.bomb, true)) {
					this.largeFish[j].setVisible(false);
					this.bomb.setVisible(false);
					int s = this.explosion.getWidth() - this.bomb.getHeight();
					this.explosion.setPosition(this.bomb.getX() - s / 2, this.bomb.getY() - s / 2);
					this.explosion.setVisible(true);
					this.explosion.setFrame(0);
				}
			}

			// The blast plays frames 0 to 4, then hides and resets to frame 0.
			if (this.explosion.getFrame() != 4) {
				this.explosion.nextFrame();
			} else {
				this.explosion.setVisible(false);
				this.explosion.setFrame(0);
			}

			// Any fish overlapping the blast during those frames disappears.
			for (j = 0; j < this.tinyFish.length; ++j) {
				if (this.tinyFish[j].collidesWith(this.explosion, true)) {
					this.tinyFish[j].setVisible(false);
				}
			}

			for (j = 0; j < this.smallFish.length; ++j) {
				if (this.smallFish[j].collidesWith(this.explosion, true)) {
					this.smallFish[j].setVisible(false);
				}
			}

			for (j = 0; j < this.mediumFish.length; ++j) {
				if (this.mediumFish[j].collidesWith(this.explosion, true)) {
					this.mediumFish[j].setVisible(false);
				}
			}

			for (j = 0; j < this.largeFish.length; ++j) {
				if (this.largeFish[j].collidesWith(this.explosion, true)) {
					this.largeFish[j].setVisible(false);
				}
			}
		}

		if (!this.goldFish.isVisible()) {
			// The gold fish spawns on draw i == 10.
			if (i == 10) {
				// Index and row both come from i, which is 10 here. An even index means the gold fish
				// always enters from the left, in row 10 modulo the row count.
				this.placeRow(this.goldFish, i, i);
				System.out.println(this.goldFish.getX());
				if (this.goldFish.getX() < 0) {
					this.goldFishDirection = 1;
				} else {
					this.goldFishDirection = 2;
				}
			}
		}

		// The gold fish loops frames 0 to 11.
		if (this.goldFish.getFrame() != 11) {
			this.goldFish.nextFrame();
		} else {
			this.goldFish.setFrame(0);
		}

		// Slowing freezes the gold fish's flee and swim moves but not its hit check.
		if (!this.slowed) {
			if (this.isNearHero(this.goldFish)) {
				if (this.goldFishDirection == 1 && this.hero.getX() > this.goldFish.getX()) {
					this.goldFishDirection = 4;
				}

				if (this.goldFishDirection == 2 && this.hero.getX() < this.goldFish.getX()) {
					this.goldFishDirection = 3;
				}
			}

			if (this.isNearHero(this.goldFish)) {
				if (this.goldFish.getY() > this.hero.getY()) {
					moveDown(this.goldFish, this.goldFishSpeed);
				}

				if (this.goldFish.getY() < this.hero.getY()) {
					moveUp(this.goldFish, this.goldFishSpeed);
				}
			}

			// Codes 1 and 2 swim at goldFishSpeed.
			if (this.goldFishDirection == 1) {
				this.moveRightFlipped(this.goldFish, this.goldFishSpeed);
			}

			// From level 6, a turned-away gold fish moves 1 px faster.
			if (this.goldFishDirection == 3) {
				if (this.level >= 6) {
					this.moveRightFlipped(this.goldFish, 1 + this.goldFishSpeed);
				} else {
					this.moveRightFlipped(this.goldFish, this.goldFishSpeed);
				}
			}

			if (this.goldFishDirection == 2) {
				this.moveLeft(this.goldFish, -this.goldFishSpeed);
			}

			if (this.goldFishDirection == 4) {
				if (this.level >= 6) {
					this.moveLeft(this.goldFish, -(1 + this.goldFishSpeed));
				} else {
					this.moveLeft(this.goldFish, -this.goldFishSpeed);
				}
			}
		}

		// The hero may eat the gold fish, and bigger fish may catch it.
		this.checkGoldFishHit(this.goldFish);
		// Taking the trophy is checked on every level; it is only visible from level 6.
		this.checkTrophyHit(this.trophy);
		// Eel handling from level 2.
		if (this.level >= 2) {
			// Keys return to normal after 5 s.
			if (this.keysSwappedTimer >= 5000L) {
				this.keysSwappedTimer = 0L;
				this.keysSwapped = false;
				this.eelEffect.setVisible(false);
			}

			// Blinking marker over the hero while the keys are swapped, centred after the second
			// growth.
			if (this.keysSwapped) {
				this.eelEffect.setPosition(this.hero.getX(), this.hero.getY());
				if (this.progress >= this.hugeThreshold) {
					this.eelEffect.setPosition(this.hero.getX() + this.hero.getWidth() / 2 - this.eelEffect.getWidth() / 2,
							this.hero.getY() + this.hero.getHeight() / 2 - this.eelEffect.getHeight() / 2);
				}

				// When the first test hides the marker, the timer is 0 for the second, so it
				// toggles every 100 ms.
				if (this.blinkTimer >= 100L && this.eelEffect.isVisible()) {
					this.blinkTimer = 0L;
					this.eelEffect.setVisible(false);
				}

				if (this.blinkTimer >= 100L && !this.eelEffect.isVisible()) {
					this.blinkTimer = 0L;
					this.eelEffect.setVisible(true);
				}
			}

			if (!this.eel.isVisible()) {
				// i is 10 or 15 here, so the eel enters from the left (10) or from the right
				// (15).
				if (i == 15 || i == 10) {
					// Index and row both come from the draw i.
					this.placeRow(this.eel, i, i);
					if (this.eel.getX() < 0) {
						this.eelDirection = 1;
					} else {
						this.eelDirection = 2;
					}
				}
			}

			// The eel moves at goldFishSpeed.
			if (this.eelDirection == 1) {
				this.moveRightFlipped(this.eel, this.goldFishSpeed);
			}

			if (this.eelDirection == 2) {
				this.moveLeft(this.eel, -this.goldFishSpeed);
			}

			// The eel is checked only after the slide-in.
			if (!this.introPhase) {
				this.checkEelHit();
			}
		}

		// Only the first tinyCount tiny fish are spawned and moved on regular levels.
		for (i = 0; i < this.tinyCount; ++i) {
			if (!this.tinyFish[i].isVisible()) {
				// A hidden fish spawns on draws with k % 4 == 1; such draws also set its travel.
				if (k % this.spawnRateA == 1) {
					this.placeRow(this.tinyFish[i], i, k);
					if (this.tinyFish[i].getX() < 0) {
						this.tinyDirection[i] = 1;
					} else {
						this.tinyDirection[i] = 2;
					}
				}

				// One draw in 20 makes hidden fish fast until resetLevel restores base speed.
				if (k % 20 == 1) {
					this.tinySpeeds[i] = this.fastSpeed;
				}

				// Travel is 20 to 160 px in steps of 10.
				if (k % 4 == 1) {
					this.tinyTravel[i] = (this.random.nextInt(15) + 2) * 10;
				}
			}
		}

		// Animation, movement and hit checks for each active tiny fish.
		for (i = 0; i < this.tinyCount; ++i) {
			if (this.tinyFish[i].getFrame() != 8) {
				this.tinyFish[i].nextFrame();
			} else {
				this.tinyFish[i].setFrame(0);
			}

			// Slowing stops every tiny fish move this frame.
			if (!this.slowed) {
				// From level 3 a tiny fish near the hero turns away and moves vertically away from
				// it.
				if (this.level >= 3) {
					if (this.isNearHero(this.tinyFish[i])) {
						if (this.tinyDirection[i] == 1 && this.hero.getX() > this.tinyFish[i].getX()) {
							this.tinyDirection[i] = 4;
						}

						if (this.tinyDirection[i] == 2 && this.hero.getX() < this.tinyFish[i].getX()) {
							this.tinyDirection[i] = 3;
						}
					}

					if (this.isNearHero(this.tinyFish[i])) {
						if (this.tinyFish[i].getY() > this.hero.getY()) {
							moveDown(this.tinyFish[i], this.tinySpeeds[i]);
						}

						if (this.tinyFish[i].getY() < this.hero.getY()) {
							moveUp(this.tinyFish[i], this.tinySpeeds[i]);
						}
					}
				}

				// An entering fish drifts vertically once on screen: even indices down, odd up.
				if (this.tinyDirection[i] == 1) {
					this.moveRightFlipped(this.tinyFish[i], this.tinySpeeds[i]);
					if (this.tinyFish[i].getX() >= 0 && this.tinyTravel[i] != 0) {
						if (i % 2 == 0) {
							moveDown(this.tinyFish[i], this.tinySpeeds[i]);
							this.tinyTravel[i] -= this.tinySpeeds[i];
						} else {
							moveUp(this.tinyFish[i], this.tinySpeeds[i]);
							this.tinyTravel[i] -= this.tinySpeeds[i];
						}
					}
				}

				// Turned-away right-movers swim at double speed before level 8 and at normal speed
				// after.
				if (this.tinyDirection[i] == 3) {
					if (this.level >= 8) {
						this.moveRightFlipped(this.tinyFish[i], this.tinySpeeds[i]);
					} else {
						this.moveRightFlipped(this.tinyFish[i], 2 * this.tinySpeeds[i]);
					}
				}

				if (this.tinyDirection[i] == 2) {
					this.moveLeft(this.tinyFish[i], -this.tinySpeeds[i]);
					if (this.tinyFish[i].getX() <= this.getWidth() && this.tinyTravel[i] != 0) {
						if (i % 2 == 0) {
							moveDown(this.tinyFish[i], this.tinySpeeds[i]);
							this.tinyTravel[i] -= this.tinySpeeds[i];
						} else {
							moveUp(this.tinyFish[i], this.tinySpeeds[i]);
							this.tinyTravel[i] -= this.tinySpeeds[i];
						}
					}
				}

				// Turned-away left-movers swim at double speed from level 8 and at normal speed
				// before.
				if (this.tinyDirection[i] == 4) {
					if (this.level >= 8) {
						this.moveLeft(this.tinyFish[i], -2 * this.tinySpeeds[i]);
					} else {
						this.moveLeft(this.tinyFish[i], -this.tinySpeeds[i]);
					}
				}
			}

			// Tiny fish are checked against the hero and bigger fish, and the open door swallows
			// them.
			this.checkTinyFishHit(this.tinyFish[i]);
			if (this.doorOpen) {
				this.checkFishDoorHit(this.tinyFish[i]);
			}
		}

		System.out.println(this.smallCount);

		// Small fish spawn on draws with k % 4 == 2, which also sets their travel.
		for (i = 0; i < this.smallCount; ++i) {
			if (!this.smallFish[i].isVisible()) {
				if (k % this.spawnRateB == 2) {
					this.placeRow(this.smallFish[i], i, k);
					if (this.smallFish[i].getX() < 0) {
						this.smallDirection[i] = 1;
					} else {
						this.smallDirection[i] = 2;
					}
				}

				if (k % 20 == 2) {
					this.smallSpeeds[i] = this.fastSpeed;
				}

				if (k % 4 == 2) {
					this.smallTravel[i] = (this.random.nextInt(15) + 2) * 10;
				}
			}
		}

		// Checked again here for each active small fish after the 2 s grace.
		for (i = 0; i < this.smallCount; ++i) {
			if (this.respawnTimer > 2000L) {
				this.checkSmallFishHit(this.smallFish[i], this.smallDirection[i]);
			}

			// Small fish loop frames 0 to 7; a bite sets frame 8 and the next block plays 8 to 15.
			if (this.smallFish[i].getFrame() != 7) {
				this.smallFish[i].nextFrame();
			} else {
				this.smallFish[i].setFrame(0);
			}

			if (!this.slowed) {
				// Bite frames 8 to 15 advance only while not slowed.
				if (this.smallFish[i].getFrame() > 7) {
					if (this.smallFish[i].getFrame() == 15) {
						this.smallFish[i].setFrame(0);
					} else {
						this.smallFish[i].nextFrame();
					}
				}

				// Above level 5, small fish bigger than a nearby hero chase it: 5 moves right, 6
				// moves left, and they close in vertically.
				if (this.level > 5) {
					// isHeroSmaller uses the full hitWidth, a wider range than the three-quarter
					// range of isHeroBigger.
					if (this.isHeroSmaller(this.smallFish[i])) {
						if (this.smallDirection[i] == 1 && this.hero.getX() > this.smallFish[i].getX()) {
							this.smallDirection[i] = 5;
						}

						if (this.smallDirection[i] == 2 && this.hero.getX() < this.smallFish[i].getX()) {
							this.smallDirection[i] = 6;
						}

						if (this.smallFish[i].getY() > this.hero.getY()) {
							moveUp(this.smallFish[i], this.smallSpeeds[i]);
						}

						if (this.smallFish[i].getY() < this.hero.getY()) {
							moveDown(this.smallFish[i], this.smallSpeeds[i]);
						}
					} else {
						// Out of range, chasers go back to their entry codes 1 or 2.
						if (this.smallDirection[i] == 5) {
							this.smallDirection[i] = 1;
						}

						if (this.smallDirection[i] == 6) {
							this.smallDirection[i] = 2;
						}
					}
				}

				// From level 3, small fish smaller than a nearby hero turn away and move
				// vertically away from it.
				if (this.level >= 3) {
					if (this.isHeroBigger(this.smallFish[i])) {
						if (this.smallDirection[i] == 1 && this.hero.getX() > this.smallFish[i].getX()) {
							this.smallDirection[i] = 4;
						}

						if (this.smallDirection[i] == 2 && this.hero.getX() < this.smallFish[i].getX()) {
							this.smallDirection[i] = 3;
						}
					}

					// Moving away means down when below the hero and up when above it.
					if (this.isHeroBigger(this.smallFish[i])) {
						if (this.smallFish[i].getY() > this.hero.getY()) {
							moveDown(this.smallFish[i], this.smallSpeeds[i]);
						}

						if (this.smallFish[i].getY() < this.hero.getY()) {
							moveUp(this.smallFish[i], this.smallSpeeds[i]);
						}
					}
				}

				if (this.smallDirection[i] == 1) {
					this.moveRightFlipped(this.smallFish[i], this.smallSpeeds[i]);
					if (this.smallFish[i].getX() >= 0 && this.smallTravel[i] != 0) {
						if (i % 2 == 0) {
							moveDown(this.smallFish[i], this.smallSpeeds[i]);
							this.smallTravel[i] -= this.smallSpeeds[i];
						} else {
							moveUp(this.smallFish[i], this.smallSpeeds[i]);
							this.smallTravel[i] -= this.smallSpeeds[i];
						}
					}
				}

				if (this.smallDirection[i] == 3) {
					this.moveRightFlipped(this.smallFish[i], this.smallSpeeds[i]);
				}

				if (this.smallDirection[i] == 2) {
					this.moveLeft(this.smallFish[i], -this.smallSpeeds[i]);
					if (this.smallFish[i].getX() <= this.getWidth() && this.smallTravel[i] != 0) {
						if (i % 2 == 0) {
							moveDown(this.smallFish[i], this.smallSpeeds[i]);
							this.smallTravel[i] -= this.smallSpeeds[i];
						} else {
							moveUp(this.smallFish[i], this.smallSpeeds[i]);
							this.smallTravel[i] -= this.smallSpeeds[i];
						}
					}
				}

				if (this.smallDirection[i] == 4) {
					this.moveLeft(this.smallFish[i], -this.smallSpeeds[i]);
				}

				// Chasing fish move 1 px faster than their speed.
				if (this.smallDirection[i] == 5) {
					this.moveRightFlipped(this.smallFish[i], this.smallSpeeds[i] + 1);
				}

				if (this.smallDirection[i] == 6) {
					this.moveLeft(this.smallFish[i], -(1 + this.smallSpeeds[i]));
				}
			}

			// The open door also swallows small fish.
			if (this.doorOpen) {
				this.checkFishDoorHit(this.smallFish[i]);
			}
		}

		// Medium fish spawn on draws with k % 4 == 3, which also sets their travel.
		for (i = 0; i < this.mediumCount; ++i) {
			if (!this.mediumFish[i].isVisible()) {
				if (k % this.spawnRateC == 3) {
					this.placeRow(this.mediumFish[i], i, k);
					if (this.mediumFish[i].getX() < 0) {
						this.mediumDirection[i] = 1;
					} else {
						this.mediumDirection[i] = 2;
					}
				}

				if (k % 20 == 3) {
					this.mediumSpeeds[i] = this.fastSpeed;
				}

				if (k % 4 == 3) {
					this.mediumTravel[i] = (this.random.nextInt(15) + 2) * 10;
				}
			}
		}

		// Checked again here for each active medium fish after the 2 s grace.
		for (i = 0; i < this.mediumCount; ++i) {
			if (this.respawnTimer > 2000L) {
				this.checkMediumFishHit(this.mediumFish[i], this.mediumDirection[i]);
			}

			if (this.mediumFish[i].getFrame() != 7) {
				this.mediumFish[i].nextFrame();
			} else {
				this.mediumFish[i].setFrame(0);
			}

			// Bite frames 8 to 15 play through to 15, then return to 0.
			if (this.mediumFish[i].getFrame() > 7) {
				if (this.mediumFish[i].getFrame() == 15) {
					this.mediumFish[i].setFrame(0);
				} else {
					this.mediumFish[i].nextFrame();
				}
			}

			// Medium fish use the same flee and chase rules as small fish.
			if (!this.slowed) {
				if (this.level >= 3) {
					if (this.isHeroBigger(this.mediumFish[i])) {
						if (this.mediumDirection[i] == 1 && this.hero.getX() > this.mediumFish[i].getX()) {
							this.mediumDirection[i] = 4;
						}

						if (this.mediumDirection[i] == 2 && this.hero.getX() < this.mediumFish[i].getX()) {
							this.mediumDirection[i] = 3;
						}
					}

					if (this.isHeroBigger(this.mediumFish[i])) {
						if (this.mediumFish[i].getY() > this.hero.getY()) {
							moveDown(this.mediumFish[i], this.mediumSpeeds[i]);
						}

						if (this.mediumFish[i].getY() < this.hero.getY()) {
							moveUp(this.mediumFish[i], this.mediumSpeeds[i]);
						}
					}
				}

				// Above level 5, medium fish bigger than a nearby hero chase it with codes 5 and
				// 6.
				if (this.level > 5) {
					if (this.isHeroSmaller(this.mediumFish[i])) {
						if (this.mediumDirection[i] == 1 && this.hero.getX() > this.mediumFish[i].getX()) {
							this.mediumDirection[i] = 5;
						}

						if (this.mediumDirection[i] == 2 && this.hero.getX() < this.mediumFish[i].getX()) {
							this.mediumDirection[i] = 6;
						}

						if (this.mediumFish[i].getY() > this.hero.getY()) {
							moveUp(this.mediumFish[i], this.mediumSpeeds[i]);
						}

						if (this.mediumFish[i].getY() < this.hero.getY()) {
							moveDown(this.mediumFish[i], this.mediumSpeeds[i]);
						}
					} else {
						if (this.mediumDirection[i] == 5) {
							this.mediumDirection[i] = 1;
						}

						if (this.mediumDirection[i] == 6) {
							this.mediumDirection[i] = 2;
						}
					}
				}

				// The two sprite sets face opposite ways: without largeLayout rightward moves use
				// TRANS_NONE and leftward ones mirror, and with largeLayout it is the reverse.
				if (this.mediumDirection[i] == 1) {
					if (!this.largeLayout) {
						this.moveRight(this.mediumFish[i], this.mediumSpeeds[i]);
					} else {
						this.moveRightFlipped(this.mediumFish[i], this.mediumSpeeds[i]);
					}

					if (this.mediumFish[i].getX() >= 0 && this.mediumTravel[i] != 0) {
						if (i % 2 == 0) {
							moveDown(this.mediumFish[i], this.mediumSpeeds[i]);
							this.mediumTravel[i] -= this.mediumSpeeds[i];
						} else {
							moveUp(this.mediumFish[i], this.mediumSpeeds[i]);
							this.mediumTravel[i] -= this.mediumSpeeds[i];
						}
					}
				}

				if (this.mediumDirection[i] == 3) {
					if (!this.largeLayout) {
						this.moveRight(this.mediumFish[i], this.mediumSpeeds[i]);
					} else {
						this.moveRightFlipped(this.mediumFish[i], this.mediumSpeeds[i]);
					}
				}

				if (this.mediumDirection[i] == 2) {
					if (!this.largeLayout) {
						this.moveLeftFlipped(this.mediumFish[i], -this.mediumSpeeds[i]);
					} else {
						this.moveLeft(this.mediumFish[i], -this.mediumSpeeds[i]);
					}

					if (this.mediumFish[i].getX() <= this.getWidth() && this.mediumTravel[i] != 0) {
						if (i % 2 == 0) {
							moveDown(this.mediumFish[i], this.mediumSpeeds[i]);
							this.mediumTravel[i] -= this.mediumSpeeds[i];
						} else {
							moveUp(this.mediumFish[i], this.mediumSpeeds[i]);
							this.mediumTravel[i] -= this.mediumSpeeds[i];
						}
					}
				}

				if (this.mediumDirection[i] == 4) {
					if (!this.largeLayout) {
						this.moveLeftFlipped(this.mediumFish[i], -this.mediumSpeeds[i]);
					} else {
						this.moveLeft(this.mediumFish[i], -this.mediumSpeeds[i]);
					}
				}

				if (this.mediumDirection[i] == 5) {
					if (!this.largeLayout) {
						this.moveRight(this.mediumFish[i], this.mediumSpeeds[i]);
					} else {
						this.moveRightFlipped(this.mediumFish[i], this.mediumSpeeds[i]);
					}
				}

				if (this.mediumDirection[i] == 6) {
					if (!this.largeLayout) {
						this.moveLeftFlipped(this.mediumFish[i], -this.mediumSpeeds[i]);
					} else {
						this.moveLeft(this.mediumFish[i], -this.mediumSpeeds[i]);
					}
				}
			}
		}

		// Large fish appear from level 4.
		if (this.level >= 4) {
			for (i = 0; i < this.largeCount; ++i) {
				// Large fish spawn on draws with k % 10 == 9, with a separate draw from 0 to 39
				// picking the row.
				if (!this.largeFish[i].isVisible() && k % this.spawnRateD == this.spawnRateD - 1) {
					int r = this.random.nextInt(40);

					this.placeRow(this.largeFish[i], i, r);
					if (this.largeFish[i].getX() < 0) {
						this.largeDirection[i] = 1;
					} else {
						this.largeDirection[i] = 2;
					}
				}
			}

			// All three large fish animate every frame: frames 0 to 11 swim and a bite sets 12,
			// which plays to 23.
			for (i = 0; i < this.largeFish.length; ++i) {
				if (this.largeFish[i].getFrame() != 11) {
					this.largeFish[i].nextFrame();
				} else {
					this.largeFish[i].setFrame(0);
				}

				// Bite frames 12 to 23 advance two per frame.
				if (this.largeFish[i].getFrame() > 11) {
					if (this.largeFish[i].getFrame() == 23) {
						this.largeFish[i].setFrame(0);
					} else {
						this.largeFish[i].nextFrame();
					}
				}

				// Large fish only swim straight in their entry direction; they never flee or
				// chase.
				if (!this.slowed) {
					if (this.largeDirection[i] == 1) {
						if (!this.largeLayout) {
							this.moveRight(this.largeFish[i], this.largeSpeeds[i]);
						} else {
							this.moveRightFlipped(this.largeFish[i], this.largeSpeeds[i]);
						}

						if (this.largeFish[i].getX() >= 0 && this.largeTravel[i] != 0) {
							if (i % 2 == 0) {
								moveDown(this.largeFish[i], this.largeSpeeds[i]);
								this.largeTravel[i] -= this.largeSpeeds[i];
							} else {
								moveUp(this.largeFish[i], this.largeSpeeds[i]);
								this.largeTravel[i] -= this.largeSpeeds[i];
							}
						}
					}

					if (this.largeDirection[i] == 2) {
						if (!this.largeLayout) {
							this.moveLeftFlipped(this.largeFish[i], -this.largeSpeeds[i]);
						} else {
							this.moveLeft(this.largeFish[i], -this.largeSpeeds[i]);
						}

						if (this.largeFish[i].getX() <= this.getWidth() && this.largeTravel[i] != 0) {
							if (i % 2 == 0) {
								moveDown(this.largeFish[i], this.largeSpeeds[i]);
								this.largeTravel[i] -= this.largeSpeeds[i];
							} else {
								moveUp(this.largeFish[i], this.largeSpeeds[i]);
								this.largeTravel[i] -= this.largeSpeeds[i];
							}
						}
					}
				}

				// Large fish can never be eaten. After the grace period, unless invincible,
				// contact costs a life when the hero is in the fish's front part.
				if (this.respawnTimer > 2000L) {
					Sprite fish = this.largeFish[i];
					int dir = this.largeDirection[i];

					if (fish.collidesWith(this.hero, true) && !this.invincible) {
						// Example: a 50 px right-mover at x 100 bites when hero x passes 100 + 100
						// / 3 = 133, and a left-mover at x 100 bites when hero x is below 116.
						if (dir == 1 && this.hero.getX() > fish.getX() + (fish.getWidth() << 1) / 3) {
							this.splashEffect.setPosition(this.hero.getX(), this.hero.getY());
							this.splashEffect.setVisible(true);
							this.hero.setVisible(false);
							--this.lives;
							this.respawnTimer = 0L;
							this.intro = true;
							this.heroRespawning = true;
							this.hero.setPosition(this.getWidth() / 2, 0);
							fish.setFrame(12);
						}

						// A left-mover's mouth is its left third.
						if (dir == 2 && this.hero.getX() < fish.getX() + fish.getWidth() / 3) {
							this.splashEffect.setPosition(this.hero.getX(), this.hero.getY());
							this.splashEffect.setVisible(true);
							this.hero.setVisible(false);
							--this.lives;
							this.respawnTimer = 0L;
							this.intro = true;
							this.heroRespawning = true;
							this.hero.setPosition(this.getWidth() / 2, 0);
							fish.setFrame(12);
						}
					}
				}
			}
		}

	}

	/**
	 * Lowers the hero 5 px per frame with the aura around it. Example: on a 320 px screen,
	 * starting at y 0, it ends after 33 frames at y 165, just past 160.
	 */
	private void slideHeroIn() {
		// The hero was hidden when the life was lost; showing it here starts the slide.
		this.hero.setVisible(true);
		this.hero.move(0, 5);
		// Clearing both flags ends the slide for level starts and for respawns alike.
		if (this.hero.getY() > this.getHeight() / 2) {
			this.introPhase = false;
			this.heroRespawning = false;
		}

		// The aura follows the hero, offset 2 px before the first growth.
		this.aura.setVisible(true);
		if (this.progress >= this.growThreshold) {
			this.aura.setPosition(this.hero.getX(), this.hero.getY());
		} else {
			this.aura.setPosition(this.hero.getX() - 2, this.hero.getY() - 2);
		}

		if (this.aura.getFrame() != 8) {
			this.aura.nextFrame();
		} else {
			this.aura.setFrame(0);
		}

	}

	/**
	 * Called every frame while levelComplete. It clears the board, then either counts the timed
	 * bonus, ends the game after level 15, or advances the level after the 2 s tally.
	 */
	private void resetLevel() {
		// Hiding every fish lets the spawn code reuse them on the next level.
		for (int i = 0; i < this.tinyFish.length; ++i) {
			this.tinyFish[i].setVisible(false);
		}

		for (int i = 0; i < this.smallFish.length; ++i) {
			this.smallFish[i].setVisible(false);
		}

		for (int i = 0; i < this.mediumFish.length; ++i) {
			this.mediumFish[i].setVisible(false);
		}

		for (int i = 0; i < this.largeFish.length; ++i) {
			this.largeFish[i].setVisible(false);
		}

		for (int i = 0; i < this.tinySpeeds.length; ++i) {
			this.tinySpeeds[i] = this.baseSpeed;
		}

		for (int i = 0; i < this.smallSpeeds.length; ++i) {
			this.smallSpeeds[i] = this.baseSpeed;
		}

		// Medium and large fish get fastSpeed, unlike tiny and small fish, which return to
		// baseSpeed.
		for (int i = 0; i < this.mediumSpeeds.length; ++i) {
			this.mediumSpeeds[i] = this.fastSpeed;
		}

		for (int i = 0; i < this.largeSpeeds.length; ++i) {
			this.largeSpeeds[i] = this.fastSpeed;
		}

		// Bonus overlays are hidden with the pickups they belong to.
		for (int i = 0; i < this.bonusItems.length; ++i) {
			this.bonusItems[i].setVisible(false);
		}

		// Clearing these allows the growth swaps to happen again next level.
		this.evolvedOnce = false;
		this.evolvedTwice = false;
		this.goldFish.setVisible(false);
		this.bubbleSprite.setVisible(false);
		this.oneUpSprite.setVisible(false);
		this.splashEffect.setVisible(false);
		this.shieldEffect.setVisible(false);
		this.hero.setVisible(false);
		this.speedBoost.setVisible(false);
		this.starPickup.setVisible(false);
		this.shieldPickup.setVisible(false);
		this.eel.setVisible(false);
		this.aura.setVisible(false);
		this.pearl.setVisible(false);
		this.shadow.setVisible(false);
		this.eelEffect.setVisible(false);
		this.bomb.setVisible(false);
		this.explosion.setVisible(false);
		this.slowItem.setVisible(false);
		this.keysSwapped = false;
		this.invincible = false;
		this.shielded = false;
		this.slowed = false;
		// Power-up state is cleared so nothing carries into the next level.
		this.heroState = 0;
		this.bonusStreak = 0;
		this.comboCount = 0;
		this.heroSpeed = this.baseHeroSpeed;
		this.progress = 0;
		// Regular levels show the eaten tally while levelTimer runs.
		if (this.level % 5 != 0) {
			this.tallyTiny.setVisible(true);
			this.tallySmall.setVisible(true);
			this.tallyMedium.setVisible(true);
		}

		// Timed levels: bonus count, then end or advance.
		if (this.level % 5 == 0) {
			// Count the time bonus up in steps of 10 before moving on.
			if (this.levelScore != this.timeLeftMs / 1000 * 10) {
				// Example: 37 s left takes 37 frames of +10 to reach 370, after which the level
				// moves on.
				this.setScore(this.score + 10);
				this.levelScore += 10;
				return;
			}

			// Level 15 ends the game here, with 100 per remaining life, and the loop stops.
			if (this.level == 15) {
				this.running = false;
				this.levelScore = 0;
				this.score += this.lives * 100;
				return;
			}

			if (this.level != 15) {
				// Timed levels 5 and 10 lead straight into the next level once the bonus is
				// counted.
				++this.level;
				this.levelScore = 0;
				// Levels 10 and 15 get 4 minutes; level 5 used run's 2 minutes.
				if (this.level >= 10) {
					this.timeLeftMs = 240000;
				}

				// Zeroing respawnTimer gives the new level the intro aura and the 2 s grace.
				this.respawnTimer = 0L;
				this.intro = true;
				this.levelComplete = false;
				this.timeRunning = true;
				this.introPhase = true;
				this.progressBar.setVisible(false);
				this.levelTimer = 0L;
				this.elapsedMs = 0;
				this.bubblesLeft = 2;
				this.tallyTiny.setVisible(false);
				this.tallySmall.setVisible(false);
				this.tallyMedium.setVisible(false);
				this.oneUpSprite.setVisible(false);
				this.doorOpen = false;
				// respawnHero also swaps backgrounds at levels 6 and 11.
				this.respawnHero();
			}
		} else if (this.levelTimer > 2000L) {
			// A regular level advances after 2000 ms of levelTimer, so the tally stays on screen
			// that long.
			++this.level;
			// Entering level 10 sets its 4-minute clock.
			if (this.level >= 10) {
				this.timeLeftMs = 240000;
			}

			this.levelScore = 0;
			this.respawnTimer = 0L;
			this.intro = true;
			this.levelComplete = false;
			this.timeRunning = true;
			this.introPhase = true;
			this.levelTimer = 0L;
			this.elapsedMs = 0;
			this.bubblesLeft = 2;
			this.tallyTiny.setVisible(false);
			this.tallySmall.setVisible(false);
			this.tallyMedium.setVisible(false);
			this.oneUpSprite.setVisible(false);
			this.progressBar.setVisible(true);
			this.doorOpen = false;
			this.respawnHero();
			// Entering level 8 switches to the second sprite set once.
			if (this.level == 8 && !this.largeLayout) {
				this.upgradeSprites();
			}
		}

	}

	/**
	 * Starts a level with the smallest hero of the current set at the top centre, zeroes the eaten
	 * counts, records savedScore, and swaps background layers at levels 6 and 11.
	 */
	private void respawnHero() {
		// Position is read before the old sprite leaves the layers.
		int heroX = this.hero.getX();
		int heroY = this.hero.getY();
		this.tinyEaten = 0;
		this.smallEaten = 0;
		this.mediumEaten = 0;

		try {
			// The old hero is removed and the new one inserted at index 2, under the aura and the
			// eel effect.
			this.layers.remove(this.hero);
			// Width and largeLayout pick the smallest hero of the matching set.
			if (this.getWidth() >= 200) {
				if (!this.largeLayout) {
					this.hero = this.spriteFactory.getHongNhoSprite();
				} else {
					this.hero = this.spriteFactory.getCalv2NhoSprite();
				}
			} else if (!this.largeLayout) {
				this.hero = this.spriteFactory.getHongNho180Sprite();
			} else {
				this.hero = this.spriteFactory.getCalv2Nho180Sprite();
			}

			this.hero.setPosition(heroX, heroY);
			this.hero.setVisible(true);
			this.layers.insert(this.hero, 2);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		// The earlier position is then overridden: every level starts centred at the top for the
		// slide-in.
		this.hero.setPosition(this.getWidth() / 2 - this.hero.getWidth() / 2, 0);
		this.hero.setVisible(true);
		// This score is what a later save-and-exit stores.
		this.savedScore = this.score;
		// At level 6 the first background is removed and the second map added, matching what run
		// sets up for levels 6 to 10.
		if (this.level == 6) {
			this.trapdoor.setVisible(true);

			try {
				if (this.getWidth() >= 200) {
					this.layers.remove(this.spriteFactory.getNenSprite());
					this.spriteFactory.appendNgocTraiAndNen2(this.layers);
				}

				if (this.getWidth() < 200 && this.getWidth() >= 160) {
					this.layers.remove(this.spriteFactory.getNen1180Sprite());
					this.spriteFactory.appendNen2180Layer(this.layers);
				}

				if (this.getWidth() < 160) {
					this.layers.remove(this.spriteFactory.getNen1128Sprite());
					this.spriteFactory.appendNen2128Layer(this.layers);
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		// At level 11 the second background is replaced with the third and the door and trophy
		// move to their level-11 spots.
		if (this.level == 11) {
			try {
				if (this.getWidth() >= 200) {
					this.trapdoor.setPosition(13, 114);
					this.trophy.setPosition(this.trapdoor.getX(), this.trapdoor.getY());
					this.layers.remove(this.spriteFactory.getNen2Sprite());
					this.spriteFactory.appendMap4Layer(this.layers);
				}

				if (this.getWidth() < 200 && this.getWidth() >= 160) {
					this.trapdoor.setPosition(14, 89);
					this.trophy.setPosition(this.trapdoor.getX(), this.trapdoor.getY());
					this.layers.remove(this.spriteFactory.getNen2180Sprite());
					this.spriteFactory.appendNen3180Layer(this.layers);
				}

				if (this.getWidth() < 160) {
					this.trapdoor.setPosition(10, 58);
					this.trophy.setPosition(this.trapdoor.getX(), this.trapdoor.getY());
					this.layers.remove(this.spriteFactory.getNen2128Sprite());
					this.spriteFactory.appendNen3128Layer(this.layers);
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

	}

	// Swaps in the second sprite set used from level 8 on.
	private void upgradeSprites() {
		// Replaces the large fish, medium fish, hero and, on wide screens, the medium tally icon
		// with the second sprite set, each at a computed layer index, then sets largeLayout so
		// callers run it once.
		int heroX;
		int heroY;
		// Wide screens use 80 by 30 large fish and 35 by 30 medium fish; narrow ones 50 by 20 and
		// 20 by 20.
		if (this.getWidth() >= 200) {
			for (int i = 0; i < this.largeFish.length; ++i) {
				try {
					this.layers.remove(this.largeFish[i]);
					this.largeFish[i] = new Sprite(this.spriteFactory.getCaMap2Image(), 80, 30);
					this.largeFish[i].setFrameSequence(this.spriteFactory.sixFramesA);
					// The insert index rebuilds the slot each large fish had when first appended:
					// aura 0, eelEffect 1, hero 2, then 20 tiny, 10 small and 10 medium fish,
					// so largeFish[i] goes back to 43 + i. Changing an array length or the append
					// order in run or loadSprites shifts these slots.
					this.layers.insert(this.largeFish[i], 2 + this.tinyFish.length + this.smallFish.length
							+ this.mediumFish.length + i + 1);
					this.largeFish[i].setVisible(false);
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}

			// Medium fish return to index 33 + i: after aura, eelEffect, hero, 20 tiny and 10
			// small fish.
			for (int i = 0; i < this.mediumFish.length; ++i) {
				try {
					this.layers.remove(this.mediumFish[i]);
					this.mediumFish[i] = new Sprite(this.spriteFactory.getNgu2Image(), 35, 30);
					this.mediumFish[i].setFrameSequence(this.spriteFactory.ngu2Frames);
					this.layers.insert(this.mediumFish[i], 2 + this.tinyFish.length + this.smallFish.length + i + 1);
					this.mediumFish[i].setVisible(false);
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}

			// The new hero keeps the old position and goes back to index 2.
			try {
				heroX = this.hero.getX();
				heroY = this.hero.getY();
				this.layers.remove(this.hero);
				this.hero = this.spriteFactory.getCalv2NhoSprite();
				this.hero.setPosition(heroX, heroY);
				this.hero.setFrame(0);
				this.hero.setVisible(true);
				this.layers.insert(this.hero, 2);
			} catch (IOException ex) {
				ex.printStackTrace();
			}

			try {
				// With the shown array lengths this inserts at index 65 and resets the icon's
				// position for the tally.
				this.layers.remove(this.tallyMedium);
				this.tallyMedium = this.spriteFactory.getNgu2Sprite();
				this.layers.insert(this.tallyMedium, 2 + this.tinyFish.length + this.smallFish.length
						+ this.mediumFish.length + this.urchins.length + 13);
				int totalDialogHeight = this.tallyTiny.getHeight() + this.tallySmall.getHeight()
						+ this.tallyMedium.getHeight() + 10;
				this.tallyMedium.setPosition(this.getWidth() / 2 - this.tallyMedium.getWidth(),
						this.getHeight() / 2 - totalDialogHeight / 2 + this.tallyTiny.getHeight()
								+ this.tallySmall.getHeight() + 10);
				this.tallyMedium.setVisible(false);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		} else {
			// Same replacements with the narrow-screen images; the tally icon is left unchanged
			// here.
			for (int i = 0; i < this.largeFish.length; ++i) {
				try {
					this.layers.remove(this.largeFish[i]);
					this.largeFish[i] = new Sprite(this.spriteFactory.getCaMap2180Image(), 50, 20);
					this.largeFish[i].setFrameSequence(this.spriteFactory.sixFramesB);
					this.layers.insert(this.largeFish[i], 2 + this.tinyFish.length + this.smallFish.length
							+ this.mediumFish.length + i + 1);
					this.largeFish[i].setVisible(false);
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}

			for (int i = 0; i < this.mediumFish.length; ++i) {
				try {
					this.layers.remove(this.mediumFish[i]);
					this.mediumFish[i] = new Sprite(this.spriteFactory.getNgu2180Image(), 20, 20);
					this.mediumFish[i].setFrameSequence(this.spriteFactory.quadFramesA);
					this.layers.insert(this.mediumFish[i], 2 + this.tinyFish.length + this.smallFish.length + i + 1);
					this.mediumFish[i].setVisible(false);
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}

			try {
				heroX = this.hero.getX();
				heroY = this.hero.getY();
				this.layers.remove(this.hero);
				this.hero = this.spriteFactory.getCalv2Nho180Sprite();
				this.hero.setPosition(heroX, heroY);
				this.hero.setFrame(0);
				this.hero.setVisible(true);
				this.layers.insert(this.hero, 2);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		// Set last, so every caller that checks largeLayout skips a second swap.
		this.largeLayout = true;
	}

	/**
	 * Ends every timed effect at once when a life is lost and restores base hero speed; the effect
	 * timers are not reset here.
	 */
	private void clearPowerUps() {
		this.shielded = false;
		this.invincible = false;
		this.keysSwapped = false;
		this.slowed = false;
		this.shieldEffect.setVisible(false);
		this.aura.setVisible(false);
		this.eelEffect.setVisible(false);
		this.heroSpeed = this.baseHeroSpeed;
	}

	/**
	 * Compares the hero's centre with the sprite's top-left corner: within three-quarters of
	 * hitWidth horizontally and hitHeight vertically. Example: on a wide screen that is 52 px and
	 * 30 px.
	 */
	private boolean isNearHero(Sprite s) {
		return Math.abs(this.hero.getX() + this.hero.getWidth() / 2 - s.getX()) < this.hitWidth * 3 / 4
				&& Math.abs(this.hero.getY() + this.hero.getHeight() / 2 - s.getY()) < this.hitHeight;
	}

	/**
	 * Same box as isNearHero, but only when the hero is wider than the sprite.
	 */
	private boolean isHeroBigger(Sprite s) {
		if (this.hero.getWidth() > s.getWidth()) {
			return Math.abs(this.hero.getX()+ this.hero.getWidth() / 2 - s.getX()) < this.hitWidth * 3 / 4
					&& Math.abs(this.hero.getY() + this.hero.getHeight() / 2 - s.getY()) < this.hitHeight;
		} else {
			return false;
		}
	}

	/**
	 * Wider horizontal range, the full hitWidth, and only when the hero is narrower than the
	 * sprite.
	 */
	private boolean isHeroSmaller(Sprite s) {
		if (this.hero.getWidth() < s.getWidth()) {
			return Math.abs(this.hero.getX() + this.hero.getWidth() / 2 - s.getX()) < this.hitWidth
					&& Math.abs(this.hero.getY() + this.hero.getHeight() / 2 - s.getY()) < this.hitHeight;
		} else {
			return false;
		}
	}

	/**
	 * The hero eats any tiny fish it touches, with no facing rule: +10 score and +10 progress.
	 */
	private void checkTinyFishHit(Sprite fish) {
		if (fish.collidesWith(this.hero, true)) {
			this.setScore(this.getScore() + 10);
			this.progress += 10;
			++this.tinyEaten;
			this.splashEffect.setVisible(true);
			this.splashEffect.setPosition(fish.getX(), fish.getY());
			this.popupValue = 10;
			this.popupX = this.hero.getX();
			this.popupY = this.hero.getY();
			this.popupShown = true;
			fish.setVisible(false);
			this.hero.setFrame(8);
		}

		// A small fish eats a tiny fish that is past its centre in its entry direction; chase or
		// flee codes 3 to 6 never bite.
		for (int i = 0; i < this.smallFish.length; ++i) {
			if (fish.collidesWith(this.smallFish[i], true)) {
				if (this.smallDirection[i] == 1 && fish.getX() > this.smallFish[i].getX() + this.smallFish[i].getWidth() / 2) {
					this.splashEffect.setVisible(true);
					this.splashEffect.setPosition(fish.getX(), fish.getY());
					fish.setVisible(false);
					this.smallFish[i].setFrame(8);
				}

				if (this.smallDirection[i] == 2 && fish.getX() < this.smallFish[i].getX() + this.smallFish[i].getWidth() / 2) {
					this.splashEffect.setVisible(true);
					this.splashEffect.setPosition(fish.getX(), fish.getY());
					fish.setVisible(false);
					this.smallFish[i].setFrame(8);
				}
			}
		}

		// Medium and large fish may also eat it.
		this.checkMediumFishBites(fish);
		this.checkLargeFishBites(fish);
	}

	/**
	 * The hero eats the fish only once progress has reached growThreshold and the fish is on the
	 * side the hero faces. Otherwise, unless invincible, the hero loses a life when its x is past
	 * the fish's center in the fish's direction of travel: right of center for odd direction
	 * codes, left of center for even codes.
	 */
	private void checkSmallFishHit(Sprite item, int direction) {
		// Example of the life loss: for a right-mover at x 100 with width 20, the hero dies when
		// its x is past 110.
		if (item.collidesWith(this.hero, true)) {
			if (this.progress >= this.growThreshold) {
				if (this.heroFacing == 1 && item.getX() < this.hero.getX() + this.hero.getWidth() / 2) {
					this.setScore(this.getScore() + 20);
					this.progress += 20;
					++this.smallEaten;
					this.splashEffect.setVisible(true);
					this.splashEffect.setPosition(item.getX(), item.getY());
					this.popupValue = 20;
					this.popupX = this.hero.getX();
					this.popupY = this.hero.getY();
					this.popupShown = true;
					item.setVisible(false);
					this.hero.setFrame(8);
				}

				if (this.heroFacing == 2 && item.getX() > this.hero.getX() + this.hero.getWidth() / 2) {
					this.setScore(this.getScore() + 20);
					this.progress += 20;
					++this.smallEaten;
					this.splashEffect.setVisible(true);
					this.splashEffect.setPosition(item.getX(), item.getY());
					this.popupValue = 20;
					this.popupX = this.hero.getX();
					this.popupY = this.hero.getY();
					this.popupShown = true;
					item.setVisible(false);
					this.hero.setFrame(8);
				}
			} else if (!this.invincible) {
				if (direction % 2 == 1 && this.hero.getX() > item.getX() + item.getWidth() / 2) {
					this.splashEffect.setVisible(true);
					this.splashEffect.setPosition(this.hero.getX(), this.hero.getY());
					this.hero.setVisible(false);
					--this.lives;
					this.respawnTimer = 0L;
					this.intro = true;
					this.heroRespawning = true;
					this.hero.setPosition(this.getWidth() / 2, 0);
				}

				if (direction % 2 == 0 && this.hero.getX() < item.getX() + item.getWidth() / 2) {
					this.splashEffect.setVisible(true);
					this.splashEffect.setPosition(this.hero.getX(), this.hero.getY());
					this.hero.setVisible(false);
					--this.lives;
					this.respawnTimer = 0L;
					this.intro = true;
					this.heroRespawning = true;
					this.hero.setPosition(this.getWidth() / 2, 0);
				}
			}
		}

		// The small fish itself can also be eaten by medium and large fish.
		this.checkMediumFishBites(item);
		this.checkLargeFishBites(item);
	}

	/**
	 * A medium fish in entry code 1 or 2 eats an item that is past its centre in its direction and
	 * shows bite frame 8.
	 */
	private void checkMediumFishBites(Sprite item) {
		for (int i = 0; i < this.mediumFish.length; ++i) {
			if (item.collidesWith(this.mediumFish[i], true)) {
				if (this.mediumDirection[i] == 1 && item.getX() > this.mediumFish[i].getX() + this.mediumFish[i].getWidth() / 2) {
					this.splashEffect.setVisible(true);
					this.splashEffect.setPosition(item.getX(), item.getY());
					item.setVisible(false);
					this.mediumFish[i].setFrame(8);
				}

				if (this.mediumDirection[i] == 2 && item.getX() < this.mediumFish[i].getX() + this.mediumFish[i].getWidth() / 2) {
					this.splashEffect.setVisible(true);
					this.splashEffect.setPosition(item.getX(), item.getY());
					item.setVisible(false);
					this.mediumFish[i].setFrame(8);
				}
			}
		}

	}

	/**
	 * Same rules as checkSmallFishHit, applied to medium fish with hugeThreshold and 30 points.
	 */
	private void checkMediumFishHit(Sprite item, int direction) {
		// Example: at level 1, progress must reach 200 before any medium fish can be eaten.
		if (item.collidesWith(this.hero, true)) {
			if (this.progress >= this.hugeThreshold) {
				if (this.heroFacing == 1 && item.getX() < this.hero.getX() + this.hero.getWidth() / 2) {
					this.setScore(this.getScore() + 30);
					this.progress += 30;
					++this.mediumEaten;
					this.splashEffect.setVisible(true);
					this.splashEffect.setPosition(item.getX(), item.getY());
					this.popupValue = 30;
					this.popupX = this.hero.getX();
					this.popupY = this.hero.getY();
					this.popupShown = true;
					item.setVisible(false);
					this.hero.setFrame(8);
				}

				if (this.heroFacing == 2 && item.getX() > this.hero.getX() + this.hero.getWidth() / 2) {
					this.setScore(this.getScore() + 30);
					this.progress += 30;
					++this.mediumEaten;
					this.splashEffect.setVisible(true);
					this.splashEffect.setPosition(item.getX(), item.getY());
					this.popupValue = 30;
					this.popupX = this.hero.getX();
					this.popupY = this.hero.getY();
					this.popupShown = true;
					item.setVisible(false);
					this.hero.setFrame(8);
				}
			} else if (!this.invincible) {
				if (direction % 2 == 1 && this.hero.getX() > item.getX() + item.getWidth() / 2) {
					this.splashEffect.setVisible(true);
					this.splashEffect.setPosition(this.hero.getX(), this.hero.getY());
					this.hero.setVisible(false);
					--this.lives;
					this.respawnTimer = 0L;
					this.intro = true;
					this.heroRespawning = true;
					this.hero.setPosition(this.getWidth() / 2, 0);
				}

				if (direction % 2 == 0 && this.hero.getX() < item.getX() + item.getWidth() / 2) {
					this.splashEffect.setVisible(true);
					this.splashEffect.setPosition(this.hero.getX(), this.hero.getY());
					this.hero.setVisible(false);
					--this.lives;
					this.respawnTimer = 0L;
					this.intro = true;
					this.heroRespawning = true;
					this.hero.setPosition(this.getWidth() / 2, 0);
				}
			}
		}

		// The medium fish itself can be eaten by large fish.
		this.checkLargeFishBites(item);
	}

	/**
	 * Same rule as checkMediumFishBites for large fish, with bite frame 12.
	 */
	private void checkLargeFishBites(Sprite item) {
		for (int i = 0; i < this.largeFish.length; ++i) {
			if (item.collidesWith(this.largeFish[i], true)) {
				if (this.largeDirection[i] == 1 && item.getX() > this.largeFish[i].getX() + this.largeFish[i].getWidth() / 2) {
					this.splashEffect.setVisible(true);
					this.splashEffect.setPosition(item.getX(), item.getY());
					item.setVisible(false);
					this.largeFish[i].setFrame(12);
				}

				if (this.largeDirection[i] == 2 && item.getX() < this.largeFish[i].getX() + this.largeFish[i].getWidth() / 2) {
					this.splashEffect.setVisible(true);
					this.splashEffect.setPosition(item.getX(), item.getY());
					item.setVisible(false);
					this.largeFish[i].setFrame(12);
				}
			}
		}

	}

	/**
	 * The hero eats the gold fish only from the side it faces; small, medium and large fish can
	 * also catch it.
	 */
	private void checkGoldFishHit(Sprite fish) {
		int i;
		if (fish.collidesWith(this.hero, true)) {
			if (this.heroFacing == 1 && fish.getX() < this.hero.getX() + this.hero.getWidth() / 2) {
				this.setScore(this.getScore() + 50);
				this.splashEffect.setVisible(true);
				this.splashEffect.setPosition(fish.getX(), fish.getY());
				this.popupValue = 50;
				this.popupX = this.hero.getX();
				this.popupY = this.hero.getY();
				this.popupShown = true;
				fish.setVisible(false);
				this.hero.setFrame(8);
			}

			if (this.heroFacing == 2 && fish.getX() > this.hero.getX() + this.hero.getWidth() / 2) {
				this.setScore(this.getScore() + 50);
				this.splashEffect.setVisible(true);
				this.splashEffect.setPosition(fish.getX(), fish.getY());
				this.popupValue = 50;
				this.popupX = this.hero.getX();
				this.popupY = this.hero.getY();
				this.popupShown = true;
				fish.setVisible(false);
				this.hero.setFrame(8);
			}
		}

		// A small fish in entry code 1 or 2 catches the gold fish depending on which side of its
		// centre the gold fish lies.
		for (i = 0; i < this.smallFish.length; ++i) {
			if (fish.collidesWith(this.smallFish[i], true)) {
				if (this.smallDirection[i] == 1 && fish.getX() < this.smallFish[i].getX() + this.smallFish[i].getWidth() / 2) {
					this.splashEffect.setVisible(true);
					this.splashEffect.setPosition(fish.getX(), fish.getY());
					fish.setVisible(false);
					this.smallFish[i].setFrame(8);
				}

				if (this.smallDirection[i] == 2 && fish.getX() > this.smallFish[i].getX() + this.smallFish[i].getWidth() / 2) {
					this.splashEffect.setVisible(true);
					this.splashEffect.setPosition(fish.getX(), fish.getY());
					fish.setVisible(false);
					this.smallFish[i].setFrame(8);
				}
			}
		}

		this.checkMediumFishBites(fish);
		this.checkLargeFishBites(fish);
	}

	/**
	 * Open door only: a fish at or right of the door's x and not below its bottom is swallowed and
	 * the snap animation restarts at frame 4. While invincible, the door swallows nothing.
	 */
	private void checkFishDoorHit(Sprite item) {
		if (this.trapdoor.collidesWith(item, true) && !this.invincible && item.getX() >= this.trapdoor.getX()
				&& item.getY() <= this.trapdoor.getY() + this.trapdoor.getHeight()) {
			this.trapdoor.setFrame(4);
			this.splashEffect.setVisible(false);
			this.splashEffect.setPosition(item.getX(), item.getY());
			item.setVisible(false);
		}

	}

	/**
	 * Eating the eel from the facing side swaps the controls and shows the blinking marker.
	 */
	private void checkEelHit() {
		if (this.eel.collidesWith(this.hero, true)) {
			if (this.heroFacing == 1 && this.eel.getX() < this.hero.getX() + this.hero.getWidth() / 2) {
				this.keysSwapped = true;
				this.splashEffect.setVisible(true);
				this.splashEffect.setPosition(this.eel.getX(), this.eel.getY());
				this.popupShown = true;
				this.eel.setVisible(false);
				this.hero.setFrame(8);
				this.eelEffect.setVisible(true);
			}

			if (this.heroFacing == 2 && this.eel.getX() > this.hero.getX() + this.hero.getWidth() / 2) {
				this.keysSwapped = true;
				this.splashEffect.setVisible(true);
				this.splashEffect.setPosition(this.eel.getX(), this.eel.getY());
				this.popupShown = true;
				this.eel.setVisible(false);
				this.hero.setFrame(8);
				this.eelEffect.setVisible(true);
			}
		}

	}

	/**
	 * Contact counts only with the hero's x at or right of the door's x and its top not below the
	 * door's bottom; it costs a life even while invincible and restarts the snap.
	 */
	private void checkDoorHit() {
		if (this.trapdoor.collidesWith(this.hero, true) && this.hero.getX() >= this.trapdoor.getX() && this.hero.getY() <= this.trapdoor.getY() + this.trapdoor.getHeight()) {
			this.trapdoor.setFrame(4);
			this.splashEffect.setVisible(true);
			this.splashEffect.setPosition(this.hero.getX(), this.hero.getY());
			this.hero.setVisible(false);
			--this.lives;
			this.respawnTimer = 0L;
			this.intro = true;
			this.heroRespawning = true;
			this.hero.setPosition(this.getWidth() / 2, 0);
		}

	}

	/**
	 * Gives 100, opens the door for the rest of the level and zeroes respawnTimer, so bites and
	 * door hits wait 2 s.
	 */
	private void checkTrophyHit(Sprite trophy) {
		if (trophy.collidesWith(this.hero, true)) {
			this.setScore(this.getScore() + 100);
			trophy.setVisible(false);
			this.hero.setFrame(8);
			this.splashEffect.setVisible(true);
			this.splashEffect.setPosition(trophy.getX(), trophy.getY());
			this.popupValue = 100;
			this.popupX = this.hero.getX();
			this.popupY = this.hero.getY();
			this.popupShown = true;
			this.doorOpen = true;
			trophy.setVisible(false);
			this.respawnTimer = 0L;
		}

	}

	/**
	 * The hero takes the pearl on contact from any side.
	 */
	private void checkPearlHit(Sprite scorer) {
		if (scorer.collidesWith(this.hero, true)) {
			// The pearl is worth 70 points, and its shadow is hidden along with it.
			this.setScore(this.getScore() + 70);
			scorer.setVisible(false);
			this.shadow.setVisible(false);
			this.hero.setFrame(8);
			this.splashEffect.setVisible(true);
			this.splashEffect.setPosition(scorer.getX(), scorer.getY());
			this.popupValue = 70;
			this.popupX = this.hero.getX();
			this.popupY = this.hero.getY();
			this.popupShown = true;
		}

	}

	/**
	 * Example: speed 5 becomes 8, and a second pickup within 8 s makes 11, since the timer
	 * restarts on each pickup.
	 */
	private void checkSpeedHit() {
		if (this.speedBoost.collidesWith(this.hero, true)) {
			this.speedBoost.setVisible(false);
			this.splashEffect.setPosition(this.speedBoost.getX(), this.speedBoost.getY());
			this.splashEffect.setVisible(true);
			this.hero.setFrame(8);
			this.heroSpeed += 3;
			--this.speedItemsLeft;
			this.speedTimer = 0L;
			this.bonusItems[1].setVisible(false);
		}

	}

	/**
	 * Contact starts a 3 s shield; the splash is placed one hero-width ahead on the side the hero
	 * faces.
	 */
	private void checkShieldHit() {
		if (this.shieldPickup.collidesWith(this.hero, true)) {
			this.shielded = true;
			this.shieldTimer = 0L;
			if (this.heroFacing == 2) {
				this.splashEffect.setPosition(this.hero.getX() + this.hero.getWidth(), this.hero.getY());
			} else {
				this.splashEffect.setPosition(this.hero.getX() - this.hero.getWidth(), this.hero.getY());
			}

			this.splashEffect.setVisible(true);
			this.shieldEffect.setVisible(true);
			this.shieldEffect.setPosition(this.hero.getX(), this.hero.getY() - this.hero.getHeight());
		}

	}

	/**
	 * Moves up by newSpeed and hides the sprite once it is fully above the top edge.
	 */
	private static void moveUp(Sprite s, int newSpeed) {
		s.move(0, -newSpeed);
		if (s.getY() < -s.getHeight()) {
			s.setVisible(false);
		}

	}

	/**
	 * Moves down by newSpeed and hides the sprite once its top passes the floor.
	 */
	private void moveDown(Sprite s, int newSpeed) {
		s.move(0, newSpeed);
		if (s.getY() > this.getFloorY()) {
			s.setVisible(false);
		}

	}

	/**
	 * Callers pass a negative newSpeed to move left. The sprite is hidden when fully off the left
	 * edge or vertically out of the play area.
	 */
	private void moveLeft(Sprite s, int newSpeed) {
		s.setTransform(Sprite.TRANS_NONE);
		s.move(newSpeed, 0);
		if (s.getX() < -s.getWidth() || s.getY() > this.getFloorY() || s.getY() < -s.getHeight()) {
			s.setVisible(false);
		}

	}

	/**
	 * Same as moveLeft but with TRANS_MIRROR.
	 */
	private void moveLeftFlipped(Sprite s, int newSpeed) {
		s.setTransform(Sprite.TRANS_MIRROR);
		s.move(newSpeed, 0);
		if (s.getX() < -s.getWidth() || s.getY() > this.getFloorY() || s.getY() < -s.getHeight()) {
			s.setVisible(false);
		}

	}

	/**
	 * Moves right with TRANS_MIRROR and hides the sprite once its x passes the screen width or it
	 * leaves vertically.
	 */
	private void moveRightFlipped(Sprite s, int newSpeed) {
		s.setTransform(Sprite.TRANS_MIRROR);
		s.move(newSpeed, 0);
		if (s.getX() > this.getWidth() || s.getY() > this.getFloorY() || s.getY() < -s.getHeight()) {
			s.setVisible(false);
		}

	}

	/**
	 * Same as moveRightFlipped but with TRANS_NONE.
	 */
	private void moveRight(Sprite s, int newSpeed) {
		s.setTransform(Sprite.TRANS_NONE);
		s.move(newSpeed, 0);
		if (s.getX() > this.getWidth() || s.getY() > this.getFloorY() || s.getY() < -s.getHeight()) {
			s.setVisible(false);
		}

	}

	/**
	 * Menu handling on the event thread. Codes come from KeyMapper; codes not listed here, and the
	 * listed ones without actions, do nothing.
	 */
	protected final void keyPressed(int keyCode) {
		switch (KeyMapper.getInstance().map(keyCode)) {
			case -203:
				break;
			// First press pauses and opens the menu at row 0; pressing again while in the menu
			// only resets the row.
			case -202:
				if (!this.inMenu) {
					this.paused = !this.paused;
				}

				this.inMenu = true;
				this.menuIndex = 0;
				break;
			case -201:
				break;
			// Moves the selection up, wrapping from row 0 to the last row.
			case 221:
				if (this.inMenu) {
					if (this.menuIndex > 0) {
						--this.menuIndex;
						break;
					}

					this.menuIndex = this.menuHints.length - 1;
				}
				break;
			// Moves the selection down, wrapping from the last row to row 0.
			case 222:
				if (this.inMenu) {
					if (this.menuIndex < this.menuHints.length - 1) {
						++this.menuIndex;
						break;
					}

					this.menuIndex = 0;
				}
				break;
			case 223:
				break;
			case 224:
				break;
			// Acts on the selected row only while the menu is open.
			case 225:
				if (this.inMenu) {
					if (this.menuIndex == 0) {
						// Stopping the loop with inMenu still true keeps run from scheduling
						// EndGameTask.
						this.running = false;
						this.midlet.setLevel(this.level);
						// The stored score is savedScore, the score at the start of this level.
						this.midlet.setDiem(this.savedScore);
						this.midlet.setLife(this.lives);
						this.midlet.saveGame(this.level, this.savedScore, this.languageMode, this.sound, this.lives);
						this.midlet.display.setCurrent(this.midlet.getSunnetCanvas());
					}

					// Leaves without saving.
					if (this.menuIndex == 1) {
						this.running = false;
						this.midlet.display.setCurrent(this.midlet.getSunnetCanvas());
					}

					// Resume: unpauses and closes the menu.
					if (this.menuIndex == 2) {
						this.paused = false;
						this.inMenu = false;
						return;
					}
				}
		}

	}

	/**
	 * Current running score, read by code outside this class.
	 */
	public final int getScore() {
		return this.score;
	}

	private void setScore(int score) {
		this.score = score;
	}

	// Lowest y of the playable area, depending on the screen size.
	private int getFloorY() {
		// Floor for the three width bands: the background height at 200 px and wider, the
		// background height capped at the screen height from 160 to 199, and 160 capped at the
		// screen height below 160. On a load failure it stays 0.
		int floorY = 0;
		if (this.getWidth() >= 200) {
			try {
				floorY = this.spriteFactory.getNenSprite().getHeight();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		if (this.getWidth() < 200 && this.getWidth() >= 160) {
			try {
				floorY = this.spriteFactory.getNen1180Sprite().getHeight();
				if (floorY > this.getHeight()) {
					floorY = this.getHeight();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		if (this.getWidth() < 160) {
			if (this.getHeight() >= 160) {
				floorY = 160;
			} else {
				floorY = this.getHeight();
			}
		}

		return floorY;
	}
}
