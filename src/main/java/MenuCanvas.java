/*
 * Draws the main menu of a Java ME game on a full-screen canvas and turns key presses into menu
 * actions. A Timer runs a RepaintTask every 100 ms, which advances arrowPhase and cornerPhase and
 * repaints. Each paint then draws a gradient frame with moving arrow and corner marks, and shows a
 * five-row window of the seven menu labels. keyPressed moves selectedIndex and scrollOffset, or
 * calls activateSelected. activateSelected picks by index and starts a GameScreen, toggles
 * language, or switches the display to a sound, help or high-score screen held by the
 * FeedingFrenzy object.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MenuCanvas extends Canvas {
	/**
	 * Started in the two-argument constructor. The next MenuCanvas built for the same game cancels
	 * it through game.getSunnetCanvas().
	 */
	private Timer timer;
	private TimerTask timerTask;

	/**
	 * paint draws the menu while this is true and a placeholder text otherwise; keyPressed only
	 * ever sets it back to true.
	 */
	private boolean showMenu = true;

	/**
	 * Kept so that scrollOffset <= selectedIndex <= scrollOffset + 4, which keeps the highlighted
	 * row inside the five drawn rows.
	 */
	private int selectedIndex = 0;
	/**
	 * 0 selects the English labels, any other value the Vietnamese ones; it is copied to
	 * game.langId when it changes here.
	 */
	private int language = 1;
	private int scrollOffset = 0;
	
	/**
	 * Written by RepaintTask on its timer thread, which cycles each value through 0..10, and read
	 * by paint to place the moving marks.
	 */
	int arrowPhase = 0;
	int cornerPhase = 0;

	/**
	 * Reset from language on every menu paint and on a language switch, so it always matches the
	 * current language after the first paint.
	 */
	private String[] currentItems;

	/**
	 * Both label arrays share one order, and activateSelected relies on it: 0 new game, 1
	 * continue, 2 sound, 3 other language, 4 help, 5 high score, 6 exit.
	 */
	private String[] viMenuItems = {  "Ván mới", "Chơi tiếp", "Bật/Tắt âm thanh", "English", "Hướng dẫn", "Điểm cao", "Thoát" };
	private String[] enMenuItems = { "New Game", "Continues", "Sound On/Off","Ti\u1EBFng Vi\u1EC7t", "Help",
			"Hight Score", "Exit" };

	private String[] soundMenuItems = {  "1. Audition", "2. Pikachu","3. Kim C\u01B0\u01A1ng", "4. Contra", "5. Fifa",
			"6. Mario", "7. Pacman", "8. D\u00F2 m\u00ECn", "9. C\u1EDD vua", "10. C\u1EDD t\u01B0\u1EDBng", "12. Harry",
			"13. X\u1EBFp h\u00ECnh", "14. X\u1EBFp b\u00E0i", "15. Sudoku",
			"16. \u0110\u00E0o v\u00E0ng", "17. Line 98",
			"18. Kh\u00F4ng chi\u1EBFn", "19. G\u1EA5u tr\u00FAc",
			"20. N\u00F4ng tr\u1EA1i", "21. Tr\u1ED3ng hoa",
			"22. Nu\u00F4i th\u00FA", "23. Gi\u1EA3i c\u1EE9u", "24. Ninja",
			"25. T\u1EA9u tho\u00E1t", "26. Doremon", "27. Gunbound",
			"28. Hugo", "29. Boom", "30. RobinHood", "31. Khi con",
			"32. Alibaba", "33. C\u01B0\u1EDBp bi\u1EC3n",
			"34. X\u00E2y th\u00E0nh", "35. Tank", "36. B\u1EAFn tr\u00E1i c\u00E2y",
			"37. Titanic", "38. C\u1EDD v\u00E2y", "39. C\u00E1 ng\u1EF1a",
			"40. Ph\u00F2ng th\u1EE7", "41. C\u01B0a bom", "42. X\u1EBFp thu\u1ED1c",
			"43. Boxing", "44. Bi s\u1EAFt", "45. UFO", "46. H\u1EE9ng tr\u1EE9ng",
			"47. Seven Seas", "48. Tom And Jerry", "49. S\u1EAFc m\u00E0u", "50. Pacman"
	};
	
	private String[] soundnames = { "Audition", "Pikachu", "KimCuong",
			"Contra", "Fifa", "Mario", "Pacman",  "Domin",
			"Covua", "Cotuong", "Harry", "Xephinh", "Xepbai", "Sudoku",
			"Daovang", "Line9", "Khongchien", "Gautruc", "Nongtrai",
			"Tronghoa", "Nuoithu", "Giaicuu", "Ninja", "Tauthoat",
			"Doremon", "Gunbound", "Hugo", "Boom", "Robinhood",
			"Khicon", "Alibaba", "Cuopbien", "Xaythanh", "Tank",
			"bantraicay", "Titanic", "Covay", "Cangua", "phongthu",
			"cuabom", "Xepthuoc", "Boxing", "Bisat", "UFO", "SaveEgg",
			"7Seas", "TomJerry", "Sacmau" ,"Pacman" };
	
	
	private String[] bgMenuItems = { "1. Cute", "2. Love", "e. Sexy",
			"4. Sport", "5. Film", "6. Thi\u00ean Nhi\u00ean",
			"7. T\u1ebft Ng\u00E0y l\u1EC5", "8. Ng\u01B0\u1EDDi \u0111\u1EB9p", "9. Phim ho\u1EA1t h\u00ECnh", "10. V\u0169 kh\u00ED",
			"11. Bigbang", "12. YouAreHandSome", "13. BOF",
			"14. Logo", "15. Kinh d\u1ecb", "16. Game",
			"17. C\u1ecf 4 l\u00E1", "18. MU", "19. Chelsea",
			"20. Barca", "21. Baby", "22. Bikini",
			"23. Super Junior", "24. Doremon", "25. Pink" };

		
		
		
	private String[] bgNames = { "Cute", "Love", "Sexy", "Sport", "Film", "Nature", "TET", "Woman", "Cartoon", "Weapon",
			"Bigbang", "YouAreHandSome", "BOF",  "Logo", "Kinhdi", "Game", "Co4la", "MU",
			"Chelsea", "Barca", "Baby", "Bikini", "suju", "Doremon", "Pink" };

	
	private String[] TopMenuItems = { "1. Nh\u1EA1c ch\u1EBF 5", "2. Nh\u1EA1c ch\u1EBF 1", "3. Nh\u1EA1c ch\u1EBF 2 ","4. Nh\u1EA1c ch\u1EBF 3", "5. Nh\u1EA1c ch\u1EBF 4", 
		"6. Top 1",  "7. Top 2", "8. Top 3", "9. Top 4", "10. Top 5", "11. Qu\u1EA3ng c\u00E1o 1", "12. Qu\u1EA3ng c\u00E1o 2", "13. Qu\u1EA3ng c\u00E1o 3","14. Qu\u1EA3ng c\u00E1o 4", "15. Qu\u1EA3ng c\u00E1o 5"};
	
		
	private String[] TopMenuNames = { "nhacdoc5", "nhacdoc1", "nhacdoc2", "nhacdoc3", "Nhacdoc4", "top1", "top2", "top3", "top4", "top5", "quangcao1", "quangcao2", "quangcao3", "quangcao4", "quangcao5"};	


	/**
	 * The medium font sets only row spacing and frame positions, while labels are drawn and
	 * measured with the small font.
	 */
	private Font mediumBoldFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	private Font smallBoldFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_BOLD, Font.SIZE_SMALL);

	private FeedingFrenzy game;
	private boolean sound;

	public MenuCanvas() {
	}
	
	/**
	 * Opens in Vietnamese (language 1) and pushes that to game.langId, so screens opened from the
	 * menu start in the same language.
	 */
	public MenuCanvas(FeedingFrenzy game, boolean sound) {
		this.game = game;
		this.game.langId = language;
		this.sound = sound;
		setFullScreenMode(true);
		// The menu this canvas replaces is not shown again, so its repaint timer stops here.
		if (this.game.getSunnetCanvas() != null) {
			this.game.getSunnetCanvas().timer.cancel();
		}
		timer = new Timer();
		timerTask = new RepaintTask(this);
		// First run at once, then every 100 ms, which gives about one second per full 11-step
		// arrow cycle.
		timer.schedule(timerTask, 0, 100);
	}

	protected final void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (showMenu) {
			int xPos = getWidth() / 2;
			// Places the top of the five-row block so the block is centred vertically, using the
			// medium font height per row.
			int yPos = (getHeight() - 5 * mediumBoldFont.getHeight()) / 2;
			boolean hasBgArrow = true;
			
			
			// drawGradient reads the static orientation, so it must be set before each group of
			// calls; H here makes the horizontal frame lines.
			orientation = H;
			// Only the low 24 bits reach setColor in drawGradient, so the alpha byte of 0 has no
			// effect: the colours are pure red, white and yellow.
			int color = makeColor(0, 255, 0, 0);
			int color1 = makeColor(0, 255, 255, 255);
			int color2 = makeColor(0, 255, 255, 0);
			// Line 2
			drawGradient(g, color, color1, (getWidth()) / 8,
					(getHeight() - 7 * mediumBoldFont.getHeight()) / 2, ((getWidth() * 3) / 8 +1), 2, 0);
			// Line 2
			drawGradient(g, color1, color,  ((getWidth() << 2)) / 8,
					(getHeight() - 7 * mediumBoldFont.getHeight()) / 2, ((getWidth() * 3) / 8 +1), 2, 0);

			//Line 3
			drawGradient(g, color, color1, (getWidth()) / 8,
					(getHeight() + 7 * mediumBoldFont.getHeight()) / 2, ((getWidth() * 3) /8 +1), 2, 0);
			// Line 3
			drawGradient(g, color1, color,  ((getWidth() << 2)) / 8,
					(getHeight() + 7 * mediumBoldFont.getHeight()) / 2, ((getWidth() * 3) / 8 +2), 2, 0);

			// The top arrow moves right from x = W/8 by W/16 per phase. For example, with W = 240
			// it runs from 30 at phase 0 to 180 at phase 10. The bottom arrow mirrors it leftward
			// from 7W/8 - 8.
			if(hasBgArrow){	
				//Arrow
				// Line1
				drawGradient(g, color2, color1, getWidth() / 8 +arrowPhase*getWidth()/16, 
						(getHeight() - 7 * mediumBoldFont.getHeight()) / 2,8, 2, 0);
						
					// Line3
					drawGradient(g, color2, color1, getWidth() * 7 /8 -arrowPhase*getWidth()/16 -8,
							(getHeight() + 7* mediumBoldFont.getHeight()) /2,8, 2, 0);
					
			}
			
			//Dung
			orientation = V;

			//--Dong1
			drawGradient(g, color, color1, (getWidth()) / 8,
					(getHeight() - 7 * mediumBoldFont.getHeight() ) / 2, 2,
					7 * mediumBoldFont.getHeight()/2 +1, 0);
			//--Dong 2
			drawGradient(g, color1, color, (getWidth()) / 8,
					(getHeight() ) / 2, 2,7 * mediumBoldFont.getHeight()/2 +1, 0);
			//--Dong 3
			
			drawGradient(g, color, color1, (getWidth() * 7) / 8,
					(getHeight() - 7 * mediumBoldFont.getHeight())  / 2, 2,
					7 * mediumBoldFont.getHeight()/2 +1, 0);
			//--Dong 4
			drawGradient(g, color1, color, (getWidth() * 7) / 8,
					(getHeight() ) / 2, 2, 7 * mediumBoldFont.getHeight()/2 +1, 0);
			//--Dong 5
			drawGradient(g, color1, color, (getWidth() * 7) / 8,
					(getHeight() ) / 2, 2, 7 * mediumBoldFont.getHeight()/2 +1, 0);

			// Set to V above, so these are vertical marks. The left one starts near the bottom of
			// the frame and climbs one half font height per phase, while the right one starts at
			// the top and moves down.
			if(hasBgArrow){	
				// Line 1
				drawGradient(g, color2, color1, (getWidth()) / 8,
						(getHeight() - 12 + ( 7-cornerPhase) * mediumBoldFont.getHeight() ) / 2, 2,
						6, 0);
				// Line 4
				drawGradient(g, color2, color1, (getWidth() * 7) / 8,
						(getHeight() + ( cornerPhase -7  ) * mediumBoldFont.getHeight() ) / 2, 2,
						6, 0);
			}

			// Recomputed on every paint so that a setLanguage call takes effect on the next
			// repaint.
			if (language == 0) {
				// English
				currentItems = enMenuItems;
			} else {
				// Vietnamese
				currentItems = viMenuItems;
			}

			g.setFont(smallBoldFont);
			// Needs at least scrollOffset + 5 labels; both arrays have seven. Rows are fontHeight
			// * 57 / 56 apart, which equals fontHeight for any height below 56, e.g. 16 * 57 / 56
			// = 16.
			for (int i = scrollOffset; i < scrollOffset + 5; i++) {
				// Vi tri cua highlight
				if (selectedIndex == i) {
					// Highlight color
					g.setColor(255, 0, 0);
				}
				// Ngoai vung highlight
				else {
					g.setColor(255, 255, 255);
				}

				// Ve muc lua chon
				g.drawString(currentItems[i], xPos
						- smallBoldFont.stringWidth(currentItems[i]) / 2, yPos
						+ (i - scrollOffset) * (mediumBoldFont.getHeight() * 57 /56), Graphics.TOP | Graphics.LEFT);

			}

		} else { //Khong hien thi len man hinh (Content)
			g.setColor(255, 255, 255);
			g.drawString("Game here", getWidth() / 29, getHeight() / 2,
					Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * V makes drawGradient step along the height, drawing one horizontal line per row; H steps
	 * along the width with one vertical line per column.
	 */
	static final int V = 0;
	static final int H = 1;
	static int orientation = H;

	/**
	 * Blends color1 into color2 over the width (H) or height (V), one line per step. The step
	 * count must be at least 2, because length - 1 is a divisor.
	 */
	private static void drawGradient(Graphics g, int color1, int color2, int x,
			int y, int w, int h, int radius) {
		int length = orientation == V ? h : w;
		int cL;
		for (int i = 0; i < length; i++) {
			// Weight of color1, falling from length at the first step to 0 at the last. For
			// example, with length 8, i = 0 gives 8, a pure color1, and i = 7 gives 0, a pure
			// color2.
			cL = length * (length - 1 - i) / (length - 1);
			// Mixes each RGB channel as (cL * c1 + (length - cL) * c2) / length and reassembles
			// them; the masks drop any alpha byte.
			g.setColor((cL * ((color1 >> 16) & 0xff) + (length - cL)
					* ((color2 >> 16) & 0xff)) / length << 16
					| ((cL * ((color1 >> 8) & 0xff) + (length - cL)
							* ((color2 >> 8) & 0xff)) / length << 8)
					| ((cL * (color1 & 0xff) + (length - cL) * (color2 & 0xff)) / length));
			if (orientation == V) {
				g.drawLine(x, y + i, x + w - 1, y + i);
			} else {
				g.drawLine(x + i, y, x + i, y + h - 1);
			}
		}
	}

	/**
	 * Packs four bytes as 0xAARRGGBB, and masking each argument to 8 bits keeps out-of-range
	 * values from spilling into other channels.
	 */
	private static int makeColor(int alpha, int red, int green, int blue) {
		int value = 0x00000000;

		// alpha
		value |= ((alpha & 0x000000FF) << 24);

		// red
		value |= ((red & 0x000000FF) << 16);

		// green
		value |= ((green & 0x000000FF) << 8);

		// blue
		value |= (blue & 0x000000FF);

		return value;
	}

	/**
	 * Raw codes go through KeyMapper first, so the case values below are mapped codes, not device
	 * key codes.
	 */
	protected final void keyPressed(int keyCode) {
		System.out.println(keyCode);
		int const_key = KeyMapper.getInstance().map(keyCode);
		System.out.println(const_key);
		System.out.println(-201);
		switch (const_key) {
		case -203:

			activateSelected();
			repaint();
			break;
		case -202:

			repaint();
			break;
		case -201:
			showMenu = true;
			repaint();
			break;
		// Moving up past the first item wraps to the last, with the window showing the last five:
		// for seven items, selectedIndex 6 and scrollOffset 2.
		case 221:
			// Cuon len
			if (selectedIndex > 0) {
				selectedIndex--;
				// Pulls the window up only when the selection leaves its top.
				if (scrollOffset > selectedIndex) {
					scrollOffset = selectedIndex;
				}

			} else {
				selectedIndex = currentItems.length - 1;
				scrollOffset = currentItems.length - 5;
			}
			repaint();
			break;
		case 222:
			// Cuon xuong
			if (selectedIndex < currentItems.length - 1) {
				selectedIndex++;
				// Pushes the window down when the selection passes its fifth row; e.g. moving from
				// 4 to 5 with offset 0 gives offset 1. Past the last item, both values reset to 0.
				if (selectedIndex > scrollOffset + 4) {
					scrollOffset = selectedIndex - 4;
				}

			} else {
				selectedIndex = 0;
				scrollOffset = 0;
			}
			repaint();
			break;
		case 223:

			repaint();
			break;
		case 224:
	
			repaint();
			break;

		case 225:

			activateSelected();
			repaint();
			break;
		default:
			// No key code property
			break;
		}
	}

	/**
	 * Does nothing unless showMenu is true. An exception thrown while starting a game is only
	 * printed, and the menu stays current.
	 */
	private void activateSelected() {
		if (showMenu) {
			switch (selectedIndex) {
			case 0:
				try {
					Thread.sleep(1000);
					// Starts fresh with the arguments in the order case 1 fills from saved state:
					// level 1, the current language and sound, getDiem value 0, and life 10.
					GameScreen gameScreen = new GameScreen(game, 1, language, sound, 0, 10);
					gameScreen.start();
					game.display.setCurrent(gameScreen);
					Runtime.getRuntime().gc();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 1:
				try {
					Thread.sleep(1000);
					// init is called before any getter, so that the values read next come from the
					// loaded state.
					game.getState().init();
					GameScreen gameScreen = new GameScreen(game, game.getState().getLevel(), game.getState().getLangId(), 
							game.getState().isSound(), game.getState().getDiem(), 
							game.getState().getLife());
					gameScreen.start();
					game.display.setCurrent(gameScreen);
					Runtime.getRuntime().gc();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Switches language and game.langId together and swaps currentItems at once; the
			// repaint in keyPressed shows the new labels.
			case 3: // Change language
				if (language == 1) {
					language = 0;
					game.langId = 0;
					currentItems = enMenuItems;
				} else {
					language = 1;
					game.langId = 1;
					currentItems = viMenuItems;
				}
				Runtime.getRuntime().gc();
				break;
			case 6: // Exit
				game.exit();
				break;
			case 2: // Sound
				// A new SoundScreen is built each time, and its choice is preselected from
				// game.sound: index 0 when sound is on, 1 when off.
				game.setSoundScreen(new SoundScreen(game, game.langId));
				if (!game.sound) {
					game.getSoundScreen().getSoundChoice().setSelectedIndex(1,
							true);
				} else {
					game.getSoundScreen().getSoundChoice().setSelectedIndex(0,
							true);
				}
				game.display.setCurrent(game.getSoundScreen());
				Runtime.getRuntime().gc();
				System.out.println(game.langId);
				break;

			case 4: // Help
				System.out.println("LangID truoc khi vao menu help :"
						+ game.langId);
				try {
					// If construction throws, the trace is printed and setCurrent still shows
					// whatever getHelpScreen returns.
					game.setHelpScreen(new HelpScreen(game, game.langId));
				} catch (Exception e) {
					e.printStackTrace();
				}
				game.display.setCurrent(game.getHelpScreen());
				System.out
						.println("LangID sau khi vao menu help :" + game.langId);
				Runtime.getRuntime().gc();
				break;

			case 5: // Top
				game.setHighScoreScreen(new HighScoreScreen(game, game.langId,
						game.getScore()));
				try {
					// A refresh failure is printed, and the screen is still displayed.
					game.getHighScoreScreen().refresh();
				} catch (Exception e) {
					e.printStackTrace();
				}
				game.display.setCurrent(game.getHighScoreScreen());
				Runtime.getRuntime().gc();
				break;

		
			}
		}
	}

	/**
	 * Sets only this canvas's language. game.langId is left unchanged, and the labels follow on
	 * the next paint.
	 */
	public final void setLanguage(int langID) {
		this.language = langID;
	}

}
