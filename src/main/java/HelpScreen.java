/*
 * Builds the whole form once in the constructor from one of two fixed string arrays, chosen by
 * langID. Back returns to the menu canvas held by the MIDlet. Because the text is fixed at
 * construction, a language change needs a new HelpScreen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * The controls and rules of the game, in English for langID 0 and Vietnamese otherwise, with a
 * Back command to the menu.
 */
public final class HelpScreen extends Form implements CommandListener {
	/**
	 * Each entry is appended as a separate item in array order, so item 0 is always the controls
	 * line.
	 */
	private static final String[] EN = {
			"Arrow keys: swim. Right soft key: menu (Return game, Exit no save, Exit and save).",
			"Eat smaller fish to score and fill the growth bar: tiny fish at once, small fish once the bar"
					+ " is a third full and medium fish at two thirds, eaten from the side you face.",
			"A bigger fish that bites you from its front costs a life. So do the big fish, the bomb"
					+ " (from level 7) and the open trapdoor.",
			"A full bar ends the level. Levels 5, 10 and 15 are timed: eat more than 60 tiny fish"
					+ " (100 on level 15) before the clock runs out.",
			"Bonuses: the gold fish 50 points, the pearl 70, the trophy 100, the bubble an extra life,"
					+ " the star 10 s safe, the speed item faster swimming for 8 s, the slow item stops the fish"
					+ " for 4 s, the clock item 10 s more on timed levels."
					+ " The eel swaps the arrow keys for 5 s, the shield holds you still for 3 s." };
	/**
	 * The same five entries in Vietnamese, used for every langID other than 0.
	 */
	private static final String[] VI = {
			"Phím mũi tên: bơi. Phím mềm phải: menu (Trở lại game, Thoát nhưng không lưu,"
					+ " Thoát và lưu game).",
			"Ăn cá nhỏ hơn để ghi điểm và làm đầy thanh lớn: cá con ăn ngay, cá vừa khi thanh đầy một"
					+ " phần ba, cá lớn khi đầy hai phần ba, ăn từ phía bạn đang nhìn.",
			"Cá to hơn cắn bạn từ phía trước thì mất một mạng. Cá mập, quả bom (từ màn 7) và cửa bẫy"
					+ " đang mở cũng vậy.",
			"Thanh đầy thì qua màn. Màn 5, 10 và 15 tính giờ: ăn hơn 60 cá con (100 ở màn 15) trước"
					+ " khi hết giờ.",
			"Thưởng: cá vàng 50 điểm, ngọc trai 70, cúp 100, bong bóng thêm một mạng, ngôi sao an toàn"
					+ " 10 giây, vật tăng tốc bơi nhanh hơn trong 8 giây, vật làm chậm giữ cá đứng yên 4 giây,"
					+ " đồng hồ thêm 10 giây ở màn tính giờ. Con lươn đảo phím"
					+ " mũi tên 5 giây, lá chắn giữ bạn đứng yên 3 giây." };

	private final Command backCommand;
	private final FeedingFrenzy game;

	public HelpScreen(FeedingFrenzy game, int langID) {
		super(langID == 0 ? "Help" : "Hướng dẫn");
		this.game = game;
		String[] text = langID == 0 ? EN : VI;
		for (int i = 0; i < text.length; i++) {
			// append(String) adds each entry as a StringItem, which is what get(0) returns to
			// callers reading the text back.
			append(text[i] + "\n");
		}
		// A BACK-type command with priority 1, whose label follows the same langID test as the
		// title.
		this.backCommand = new Command(langID == 0 ? "Back" : "Trở về", Command.BACK, 1);
		addCommand(this.backCommand);
		// Without this registration, commandAction is never called and Back does nothing.
		setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == this.backCommand) {
			// Shows the canvas stored on the MIDlet rather than a new one, so the menu keeps its
			// own state.
			this.game.display.setCurrent(this.game.getSunnetCanvas());
		}
	}
}
