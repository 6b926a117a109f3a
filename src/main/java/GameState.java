/*
 * init fills the fields that the getters return, and each call reads the store afresh. Until the
 * next init the fields keep their values; before the first call they are 0 and false.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The saved game that Continue resumes, as FeedingFrenzy.saveGame wrote it. With nothing saved,
 * it is a new game: level 1, 10 lives, score 0, in the current language and sound setting.
 */
public final class GameState {
	/**
	 * The same store name is used by FeedingFrenzy.saveGame.
	 */
	static final String STORE = "savedgame";

	private final FeedingFrenzy game;
	private int level;
	private int diem;
	private int langId;
	private boolean sound;
	private int life;

	GameState(FeedingFrenzy game) {
		this.game = game;
	}

	public void init() {
		// Defaults are set before the store is read, so an empty store leaves them in place. A
		// read that fails partway keeps the fields already read and the defaults for the rest.
		this.level = 1;
		this.diem = 0;
		this.langId = this.game.langId;
		this.sound = this.game.sound;
		this.life = 10;
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			try {
				if (store.getNumRecords() > 0) {
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
					this.level = in.readInt();
					this.diem = in.readInt();
					this.langId = in.readInt();
					this.sound = in.readBoolean();
					this.life = in.readInt();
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

	public int getLevel() {
		return this.level;
	}

	public int getDiem() {
		return this.diem;
	}

	public int getLangId() {
		return this.langId;
	}

	public boolean isSound() {
		return this.sound;
	}

	public int getLife() {
		return this.life;
	}
}
