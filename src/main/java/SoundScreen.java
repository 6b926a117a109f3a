/*
 * Offers an ON/OFF exclusive choice with English or Vietnamese labels, picked by the language id.
 * MenuCanvas preselects the choice through getSoundChoice. The Back command returns to a newly
 * built MenuCanvas.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class SoundScreen extends Form implements CommandListener {
	
	private Command backCommand;
	private ChoiceGroup soundChoice;

	private FeedingFrenzy game;
	private int language ;
	
	public SoundScreen(FeedingFrenzy game, int langID) {
		super("");
		this.game = game;
		language = langID;

		if (language == 0) {
			soundChoice = new ChoiceGroup("Sound", Choice.EXCLUSIVE);
			soundChoice.append("ON", null);
			soundChoice.append("OFF", null);
			backCommand = new Command("Back", Command.BACK, 1);
		} else {
			soundChoice = new ChoiceGroup("Âm thanh", Choice.EXCLUSIVE);
			soundChoice.append("Bật", null);
			soundChoice.append("Tắt", null);
			backCommand = new Command("Trở về", Command.BACK, 1);
		}

		append(soundChoice);

		addCommand(backCommand);	

		setCommandListener(this);
	}

	/**
	 * Builds a new MenuCanvas, whose constructor cancels the previous canvas's timer, and
	 * registers it with this screen's language. It then restores game.langId, so the menu paints
	 * in the same language.
	 */
	public final void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			game.sound = game.isSound();
			try {
				game.setSunnetCanvas(new MenuCanvas(game, game.sound ),  language);
			} catch (Exception e) {
				e.printStackTrace();
			}
			game.langId = language;
			System.out.println("Back lai :" +game.langId);
			Runtime.getRuntime().gc();
			game.display.setCurrent(game.getSunnetCanvas());
		}
	}

	public final ChoiceGroup getSoundChoice() {
		return soundChoice;
	}
}
