/**
 * Turns the device's key codes into the codes that the keyPressed switches of MenuCanvas and
 * GameScreen handle. Keys that neither handles give 0.
 */
public final class KeyMapper {
	/**
	 * One shared instance maps the arrow and select codes -1 to -5 onto 221 to 225, and the soft
	 * keys -6 and -7 onto -203 and -202. Any other code gives 0.
	 */
	private static final KeyMapper INSTANCE = new KeyMapper();

	private KeyMapper() {
	}

	public static KeyMapper getInstance() {
		return INSTANCE;
	}

	public int map(int keyCode) {
		switch (keyCode) {
		case -1: // up
			return 221;
		case -2: // down
			return 222;
		case -3: // left
			return 223;
		case -4: // right
			return 224;
		case -5: // select
			return 225;
		case -6: // left soft key
			return -203;
		case -7: // right soft key
			return -202;
		default:
			return 0;
		}
	}
}
