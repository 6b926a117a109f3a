/*
 * Timer job for MenuCanvas that, only while the canvas is shown, steps both animation phases
 * through 0..10 and repaints the whole canvas.
 */
import java.util.TimerTask;

final class RepaintTask extends TimerTask {
	private final MenuCanvas menu;

	RepaintTask(final MenuCanvas menu) {
		this.menu = menu;
	}

	public final void run() {
		if (menu.isShown()){
		if (menu.arrowPhase < 10){
			menu.arrowPhase++;
		}else
		{
			menu.arrowPhase = 0;			
		}
		
		if (menu.cornerPhase < 10){
			menu.cornerPhase++;
		}else
		{
			menu.cornerPhase = 0;			
		}
			
		
		menu.repaint(0, 0, menu.getWidth(), menu.getHeight());
		}
	}
}
