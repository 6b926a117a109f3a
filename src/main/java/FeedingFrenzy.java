/*
 * Starts on a menu canvas that carries the current language. It holds what the screens reach
 * through it: the Display, the shared langId and sound fields, the sound, help and high-score
 * screens registered through the setters, and one GameState. saveGame writes the record that
 * GameState.init reads back, in the same field order. getScore returns the score that EndGameTask
 * copies in when a game ends.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The MIDlet: opens on the menu canvas and keeps the screens, the sound setting, the language
 * and the saved game that the screens share.
 */
public final class FeedingFrenzy extends MIDlet {
	Display display;
	int langId;
	/**
	 * Sound starts on, and isSound reads this field only until a sound form has been registered.
	 */
	boolean sound = true;

	private MenuCanvas sunnetCanvas;
	private SoundScreen soundScreen;
	private HelpScreen helpScreen;
	private HighScoreScreen highScoreScreen;
	/**
	 * Built with this MIDlet so that init can fall back to its langId and sound when nothing is
	 * saved.
	 */
	private final GameState state = new GameState(this);
	private int level;
	private int diem;
	private int life;
	private int score;

	protected void startApp() {
		this.display = Display.getDisplay(this);
		// Each startApp call builds a new menu canvas from the sound field and gives it the
		// current langId.
		setSunnetCanvas(new MenuCanvas(this, this.sound), this.langId);
		this.display.setCurrent(this.sunnetCanvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public void exit() {
		destroyApp(true);
		notifyDestroyed();
	}

	public MenuCanvas getSunnetCanvas() {
		return this.sunnetCanvas;
	}

	public void setSunnetCanvas(MenuCanvas sunnetCanvas, int lang) {
		this.sunnetCanvas = sunnetCanvas;
		sunnetCanvas.setLanguage(lang);
	}

	public SoundScreen getSoundScreen() {
		return this.soundScreen;
	}

	public void setSoundScreen(SoundScreen soundScreen) {
		this.soundScreen = soundScreen;
	}

	public HelpScreen getHelpScreen() {
		return this.helpScreen;
	}

	public void setHelpScreen(HelpScreen helpScreen) {
		this.helpScreen = helpScreen;
	}

	public HighScoreScreen getHighScoreScreen() {
		return this.highScoreScreen;
	}

	public void setHighScoreScreen(HighScoreScreen highScoreScreen) {
		this.highScoreScreen = highScoreScreen;
	}

	/**
	 * True when the sound form's choice is ON (index 0); before the form is first shown, the
	 * setting as it stands.
	 */
	public boolean isSound() {
		if (this.soundScreen == null) {
			return this.sound;
		}
		return this.soundScreen.getSoundChoice().getSelectedIndex() == 0;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setDiem(int diem) {
		this.diem = diem;
	}

	public void setLife(int life) {
		this.life = life;
	}

	/**
	 * Writes the saved game, replacing any earlier one, to the record store that GameState.init
	 * reads.
	 */
	public void saveGame(int level, int score, int langId, boolean sound, int lives) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// The field order (level, score, langId, sound, lives) must match the reads in
			// GameState.init.
			out.writeInt(level);
			out.writeInt(score);
			out.writeInt(langId);
			out.writeBoolean(sound);
			out.writeInt(lives);
			byte[] record = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore(GameState.STORE, true);
			try {
				// A fresh record store gives its first record ID 1, so later saves overwrite that
				// record and init finds it at ID 1.
				if (store.getNumRecords() == 0) {
					store.addRecord(record, 0, record.length);
				} else {
					store.setRecord(1, record, 0, record.length);
				}
			} finally {
				store.closeRecordStore();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	public GameState getState() {
		return this.state;
	}

	/**
	 * The score of the last game that ended by itself.
	 */
	public int getScore() {
		return this.score;
	}

	void setScore(int score) {
		this.score = score;
	}
}
