/*
 * End-to-end tests that drive the MIDlet through a Phone. They pick menu items, press keys, read
 * or set GameScreen fields by reflection, and then check level, lives, score, the saved game and
 * the high score. Each test gets a new Phone, which is closed afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.game.Sprite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GameTest {
	private Phone phone;

	@Before
	public void start() throws Exception {
		this.phone = new Phone();
	}

	@After
	public void stop() throws Exception {
		this.phone.close();
	}

	@Test
	public void newGameStartsLevelOneAndTheArrowKeysMoveTheHero() throws Exception {
		GameScreen game = this.phone.play(0);
		assertEquals(1, Phone.num(game, "level"));
		assertEquals(10, Phone.num(game, "lives"));
		assertEquals(0, game.getScore());
		assertEquals(Boolean.TRUE, Phone.get(game, "running"));
		// The hero is made invincible so the movement checks do not depend on which fish swim into
		// it.
		Phone.set(game, "invincible", Boolean.TRUE);
		Sprite hero = (Sprite) Phone.get(game, "hero");
		int x = hero.getX();
		// Each hold must move the hero more than 20 px: right, then left, then up.
		this.phone.hold(Phone.RIGHT, 400);
		assertTrue(hero.getX() > x + 20);
		x = hero.getX();
		this.phone.hold(Phone.LEFT, 400);
		assertTrue(hero.getX() < x - 20);
		int y = hero.getY();
		this.phone.hold(Phone.UP, 300);
		assertTrue(hero.getY() < y - 20);
	}

	@Test
	public void inGameMenuResumesLeavesWithoutSavingAndSaves() throws Exception {
		GameScreen game = this.phone.play(0);
		this.phone.press(Phone.RIGHT_SOFT);
		assertEquals(Boolean.TRUE, Phone.get(game, "paused"));
		// From where the in-game menu opens, UP then SELECT reaches the resume item, which clears
		// both paused and inMenu.
		this.phone.press(Phone.UP, Phone.SELECT);
		assertEquals(Boolean.FALSE, Phone.get(game, "paused"));
		assertEquals(Boolean.FALSE, Phone.get(game, "inMenu"));

		// Leaving without saving stops the game loop; init then rereads the store and, with
		// nothing saved, falls back to level 1.
		this.phone.press(Phone.RIGHT_SOFT, Phone.DOWN, Phone.SELECT);
		assertSame(this.phone.midlet.getSunnetCanvas(), this.phone.menu());
		assertEquals(Boolean.FALSE, Phone.get(game, "running"));
		this.phone.midlet.getState().init();
		assertEquals(1, this.phone.midlet.getState().getLevel());

		game = this.phone.play(0);
		this.phone.press(Phone.RIGHT_SOFT);
		// These fields are set while the game is paused, so the save item writes these values.
		Phone.set(game, "level", Integer.valueOf(3));
		Phone.set(game, "savedScore", Integer.valueOf(120));
		Phone.set(game, "lives", Integer.valueOf(4));
		this.phone.press(Phone.SELECT);
		this.phone.menu();
		this.phone.midlet.getState().init();
		assertEquals(3, this.phone.midlet.getState().getLevel());
		assertEquals(120, this.phone.midlet.getState().getDiem());
		assertEquals(4, this.phone.midlet.getState().getLife());
		// langId is 1 because the MIDlet starts in Vietnamese and this test never switches
		// language.
		assertEquals(1, this.phone.midlet.getState().getLangId());
	}

	@Test
	public void continueResumesTheSavedLevelScoreLivesAndLanguage() throws Exception {
		// Saves level 7, score 250, English, sound on and 3 lives, all of which Continue must pick
		// up.
		this.phone.midlet.saveGame(7, 250, 0, true, 3);
		GameScreen game = this.phone.play(1);
		assertEquals(7, Phone.num(game, "level"));
		assertEquals(3, Phone.num(game, "lives"));
		assertEquals(0, Phone.num(game, "languageMode"));
		assertEquals("Exit", ((String[]) Phone.get(game, "menuLabels"))[0]);
		// The check is at least 250, since the resumed game may already have scored more.
		assertTrue(game.getScore() >= 250);
	}

	@Test
	public void continueWithNothingSavedStartsANewGame() throws Exception {
		GameScreen game = this.phone.play(1);
		assertEquals(1, Phone.num(game, "level"));
		assertEquals(10, Phone.num(game, "lives"));
		assertEquals(1, Phone.num(game, "languageMode"));
		// With nothing saved, Continue starts from 0, and a game that has just begun is far short
		// of 100.
		assertTrue(game.getScore() < 100);
	}

	@Test
	public void gameAtNoLivesReturnsToTheMenuWithItsScore() throws Exception {
		int score = endGame(400);
		assertTrue(score >= 400);
		assertEquals(score, this.phone.midlet.getScore());
	}

	@Test
	public void highScoreShowsTheBestFinishedGame() throws Exception {
		// Before any game has ended, the best score shown is 0, in Vietnamese as the menu starts.
		assertEquals("Điểm cao nhất: 0", highScore());
		int best = endGame(900);
		assertEquals("Điểm cao nhất: " + best, highScore());
		// A game ended at 0 may still earn a few points before it stops, so the test only checks
		// that it stays below the best.
		endGame(0);
		assertTrue(this.phone.midlet.getScore() < best);
		assertEquals("Điểm cao nhất: " + best, highScore());
	}

	/** Plays a new game, sets its score, takes its last life and waits for the menu. */
	private int endGame(int score) throws Exception {
		GameScreen game = this.phone.play(0);
		// Zero lives makes the running game end by itself, and menu() then waits for the return to
		// the menu.
		Phone.set(game, "score", Integer.valueOf(score));
		Phone.set(game, "lives", Integer.valueOf(0));
		this.phone.menu();
		assertFalse(((Boolean) Phone.get(game, "running")).booleanValue());
		return game.getScore();
	}

	private String highScore() throws Exception {
		// Item 5 of the menu opens the high score form.
		this.phone.choose(5);
		HighScoreScreen screen = this.phone.await(HighScoreScreen.class);
		String text = ((StringItem) screen.get(0)).getText();
		this.phone.back(screen);
		this.phone.menu();
		return text;
	}
}
