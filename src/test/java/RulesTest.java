/*
 * Each test starts a game through Phone and forces a situation by moving sprites onto the hero or
 * setting GameScreen fields by reflection. It then polls fields until the game thread has reacted.
 * respawnTimer serves as the game clock in milliseconds for waits. saveGame followed by Continue
 * starts a game at a chosen level.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.game.Sprite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * GameScreen's rules, set up in a running game by placing its sprites beside the hero.
 */
public class RulesTest {
	private Phone phone;
	/**
	 * The game under test and its hero sprite; hero is read again whenever the game may have
	 * replaced it.
	 */
	private GameScreen game;
	private Sprite hero;

	@Before
	public void start() throws Exception {
		this.phone = new Phone();
	}

	@After
	public void stop() throws Exception {
		this.phone.close();
	}

	private void play(int item) throws Exception {
		this.game = this.phone.play(item);
		this.hero = (Sprite) Phone.get(this.game, "hero");
	}

	private Sprite fish(String kind, int index) throws Exception {
		// kind names a Sprite array field of GameScreen, such as tinyFish.
		return ((Sprite[]) Phone.get(this.game, kind))[index];
	}

	/** Waits for the game thread to take in a change. */
	private void until(final String field, final Object value) throws Exception {
		Phone.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return value.equals(Phone.get(RulesTest.this.game, field));
			}
		}, field + " = " + value);
	}

	@Test
	public void eatingATinyFishScoresAndGrowsTheBar() throws Exception {
		play(0);
		int score = this.game.getScore();
		int progress = Phone.num(this.game, "progress");
		Sprite tiny = fish("tinyFish", 0);
		((int[]) Phone.get(this.game, "tinyDirection"))[0] = 0;
		// The fish is placed exactly on the hero and made visible, so the next collision check
		// eats it.
		tiny.setPosition(this.hero.getX(), this.hero.getY());
		tiny.setVisible(true);
		Phone.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Phone.num(RulesTest.this.game, "tinyEaten") > 0;
			}
		}, "a tiny fish eaten");
		// These are lower bounds, since the game keeps running and may score or grow more
		// meanwhile.
		assertTrue(this.game.getScore() >= score + 10);
		assertTrue(Phone.num(this.game, "progress") >= progress + 10);
		Phone.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// This is waited on separately, because progressBarWidth changes after progress
				// itself does.
				return Phone.num(RulesTest.this.game, "progressBarWidth") > 0;
			}
		}, "the growth bar drawn");
	}

	/** Waits until the hero is back in play and the 2 s grace after a spawn is over. */
	private void awaitGrace() throws Exception {
		Phone.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return ((Long) Phone.get(RulesTest.this.game, "respawnTimer")).longValue() > 2000L
						&& Boolean.FALSE.equals(Phone.get(RulesTest.this.game, "heroRespawning"));
			}
		}, "the hero in play");
		// Read again because growth and respawn can put a different sprite in the hero field.
		this.hero = (Sprite) Phone.get(this.game, "hero");
	}

	@Test
	public void aBiggerFishCostsALifeAndIsEatenOnceTheHeroHasGrown() throws Exception {
		play(0);
		awaitGrace();
		int lives = Phone.num(this.game, "lives");
		Sprite small = fish("smallFish", 0);
		int[] direction = (int[]) Phone.get(this.game, "smallDirection");
		direction[0] = 2;
		small.setTransform(Sprite.TRANS_NONE);
		// Two pixels left of the hero and overlapping it, so the small fish bites the ungrown
		// hero.
		small.setPosition(this.hero.getX() - 2, this.hero.getY());
		small.setVisible(true);
		until("lives", Integer.valueOf(lives - 1));

		// The hero is invincible from here, so no later contact costs a life; progress 100 makes
		// it grow one step.
		Phone.set(this.game, "invincible", Boolean.TRUE);
		Phone.set(this.game, "progress", Integer.valueOf(100));
		awaitGrace();
		// Under 200 px wide, the grown hero is of the fish's own set: past a small fish, short of
		// a medium one.
		assertTrue(this.hero.getWidth() > small.getWidth());
		assertTrue(this.hero.getWidth() < fish("mediumFish", 0).getWidth());
		// Turns the hero to the left, where the small fish is placed next, since fish are eaten
		// from the side the hero faces.
		this.phone.hold(Phone.LEFT, 100);
		int score = this.game.getScore();
		int eaten = Phone.num(this.game, "smallEaten");
		direction[0] = 0;
		small.setPosition(this.hero.getX() - 10, this.hero.getY());
		small.setVisible(true);
		until("smallEaten", Integer.valueOf(eaten + 1));
		// A small fish is worth at least 20 points.
		assertTrue(this.game.getScore() >= score + 20);
	}

	@Test
	public void onASmallScreenTheHeroSwimsEveryWayAfterEachGrowth() throws Exception {
		// The default phone is closed so that a 128 by 160 one can run instead.
		this.phone.close();
		this.phone = new Phone(128, 160);
		play(0);
		Phone.set(this.game, "invincible", Boolean.TRUE);
		awaitGrace();
		// Runs two passes, progress 100 and then 200, each waiting until the hero sprite is
		// replaced.
		for (int progress = 100; progress <= 200; progress += 100) {
			final Sprite before = this.hero;
			Phone.set(this.game, "progress", Integer.valueOf(progress));
			Phone.until(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return Phone.get(RulesTest.this.game, "hero") != before;
				}
			}, "the hero grown");
			this.hero = (Sprite) Phone.get(this.game, "hero");
			int y = this.hero.getY();
			this.phone.hold(Phone.DOWN, 300);
			// Each 300 ms hold must move the hero more than 10 px, in all four directions.
			assertTrue(this.hero.getY() > y + 10);
			y = this.hero.getY();
			this.phone.hold(Phone.UP, 300);
			assertTrue(this.hero.getY() < y - 10);
			int x = this.hero.getX();
			this.phone.hold(Phone.RIGHT, 300);
			assertTrue(this.hero.getX() > x + 10);
			x = this.hero.getX();
			this.phone.hold(Phone.LEFT, 300);
			assertTrue(this.hero.getX() < x - 10);
		}
	}

	/** Continues a game saved at the level, with the hero invincible and low in the water. */
	private void playLow(int level) throws Exception {
		// Saves the given level with score 0, langId 1, sound on and 10 lives.
		this.phone.midlet.saveGame(level, 0, 1, true, 10);
		play(1);
		Phone.set(this.game, "invincible", Boolean.TRUE);
		this.hero.setPosition(this.hero.getX(), 150);
	}

	/** Puts the item on the hero and waits for the hero to take it. */
	private void pickUp(String item, String count) throws Exception {
		int left = Phone.num(this.game, count);
		Sprite sprite = (Sprite) Phone.get(this.game, item);
		sprite.setPosition(this.hero.getX(), this.hero.getY());
		sprite.setVisible(true);
		// The count drops by one when the hero takes the item.
		until(count, Integer.valueOf(left - 1));
	}

	/** Waits for the game to run this many milliseconds of frames. */
	private void runFor(long ms) throws Exception {
		// respawnTimer advances with play, so this waits for game time rather than wall time.
		final long end = ((Long) Phone.get(this.game, "respawnTimer")).longValue() + ms;
		Phone.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return ((Long) Phone.get(RulesTest.this.game, "respawnTimer")).longValue() >= end;
			}
		}, ms + " ms of play");
	}

	@Test
	public void noPickupComesBackOnceTheLastOneIsTaken() throws Exception {
		playLow(6);
		// One star, two slow items and two speed items are taken on level 6.
		pickUp("starPickup", "starsLeft");
		for (int i = 0; i < 2; i++) {
			pickUp("slowItem", "slowItemsLeft");
			pickUp("speedBoost", "speedItemsLeft");
		}
		// Two more seconds of play in which none of the three counts may rise above 0 again.
		runFor(2000);
		assertEquals(0, Phone.num(this.game, "starsLeft"));
		assertEquals(0, Phone.num(this.game, "slowItemsLeft"));
		assertEquals(0, Phone.num(this.game, "speedItemsLeft"));
	}

	@Test
	public void aTimedLevelKeepsItsTwoTimeBonusesUntilUnderAMinuteIsLeft() throws Exception {
		// Level 10 is a timed level; both speed items are taken, yet after 3 s both time bonuses
		// still remain.
		playLow(10);
		for (int i = 0; i < 2; i++) {
			pickUp("speedBoost", "speedItemsLeft");
		}
		runFor(3000);
		assertEquals(2, Phone.num(this.game, "timeBonusesLeft"));
		assertEquals(0, Phone.num(this.game, "speedItemsLeft"));
	}

	@Test
	public void aLevelEndsPastItsProgressLimit() throws Exception {
		play(0);
		int score = this.game.getScore();
		// 310 is past the first level's limit, so the level completes on the game's next check.
		Phone.set(this.game, "progress", Integer.valueOf(310));
		until("levelComplete", Boolean.TRUE);
		// The level bonus adds at least 20 points.
		assertTrue(this.game.getScore() >= score + 20);
		// After the bonus, the game moves to level 2 and clears levelComplete.
		until("level", Integer.valueOf(2));
		assertEquals(Boolean.FALSE, Phone.get(this.game, "levelComplete"));
	}

	@Test
	public void aHeroFacingRightEatsTheGoldFishAndTouchesOffTheEelInFront() throws Exception {
		// Continues a saved level 2 game in Vietnamese with sound on and 10 lives.
		this.phone.midlet.saveGame(2, 0, 1, true, 10);
		play(1);
		Phone.set(this.game, "invincible", Boolean.TRUE);
		this.phone.hold(Phone.RIGHT, 100);
		assertEquals(2, Phone.num(this.game, "heroFacing"));
		int score = this.game.getScore();
		Sprite goldFish = (Sprite) Phone.get(this.game, "goldFish");
		Phone.set(this.game, "goldFishDirection", Integer.valueOf(0));
		// The gold fish overlaps the hero's right edge by 2 px, in front of a hero facing right.
		goldFish.setPosition(this.hero.getX() + this.hero.getWidth() - 2, this.hero.getY());
		goldFish.setVisible(true);
		// popupValue shows 50, the gold fish's points, once the fish has been eaten.
		until("popupValue", Integer.valueOf(50));
		assertFalse(goldFish.isVisible());
		assertTrue(this.game.getScore() >= score + 50);

		Sprite eel = (Sprite) Phone.get(this.game, "eel");
		Phone.set(this.game, "eelDirection", Integer.valueOf(0));
		// The eel goes to the same spot in front of the hero, and touching it sets keysSwapped.
		eel.setPosition(this.hero.getX() + this.hero.getWidth() - 2, this.hero.getY());
		eel.setVisible(true);
		until("keysSwapped", Boolean.TRUE);
	}
}
