/*
 * Starts MicroEmulator headless with the FeedingFrenzy MIDlet and waits for the painted menu. It
 * then gives tests key presses and holds, menu choices, waits for a screen type, and reflective
 * access to private fields. Waiting is done either by polling every 20 ms or by a callSerially
 * marker on the display.
 */
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator with no window and works it as the device does: key codes
 * and commands go through the emulator's display.
 */
final class Phone {
	/**
	 * Device key codes, the same ones KeyMapper turns into game codes.
	 */
	static final int UP = -1;
	static final int DOWN = -2;
	static final int LEFT = -3;
	static final int RIGHT = -4;
	static final int SELECT = -5;
	static final int RIGHT_SOFT = -7;

	final FeedingFrenzy midlet;
	private final DisplayAccess display;

	Phone() throws Exception {
		// The default screen is 176 by 220 pixels unless a test asks for another size.
		this(176, 220);
	}

	Phone(int width, int height) throws Exception {
		// Keeps record stores in memory and uses the system class loader, on a resizable device of
		// the given size.
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--resizableDevice",
				String.valueOf(width), String.valueOf(height), "FeedingFrenzy" });
		this.midlet = (FeedingFrenzy) MIDletBridge.getCurrentMIDlet();
		this.display = MIDletBridge.getMIDletAccess(this.midlet).getDisplayAccess();
		// Every test starts from the menu once it has been painted.
		menu();
	}

	Displayable current() {
		return Display.getDisplay(this.midlet).getCurrent();
	}

	<T> T await(final Class<T> type) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return type.isInstance(current());
			}
		}, type.getName() + " on screen");
		return type.cast(current());
	}

	/** The menu canvas once it is shown and painted. */
	MenuCanvas menu() throws Exception {
		final MenuCanvas menu = await(MenuCanvas.class);
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return get(menu, "currentItems") != null;
			}
		}, "menu painted");
		return menu;
	}

	void press(int... keys) throws Exception {
		for (int i = 0; i < keys.length; i++) {
			// Each key is pressed, released and settled before the next one, so the screen handles
			// them one at a time.
			this.display.keyPressed(keys[i]);
			this.display.keyReleased(keys[i]);
			settle();
		}
	}

	/** Waits until the emulator has handled the events sent so far. */
	void settle() throws Exception {
		// Once the MIDlet has ended, there is nothing left to wait for.
		if (MIDletBridge.getMIDletContext(this.midlet) == null) {
			return;
		}
		final CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(this.midlet).callSerially(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		// The wait is capped at 10 s and its result is ignored, so a stuck queue only slows the
		// test.
		done.await(10, TimeUnit.SECONDS);
	}

	/** Holds the key down, then lets the game run one more frame without it. */
	void hold(int key, long ms) throws Exception {
		this.display.keyPressed(key);
		// The key stays down in real time, so how far the hero moves depends on how many frames
		// the game thread runs meanwhile.
		Thread.sleep(ms);
		this.display.keyReleased(key);
		settle();
		Thread.sleep(100);
	}

	/** Scrolls the menu down to the item and selects it. */
	void choose(int item) throws Exception {
		MenuCanvas menu = menu();
		// Only DOWN is pressed, wrapping past the last item when needed; from item 6, choosing
		// item 3 takes four presses.
		while (((Integer) get(menu, "selectedIndex")).intValue() != item) {
			press(DOWN);
		}
		press(SELECT);
	}

	/** Chooses New Game (0) or Continue (1) and waits for the hero to finish sliding in. */
	GameScreen play(int item) throws Exception {
		choose(item);
		final GameScreen game = await(GameScreen.class);
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Boolean.FALSE.equals(get(game, "introPhase"));
			}
		}, "hero in place");
		return game;
	}

	void back(Displayable screen) throws Exception {
		// Every screen with a Back command keeps it in a field named backCommand, which is read
		// here by reflection.
		this.display.commandAction((Command) get(screen, "backCommand"), screen);
		settle();
	}

	static void until(Callable<Boolean> condition, String what) throws Exception {
		// 500 tries 20 ms apart give each condition about ten seconds.
		for (int i = 0; i < 500; i++) {
			if (condition.call().booleanValue()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	static Object get(Object target, String name) throws Exception {
		return field(target, name).get(target);
	}

	static int num(Object target, String name) throws Exception {
		return ((Integer) get(target, name)).intValue();
	}

	static void set(Object target, String name, Object value) throws Exception {
		field(target, name).set(target, value);
	}

	private static Field field(Object target, String name) throws NoSuchFieldException {
		// Looks only at the object's own class, so inherited fields cannot be reached by name.
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** Stops a running game and ends the MIDlet. */
	void close() throws Exception {
		if (MIDletBridge.getMIDletContext(this.midlet) == null) {
			return;
		}
		// A game still on screen is told to stop through its inMenu and running fields before the
		// MIDlet exits.
		if (current() instanceof GameScreen) {
			set(current(), "inMenu", Boolean.TRUE);
			set(current(), "running", Boolean.FALSE);
		}
		this.midlet.exit();
	}
}
