/*
 * Holds one score given at construction. refresh merges it with the best score kept in a separate
 * record store, saves the larger value and shows it as the form's single item. The form shows
 * nothing until refresh has run.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps the best score in a record store and shows it, in English for langID 0 and Vietnamese
 * otherwise, with a Back command to the menu.
 */
public final class HighScoreScreen extends Form implements CommandListener {
	private static final String STORE = "highscore";

	private final Command backCommand;
	private final FeedingFrenzy game;
	private final int language;
	private final int score;

	public HighScoreScreen(FeedingFrenzy game, int langID, int score) {
		super(langID == 0 ? "High score" : "Điểm cao");
		this.game = game;
		this.language = langID;
		this.score = score;
		this.backCommand = new Command(langID == 0 ? "Back" : "Trở về", Command.BACK, 1);
		addCommand(this.backCommand);
		setCommandListener(this);
	}

	/**
	 * Stores this screen's score when it beats the stored best, then shows the best score.
	 */
	public void refresh() throws RecordStoreException {
		int best = this.score;
		RecordStore store = RecordStore.openRecordStore(STORE, true);
		try {
			if (store.getNumRecords() == 0) {
				// Scores are kept as decimal text in record 1, the ID a fresh store gives its
				// first record, and are parsed back below.
				byte[] record = Integer.toString(best).getBytes();
				store.addRecord(record, 0, record.length);
			} else {
				// Example: a stored 400 and a score of 250 keep 400, while a score of 900 rewrites
				// the record as 900.
				best = Math.max(best, Integer.parseInt(new String(store.getRecord(1))));
				byte[] record = Integer.toString(best).getBytes();
				store.setRecord(1, record, 0, record.length);
			}
		} finally {
			store.closeRecordStore();
		}
		// Clearing first keeps a repeated refresh to a single line.
		deleteAll();
		append((this.language == 0 ? "Best score: " : "Điểm cao nhất: ") + best);
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == this.backCommand) {
			this.game.display.setCurrent(this.game.getSunnetCanvas());
		}
	}
}
