/*
 * Runs two views keyed by the static screenState: at 0 a menu of three difficulty rows, where rows
 * up to maxIndex (from the saved level) are coloured and selectable, and at 2 a story sequence for
 * the chosen row. Choosing a row picks two chapter lists, loads the stage images and switches to
 * the story. The story steps through subState: phaseStart plays a timed intro ending in a
 * letter-box fade, phaseRun slides in the character or the portrait, and phaseStop reveals text
 * three lines per page. update advances the counters, paint reads them while drawPageA and
 * drawPageB write frameIndex and lastPage back, and onKey turns pages or skips out to the remains
 * screen.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DifficultyScreen implements Screen, GameTexts {
	/* menu images */
	private Image degreeImage;/* difficulty icons */
	private Image roleNameImage;
	/**
	 * Rows are rowSizes[1] = 58 px high and repeat every 58 + iconSize = 73 px, so row i spans
	 * from 30 + 73*i to 88 + 73*i (30–88, 103–161, 176–234).
	 */
	private int[] rowSizes = { 99, 58 };
	private Image role0Image;
	private Image role1Image;
	private Image role2Image;
	private Image selectTopImage;
	private Image selectBottomImage;
	

	/**
	 * Centre x for the role images, 6 px left of the screen centre; paint moves row 2's image a
	 * further 10 px left.
	 */
	private final int roleX = UiHelper.screen.screenWidth / 2 - 6;/* the role image's position */
	private final int startY = 30; // top of the first row

	private final int iconSize = 15; // spacing between rows

	/**
	 * Difficulty icons sit 15 px from the left and 11 px below each row top (41 - startY); paint
	 * adds the 73 px row pitch for rows 1 and 2.
	 */
	private int arrowX = 15;/* difficulty icon position */
	private int arrowY = 41;

	/**
	 * Width and height of each of the three icon frames; each offset below is the sum of the
	 * earlier frame heights (28 + 28 = 56).
	 */
	private final int[][] degreeSrcRects = { { 28, 28 }, { 28, 28 },{ 28, 29 } };
	private final int[] degreeOffsets = { 0, 28, 56 };
	
	/**
	 * Name frames are 88 px wide, so this leaves 2 px to the right edge; like the icons, the names
	 * start 11 px below the row top.
	 */
	private int roleNameX = UiHelper.screen.screenWidth - 90;
	private int roleNameY = 41;
	
	/**
	 * Width and height of each name frame; each offset below is the sum of the earlier heights (26
	 * + 26 = 52).
	 */
	private final int[][] roleNameSrcRects = { { 88, 26 }, { 88, 24 },{ 88, 28 } };
	private final int[] roleNameOffsets = { 0, 26,52 };

	/* story function */
	private Image stageBackground;
	private Image menuBackground;
	private Image characterImage;
	private Image characterFlyImage;
	private Image characterDownImage;
	private Image characterUpImage;
	private Image rolePortrait;

	private int panelY = 20; // letter box
	/**
	 * The story panel is the band from y 20 to y 125; the stage background is drawn 9 px into it.
	 */
	private int panelHeight = 105;

	/**
	 * Position of each intro fly frame, indexed by frameIndex 0–3; entry 3 is also where the
	 * landed and rising poses are drawn.
	 */
	private int[] characterXs ={ 0, 0, 16, 24 };
	private int[] characterYs ={  -21, -21, 51, 137 };
	/**
	 * Left edges of the character in phaseRun frames 0–2, moving 31 px per frame; the last one,
	 * 21, matches the fixed x used in the intro.
	 */
	private int[] slideXs ={  -41, -10, 21 };
	/**
	 * Bottom edge of the character and of the portrait: 20 + 105 + 50 = 175.
	 */
	private int characterY = panelY + panelHeight + 50;

	/**
	 * Right edges of the portrait in phaseRun frames 0–2, moving 10 px left per frame from the
	 * screen's right edge; phaseStop holds the last one.
	 */
	private int[] rolePortraitXs ={ UiHelper.screen.screenWidth , UiHelper.screen.screenWidth - 10, UiHelper.screen.screenWidth -20};
	private int rolePortraitY = panelY + panelHeight + 50;

	/**
	 * Left edge of a text block 10 CJK characters wide centred on screen; lines start at textY =
	 * 190 and step by fontHeight + 1.
	 */
	private int textX = (UiHelper.screen.screenWidth - UiHelper.cjkCharWidth * 10) / 2;/* text message */
	private int textY = panelY + panelHeight + 65;

	/**
	 * Letter-box step of the phaseStart fade, counted up once per update after intro frame 35.
	 */
	private int fadeStep = 0;
	/**
	 * Only the page-A branch of phaseRun reads this, and while it is true that branch paints no
	 * slide frame. phaseStart sets it true and phaseRun sets it false when moving on to phaseStop.
	 */
	private boolean slideDone = true;

	/**
	 * frameTick counts updates within the current sub-phase; frameIndex comes from it (halved in
	 * phaseStart and phaseStop) and is also capped by drawPageA and drawPageB.
	 */
	private int frameTick = 0;/* flow control */
	private int frameIndex = 0;

	/**
	 * selectedIndex is the highlighted row, kept within 0..maxIndex by onKey; maxIndex is the
	 * highest unlocked row.
	 */
	private int selectedIndex = 0;
	private int difficultyLevel = 0;
	private int maxIndex = 0;

	/**
	 * Static, so the chosen stage and the 0 (menu) / 2 (story) state are shared by all instances
	 * and survive reset, which sets neither.
	 */
	public static int selectedStage = 0;
	public static byte screenState;
	private final byte phaseStart = 0;
	public final byte phaseEnd = 2;
	/**
	 * Holds phaseStart/phaseIdle (0), phaseRun (1) or phaseStop (2); the case labels use
	 * phaseStart, phaseRun and phaseStop.
	 */
	private byte subState;
	private final byte phaseIdle = 0;
	private final byte phaseRun = 1;
	private final byte phaseStop = 2;

	/**
	 * onPageA picks which chapter list is on screen and flips after each chapter. pageNo counts
	 * 3-line pages from 1 within the chapter, and drawPageA/drawPageB recompute pageCount and
	 * lastPage while painting.
	 */
	private boolean onPageA = true;
	private int pageCount = 1;
	private int pageNo = 1;
	private boolean lastPage = false;

	/**
	 * Chapter lists picked per stage in onKey; each entry holds one chapter's lines, read three
	 * per page.
	 */
	private String[][] storyPagesA;
	private String[][] storyPagesB;

	/**
	 * 1-based chapter numbers into storyPagesA and storyPagesB; paint passes them minus one.
	 */
	private int pageIndexA = 1; // default pageA
	private int pageIndexB = 1; // default pageB

	public DifficultyScreen() {
	}

	/**
	 * Returns the story counters to the start of the intro and reads the unlocked level;
	 * screenState, selectedStage and the story arrays are left as they are.
	 */
	public void reset() {
		slideDone = true;
		frameTick = 0;
		frameIndex = 0;
		fadeStep = 0;
		subState = phaseStart;
		onPageA = true;
		pageCount = 1;
		pageNo = 1;
		lastPage = false;
		pageIndexA = 1;
		pageIndexB = 1;

		/* Initialize the game difficulty */
		selectedIndex = 0;
		difficultyLevel = UiHelper.saveManager.readLevel();
		// Levels 0–2 unlock rows up to the same index; any other value leaves maxIndex at whatever
		// it held before this call.
		if (difficultyLevel == 0) {
			maxIndex = 0;
		} else if (difficultyLevel == 1) {
			maxIndex = 1;
		} else if (difficultyLevel == 2) {
			maxIndex = 2;
		}
	}

	public void update() {
		// Only the story state animates; in the menu state this does nothing.
		switch (screenState) {
		case 2:
			switch (subState) {
			// frameIndex = frameTick / 2, so it first passes 35 at frameTick 72. From then on
			// fadeStep rises once per update, and on the eighth fade update the check sees 7 and
			// starts phaseRun.
			case phaseStart:
				frameTick++;
				frameIndex = frameTick / 2;
				if (frameIndex > 35) {
					if (fadeStep > 6) {
						slideDone = true;
						subState = phaseRun;
						fadeStep = 0;
						frameTick = 0;
						frameIndex = 0;
					}
					++fadeStep;
				}
				break;
			// frameIndex equals frameTick here, so it takes 1, then 2, and on the third update it
			// would pass the end of slideXs; instead the counters reset and phaseStop begins with
			// slideDone false.
			case phaseRun:
				frameTick++;
				frameIndex = frameTick;
				if (frameIndex > slideXs.length - 1) {
					frameIndex = slideXs.length - 1;
					frameTick = 0;
					frameIndex = 0;
					subState = phaseStop;
					slideDone = false;
				}
				break;
			// Grows without limit; drawPageA and drawPageB cap it at the number of lines to show,
			// so one more line appears every two updates.
			case phaseStop:
				frameTick++;
				frameIndex = frameTick / 2;
				break;
			}
			break;
		}

	}

	public void paint(Graphics g) {
		switch (screenState) {
		case 0:
			UiHelper.fillBackground(g);
			g.drawImage(menuBackground, UiHelper.screen.screenWidth / 2, UiHelper.screen.screenHeight / 2, Graphics.HCENTER
					| Graphics.VCENTER);
			UiHelper.drawOutlinedText("难度选择", UiHelper.screen.screenWidth / 2, 5, Graphics.HCENTER
					| Graphics.TOP, 0xffffff, 0, g);
			// draw the line
			
			g.setColor(0x000000);
			// Top and bottom border lines of all three rows, drawn for locked rows as well.
			for (int i = 0; i < 3; i++) {
				g.drawLine(0, startY + (rowSizes[1] + iconSize) * i, UiHelper.screen.screenWidth, startY +(rowSizes[1] + iconSize) * i);
				g.drawLine(0, startY + rowSizes[1] + (rowSizes[1] + iconSize) * i, UiHelper.screen.screenWidth, startY + rowSizes[1] + (rowSizes[1] + iconSize) * i);
			}
			// draw the rect
			for (int i = 0; i <= maxIndex; i++) {
				// Only unlocked rows, 0 to maxIndex, get a coloured fill; locked rows keep the
				// background between their border lines.
				if (i == 0) {
					g.setColor(255,168,1);//orange
				} else if (i == 1) {
					 g.setColor(236,2,160);//pink
				} else if (i == 2) {
					 g.setColor(0,103,220);//blue;
				}
				g.fillRect(0, startY + (rowSizes[1] + iconSize) * i, UiHelper.screen.screenWidth, rowSizes[1]);
			}

			// The last argument selects entry 0, 1 or 2 of the rect and offset tables, one per
			// row, and y steps by the 73 px row pitch.
			UiHelper.drawClippedImageBottom(g, degreeImage, arrowX, arrowY,
					degreeSrcRects, degreeOffsets, 0);
			UiHelper.drawClippedImageBottom(g, degreeImage, arrowX, arrowY + (rowSizes[1] + iconSize) * 1,
					degreeSrcRects, degreeOffsets, 1);
			UiHelper.drawClippedImageBottom(g, degreeImage, arrowX, arrowY +(rowSizes[1] + iconSize) * 2,
					degreeSrcRects, degreeOffsets, 2);
			
			UiHelper.drawClippedImageBottom(g, roleNameImage, roleNameX, roleNameY,
					roleNameSrcRects, roleNameOffsets, 0);
			UiHelper.drawClippedImageBottom(g, roleNameImage, roleNameX, roleNameY + (rowSizes[1] + iconSize) * 1,
					roleNameSrcRects, roleNameOffsets, 1);
			UiHelper.drawClippedImageBottom(g, roleNameImage, roleNameX, roleNameY +(rowSizes[1] + iconSize) * 2,
					roleNameSrcRects, roleNameOffsets, 2);

			g.drawImage(role0Image, roleX, startY, Graphics.HCENTER|Graphics.TOP);
			g.drawImage(role1Image, roleX, startY + rowSizes[1] + iconSize , Graphics.HCENTER|Graphics.TOP);
			g.drawImage(role2Image, roleX - 10, startY + (rowSizes[1] + iconSize) * 2 , Graphics.HCENTER|Graphics.TOP);

			// draw the select
			g.drawImage(selectTopImage, 0, selectedIndex * (rowSizes[1] + iconSize) + startY -3, Graphics.LEFT | Graphics.TOP);
			// The highlight is a top piece 3 px above the selected row plus a bottom-anchored
			// piece 3 px below it; for row 1 these fall at y 100 and 164.
			g.drawImage(selectBottomImage, 0, selectedIndex * (rowSizes[1] + iconSize) + startY + rowSizes[1] + 3,	Graphics.LEFT | Graphics.BOTTOM);
		    // ok and return
			UiHelper.drawOutlinedText("确定", 1, UiHelper.screen.screenHeight - UiHelper.fontHeight - 1,Graphics.LEFT | Graphics.TOP, 0xffffff, 0, g);
			UiHelper.drawOutlinedText("返回", UiHelper.screen.screenWidth - 2 * UiHelper.cjkCharWidth - 1,UiHelper.screen.screenHeight - UiHelper.fontHeight - 1,Graphics.LEFT | Graphics.TOP, 0xffffff, 0, g);
			break;
		case 2:
			switch (subState) {
			// Each intro frame lasts two updates: frames 0–3 fly the character in, 4–19 show it
			// landed with the intro lines, 20–21 show it rising, 22–35 show it standing at x 21
			// with the greeting lines, and after 35 the letter-box opens.
			case phaseStart:
				g.setColor(0x303034);
				g.fillRect(0, 0, UiHelper.screen.screenWidth, UiHelper.screen.screenHeight);

				if (frameIndex < 4) {
					g.drawImage(characterFlyImage, characterXs[frameIndex], characterYs[frameIndex], Graphics.LEFT | Graphics.TOP);
				} else if (frameIndex >= 4 && frameIndex < 20) {
					g.drawImage(characterDownImage, characterXs[3], characterYs[3], Graphics.LEFT | Graphics.TOP);
					drawIntroText(g, selectedStage);
				} else if (frameIndex == 20 || frameIndex == 21) {
					g.drawImage(characterUpImage, characterXs[3] + 3, characterYs[3], Graphics.LEFT | Graphics.TOP);
				} else if (frameIndex > 21 && frameIndex <= 35) {
					g.drawImage(characterImage, 21, characterY, Graphics.LEFT | Graphics.BOTTOM);
					drawOutroText(g);
				} else if (frameIndex > 35) {
					// From step 6 on, both bars have no height, so the panel is first cleared to
					// black and the background and character are drawn over it.
					if (fadeStep > 5) {
						g.setColor(0, 0, 0);
						g.fillRect(0, panelY, UiHelper.screen.screenWidth, panelHeight);
						g.drawImage(stageBackground, 0, panelY + 9, Graphics.LEFT | Graphics.TOP);
						g.drawImage(characterImage, 21, characterY, Graphics.LEFT | Graphics.BOTTOM);
					}
					g.drawImage(stageBackground, 0, panelY + 9, Graphics.LEFT | Graphics.TOP);
					g.setColor(0, 0, 0);
					// Both bars shrink by 10 px per fadeStep. Each is 52 px high at step 0 and 2 px
					// at step 5. Past that its height is negative, and MIDP fillRect then draws
					// nothing.
					g.fillRect(0, panelY, UiHelper.screen.screenWidth, panelHeight / 2 - 10
							* fadeStep);
					g.fillRect(0, panelY + panelHeight / 2 + 10 * fadeStep,
							UiHelper.screen.screenWidth, panelHeight / 2 - 10 * fadeStep);
					g.drawImage(characterImage, 21, characterY, Graphics.LEFT | Graphics.BOTTOM);
				}
				break;
			// Page A slides the character in by slideXs and page B slides the portrait in by
			// rolePortraitXs, both indexed by frameIndex, which update keeps within 0–2 here.
			case phaseRun:
				if (onPageA) {
					if (!slideDone) {
						g.setColor(0x303034);
						g.fillRect(0, 0, UiHelper.screen.screenWidth, UiHelper.screen.screenHeight);
						g.setColor(0, 0, 0);
						g.fillRect(0, panelY, UiHelper.screen.screenWidth, panelHeight);
						g.drawImage(stageBackground, 0, panelY + 9, Graphics.LEFT | Graphics.TOP);
						g.drawImage(characterImage, slideXs[frameIndex], characterY, Graphics.LEFT | Graphics.BOTTOM);
					}
				} else {
					g.setColor(0x303034);
					g.fillRect(0, 0, UiHelper.screen.screenWidth, UiHelper.screen.screenHeight);
					g.setColor(0, 0, 0);
					g.fillRect(0, panelY, UiHelper.screen.screenWidth, panelHeight);
					g.drawImage(stageBackground, 0, panelY + 9, Graphics.LEFT | Graphics.TOP);
					g.drawImage(rolePortrait, rolePortraitXs[frameIndex],rolePortraitY, Graphics.RIGHT | Graphics.BOTTOM);
				}
				break;
			// The slid-in picture is held at its final position while the current page of the
			// chapter is drawn; chapter numbers are 1-based, hence the minus one.
			case phaseStop:
				g.setColor(0x303034);
				g.fillRect(0, 0, UiHelper.screen.screenWidth, UiHelper.screen.screenHeight);
				g.setColor(0, 0, 0);
				g.fillRect(0, panelY, UiHelper.screen.screenWidth, panelHeight);
				g.drawImage(stageBackground, 0, panelY + 9, Graphics.LEFT | Graphics.TOP);
				if (onPageA) {
					g.drawImage(characterImage, slideXs[slideXs.length - 1],	characterY, Graphics.LEFT | Graphics.BOTTOM);
					drawPageA(g, pageIndexA - 1);
				} else {
					g.drawImage(rolePortrait, rolePortraitXs[rolePortraitXs.length - 1], rolePortraitY, Graphics.RIGHT| Graphics.BOTTOM);
					drawPageB(g, pageIndexB - 1);
				}
				break;
			}
			// menu
			UiHelper.drawOutlinedText("确定", 1, UiHelper.screen.screenHeight - UiHelper.fontHeight - 1, Graphics.LEFT | Graphics.TOP, 0, 0xffff00, g);
			UiHelper.drawOutlinedText("跳过", UiHelper.screen.screenWidth - 2 * UiHelper.cjkCharWidth - 1, UiHelper.screen.screenHeight - UiHelper.fontHeight - 1,
					Graphics.LEFT | Graphics.TOP, 0, 0xffff00, g);
			break;
		}
	}

	/**
	 * Draws each intro line in white, one every fontHeight + 1 px below textY.
	 */
	private void drawIntroText(Graphics g, int storyIndex) {
		g.setColor(0xffffff);
		final String[] introText = GameTexts.introLines;
		for (int i = 0; i < introText.length; ++i) {
			g.drawString(introText[i], textX, textY + i* (UiHelper.fontHeight + 1), Graphics.LEFT	| Graphics.TOP);
		}
	}

	private void drawOutroText(Graphics g) {
		g.setColor(0xffffff);
		final String[] outroText = GameTexts.greetingLines;
		for (int i = 0; i < outroText.length; ++i) {
			g.drawString(outroText[i], textX, textY + i* (UiHelper.fontHeight + 1), Graphics.LEFT| Graphics.TOP);
		}
	}

	private void drawPageA(Graphics g, int chapterIndex) {
		g.setColor(0xffffff);
		int length = storyPagesA[chapterIndex].length;
		if (length % 3 == 0) {
			pageCount = length / 3;
		} else {
			pageCount = length / 3 + 1;
		}
		if (pageNo >= pageCount) {
			lastPage = true;
		}
		if (lastPage && (storyPagesA[chapterIndex].length % 3 != 0)) {
			frameIndex = storyPagesA[chapterIndex].length % 3;
		} else if (frameIndex > 3) {
			frameIndex = 3;
		}
		for (int i = 0; i < frameIndex; ++i) {
			g.drawString(storyPagesA[chapterIndex][i + (pageNo - 1) * 3], textX,
					textY + i * (UiHelper.fontHeight + 1), Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * Same paging as drawPageA, applied to storyPagesB.
	 */
	private void drawPageB(Graphics g, int chapterIndex) {
		g.setColor(0xffffff);
		int length = storyPagesB[chapterIndex].length;
		if (length % 3 == 0) {
			pageCount = length / 3;
		} else {
			pageCount = length / 3 + 1;
		}
		if (pageNo >= pageCount) {
			lastPage = true;
		}
		if (lastPage && (storyPagesB[chapterIndex].length % 3 != 0)) {
			frameIndex = storyPagesB[chapterIndex].length % 3;
		} else if (frameIndex > 3) {
			frameIndex = 3;
		}
		for (int i = 0; i < frameIndex; ++i) {
			g.drawString(storyPagesB[chapterIndex][i + (pageNo - 1) * 3], textX,
					textY + i * (UiHelper.fontHeight + 1), Graphics.LEFT
							| Graphics.TOP);
		}
	}

	/**
	 * Menu keys move the highlight or start the chosen stage. Story keys skip to the remains
	 * screen in any sub-phase, or turn the page in phaseStop.
	 */
	public void onKey(int buttonID) {
		switch (screenState) {
		case 0:
			switch (buttonID) {
			case UiHelper.KEY_RIGHT_SOFT:
				UiHelper.screen.setScreen(UiHelper.screen.SCREEN_MENU);
				break;
			case UiHelper.KEY_LEFT_SOFT:
			case UiHelper.KEY_FIRE:
			case UiHelper.KEY_5:
				// Each stage maps to one pair of chapter lists: the A list, shown with the
				// character, and the B list, shown with the portrait.
				selectedStage = selectedIndex;
				if (selectedStage == 0) {
					storyPagesA = GameTexts.forestLines;
					storyPagesB = GameTexts.shortCallsA;
				} else if (selectedStage == 1) {
					storyPagesA = GameTexts.lakeLines;
					storyPagesB = GameTexts.signLines;
				} else if (selectedStage == 2) {
					storyPagesA = GameTexts.cliffLines;
					storyPagesB = GameTexts.streetLines;
				}
				// The loading screen is selected before the story images load, and loadStoryImages
				// repaints it between groups of loads.
				UiHelper.screen.setScreen(UiHelper.screen.SCREEN_LOADING);
				screenState = 2;
				loadStoryImages(selectedStage);
				break;
			case UiHelper.KEY_UP:
			case UiHelper.KEY_2:
				// Moves are clamped with no wrap-around, so the highlight stays between row 0 and
				// the highest unlocked row.
				selectedIndex--;
				if (selectedIndex < 0)
					selectedIndex = 0;
				break;
			case UiHelper.KEY_DOWN:
			case UiHelper.KEY_8:
				selectedIndex++;
				if (selectedIndex > maxIndex)
					selectedIndex = maxIndex;
				break;
			}
			break;
		case 2:
			switch (buttonID) {
			case UiHelper.KEY_RIGHT_SOFT:
				// Skipping passes chapter selectedStage + 1 to the remains screen, stops the
				// music, drops the story images and puts this screen back in its menu state.
				RemainsScreen.currentChapter = selectedStage + 1;
				UiHelper.screen.setScreen(UiHelper.screen.SCREEN_REMAINS);
				UiHelper.sound.stop();
				releaseStageImages();
				screenState = 0;
				break;
			case UiHelper.KEY_LEFT_SOFT:
			case UiHelper.KEY_FIRE:
			case UiHelper.KEY_5:
				// Confirm acts only while text is shown; presses during the intro or the slide-in
				// are ignored.
				switch (subState) {
				case phaseStop:
					// lastPage comes from the latest paint. At the end of a chapter, the other
					// list's chapter slides in next; otherwise the next three lines start
					// revealing. Zeroing frameTick and frameIndex restarts the slide or the
					// reveal.
					if (lastPage) {
						subState = phaseRun;
						advancePage();
						pageNo = 1;
						pageCount = 1;
						lastPage = false;
					} else {
						pageNo++;
					}
					frameTick = 0;
					frameIndex = 0;
					break;
				}
				break;
			}
		}
	}

	/**
	 * A failed load abandons the rest of the list, and those images keep their previous values.
	 */
	public void loadImages() {
		try {
			menuBackground = Image.createImage("/img/back.png");
			degreeImage = Image.createImage("/img/degree.png");
			roleNameImage = Image.createImage("/img/role_name.png");
			role0Image = Image.createImage("/img/role_0.png");
			role1Image = Image.createImage("/img/role_1.png");
			role2Image = Image.createImage("/img/role_2.png");
			selectTopImage = Image.createImage("/img/select_top.png");
			selectBottomImage = Image.createImage("/img/select_bottom.png");
		} catch (Exception e) {
			System.out.println("prologue imgLoad is error!");
		}
	}

	/**
	 * menuBackground is not cleared here; releaseStageImages clears it.
	 */
	public void releaseImages() {
		degreeImage = null;
		roleNameImage = null;
		role0Image = null;
		role1Image = null;
		role2Image = null;
		selectTopImage = null;
		selectBottomImage = null;
	}

	private void releaseStageImages() {
		menuBackground = null;
		stageBackground = null;
		rolePortrait = null;
		characterImage = null;
		characterFlyImage = null;
		characterDownImage = null;
		characterUpImage = null;
	}

	/**
	 * Loads the prologue MIDI (loadMidi first stops any current player), then the background and
	 * portrait chosen by storyIndex and the shared character poses, ticking the loading screen
	 * between groups.
	 */
	private void loadStoryImages(int storyIndex) {
		try {
			UiHelper.sound.loadMidi("prologue.mid");
			UiHelper.screen.loadingScreen.tickAndRepaint();
			stageBackground = Image.createImage("/img/back_" + storyIndex+ ".png");
			rolePortrait = Image.createImage("/img/role" + storyIndex+ "_normal.png");
			UiHelper.screen.loadingScreen.tickAndRepaint();
			characterImage = Image.createImage("/img/character.png");
			characterFlyImage = Image.createImage("/img/character_fly.png");
			characterDownImage = Image.createImage("/img/character_down.png");
			characterUpImage = Image.createImage("/img/character_up.png");
			UiHelper.screen.loadingScreen.tickAndRepaint();
		} catch (IOException e) {
			System.out.println("loadStory() error!" + e);
		}
	}

	/**
	 * Moves past the chapter just shown and flips onPageA, so the lists alternate A, B, A. The
	 * story ends at the remains screen when A runs past its last chapter with B already at its
	 * end, or when B passes its length + 1 with A at its end. With two A chapters and one B
	 * chapter the order is A1, B1, A2, then the remains screen.
	 */
	private void advancePage() {
		if (onPageA) {
			pageIndexA++;
			if ((pageIndexA > storyPagesA.length)
					&& (pageIndexB >= storyPagesB.length)) {
				RemainsScreen.currentChapter = selectedStage + 1;
				UiHelper.screen.setScreen(UiHelper.screen.SCREEN_REMAINS);
				UiHelper.sound.stop();
				screenState = 0;
			}
		} else {
			pageIndexB++;
			if ((pageIndexB > (storyPagesB.length + 1))
					&& (pageIndexA >= storyPagesA.length)) {
				RemainsScreen.currentChapter = selectedStage + 1;
				UiHelper.screen.setScreen(UiHelper.screen.SCREEN_REMAINS);
				UiHelper.sound.stop();
				screenState = 0;
			}
		}
		onPageA = !onPageA;
	}

}
