/*
 * Checks the seven-item menu canvas through a Phone: selection that wraps and scrolls, the
 * language toggle at item 3, the sound form at 2, help at 4, exit at 6, and the KeyMapper table.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {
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
	public void upAndDownMoveTheSelectionAndWrapRoundTheSevenItems() throws Exception {
		MenuCanvas menu = this.phone.menu();
		assertEquals(0, Phone.num(menu, "selectedIndex"));
		this.phone.press(Phone.UP);
		// UP from the first item wraps to the last, 6, with the list scrolled to offset 2; DOWN
		// from there wraps back to 0 and offset 0.
		assertEquals(6, Phone.num(menu, "selectedIndex"));
		assertEquals(2, Phone.num(menu, "scrollOffset"));
		this.phone.press(Phone.DOWN);
		assertEquals(0, Phone.num(menu, "selectedIndex"));
		assertEquals(0, Phone.num(menu, "scrollOffset"));
		// Five DOWN presses from 0 reach item 5, with the list scrolled by 1.
		this.phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN);
		assertEquals(5, Phone.num(menu, "selectedIndex"));
		assertEquals(1, Phone.num(menu, "scrollOffset"));
	}

	@Test
	public void languageItemSwitchesTheMenuAndTheNextGame() throws Exception {
		MenuCanvas menu = this.phone.menu();
		// The MIDlet starts with langId 1; choosing item 3 switches it to 0 and the menu to its
		// English items.
		assertEquals(1, this.phone.midlet.langId);
		this.phone.choose(3);
		assertEquals(0, this.phone.midlet.langId);
		assertSame(Phone.get(menu, "enMenuItems"), Phone.get(menu, "currentItems"));
		GameScreen game = this.phone.play(0);
		// A game started after the switch takes its English labels from the MIDlet's langId.
		assertEquals("Exit", ((String[]) Phone.get(game, "menuLabels"))[0]);
		// Leaves the game without saving, then toggles back to Vietnamese.
		this.phone.press(Phone.RIGHT_SOFT, Phone.DOWN, Phone.SELECT);
		this.phone.choose(3);
		assertEquals(1, this.phone.midlet.langId);
		assertSame(Phone.get(menu, "viMenuItems"), Phone.get(menu, "currentItems"));
	}

	@Test
	public void soundFormShowsTheSettingAndBackKeepsTheChoiceAndLanguage() throws Exception {
		// Switching to English first makes the sound form's label read "Sound".
		this.phone.choose(3);
		this.phone.choose(2);
		SoundScreen form = this.phone.await(SoundScreen.class);
		assertEquals("Sound", form.getSoundChoice().getLabel());
		assertEquals(0, form.getSoundChoice().getSelectedIndex());
		// Index 1 is the off choice; after Back, sound must be false and langId 0, and the
		// reopened form shows index 1 again.
		form.getSoundChoice().setSelectedIndex(1, true);
		this.phone.back(form);
		MenuCanvas menu = this.phone.menu();
		assertSame(this.phone.midlet.getSunnetCanvas(), menu);
		assertEquals(0, Phone.num(menu, "language"));
		assertEquals(0, this.phone.midlet.langId);
		assertTrue(!this.phone.midlet.sound);
		this.phone.choose(2);
		assertEquals(1, this.phone.await(SoundScreen.class).getSoundChoice().getSelectedIndex());
	}

	@Test
	public void helpShowsTheRulesInTheCurrentLanguageAndBackReturns() throws Exception {
		this.phone.choose(4);
		HelpScreen help = this.phone.await(HelpScreen.class);
		// Help opened before any language switch is in Vietnamese.
		assertEquals("Hướng dẫn", help.getTitle());
		this.phone.back(help);
		this.phone.choose(3);
		this.phone.choose(4);
		help = this.phone.await(HelpScreen.class);
		assertEquals("Help", help.getTitle());
		assertTrue(((StringItem) help.get(0)).getText().startsWith("Arrow keys"));
		this.phone.back(help);
		assertSame(this.phone.midlet.getSunnetCanvas(), this.phone.menu());
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		this.phone.choose(6);
		// After exit, the emulator holds no context for the MIDlet.
		assertNull(MIDletBridge.getMIDletContext(this.phone.midlet));
	}

	@Test
	public void keyMapperTurnsDeviceKeysIntoMenuAndGameCodes() {
		// The last pair checks that a code the mapper does not know gives 0.
		int[][] pairs = { { -1, 221 }, { -2, 222 }, { -3, 223 }, { -4, 224 }, { -5, 225 }, { -6, -203 },
				{ -7, -202 }, { 50, 0 } };
		for (int i = 0; i < pairs.length; i++) {
			assertEquals(pairs[i][1], KeyMapper.getInstance().map(pairs[i][0]));
		}
	}
}
