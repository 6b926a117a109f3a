/*
 * A TimerTask whose run stores the game screen's score on the MIDlet before showing the MIDlet's
 * menu canvas, so the menu already sees that score.
 */
import java.util.TimerTask;

/**
 * Runs once after a game has ended by itself: records its score on the MIDlet and shows the menu
 * again.
 */
final class EndGameTask extends TimerTask {
	private final GameScreen screen;

	EndGameTask(GameScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		this.screen.midlet.setScore(this.screen.getScore());
		this.screen.midlet.display.setCurrent(this.screen.midlet.getSunnetCanvas());
	}
}
