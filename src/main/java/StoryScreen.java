/*
 * Plays a stage-dependent intro story in three phases: alternating dialog between the role and the
 * character, a fall animation, and a title scene that ends on the main menu. update advances the
 * shared frame counter and switches phases on timers, onKey turns dialog pages or skips ahead, and
 * paint draws the current phase. DifficultyScreen.selectedStage picks both the images in
 * loadImages and the dialog sets in reset, so it must be set before either runs. The dialog draw
 * methods also write pageTotal and pageDone, which onKey reads, so a page has to be painted before
 * a key can finish it.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * modeDialog alternates dialog between the role and the character, modeFall plays the fall
 * animation, and modeTitle shows the title scene until a key returns to the main menu.
 */
public class StoryScreen implements Screen, GameTexts
{
	/**
	 * Drawn centered at chessmanY during the fall phase, underneath the cycling fly frames.
	 */
	private Image chessmanImage;
	/**
	 * Four fall frames; paint picks index frame / 3 % 4 and takes the draw point from the same row
	 * of flyPositions.
	 */
	private Image[] flyFrames;
	/**
	 * Built from UiHelper.screen.screenWidth at construction, so UiHelper.screen must exist before this
	 * object is created. The same holds for roleXs and textX.
	 */
	private int[][] flyPositions = { { UiHelper.screen.screenWidth / 2, 20 }, { 40, 110 }, { UiHelper.screen.screenWidth / 2, 200 }, { 200, 110 } };
	private int chessmanY = 110;

	private Image backImage;
	private Image characterImage;
	private Image flyImage;
	private Image downImage;
	private Image upImage;
	private Image titleCharacter;
	private Image titleBack;
	private Image roleImage;
	/**
	 * The black band spans y 20 to 125; backImage is drawn 9 pixels below its top.
	 */
	private int topMargin = 20;
	private int bandHeight = 105;

	/**
	 * Left-edge positions for the character's slide-in, indexed by visibleCount. Its length of 3
	 * also sets how many updates the slide-in lasts for both sides, so roleXs has to be the same
	 * length.
	 */
	private int[] characterXs = { -41, -10, 21 };
	/**
	 * Bottom edge of the speaker sprites: 20 + 105 + 50 = 175. The dialog text starts 15 pixels
	 * lower, at textY = 190.
	 */
	private int characterY = this.topMargin + this.bandHeight + 50;

	/**
	 * Right-edge anchors, so the role enters from off the right side: x = screenWidth, then 10 and
	 * 20 pixels in.
	 */
	private int[] roleXs = { UiHelper.screen.screenWidth, UiHelper.screen.screenWidth - 10, UiHelper.screen.screenWidth - 20 };
	private int roleY = this.topMargin + this.bandHeight + 50;

	/**
	 * Each entry is one speech of the character side, as an array of lines paged three at a time;
	 * altDialogLines holds the role side. reset picks both for stage 0, 1 or 2; any other stage
	 * leaves them as they were.
	 */
	private String[][] dialogLines;
	private String[][] altDialogLines;
	/**
	 * Centers a block ten CJK characters wide, e.g. width 240 and char width 12 give (240 - 120) /
	 * 2 = 60.
	 */
	private int textX = (UiHelper.screen.screenWidth - UiHelper.cjkCharWidth * 10) / 2;
	private int textY = this.topMargin + this.bandHeight + 65;

	private byte state = 1;

	private final byte modeDialog = 1;
	private final byte modeFall = 2;
	private final byte modeTitle = 3;

	private byte subState = 0;

	private final byte subSlideIn = 0;
	private final byte subPage = 1;

	/**
	 * False means the role side (altDialogLines) is shown; reset clears it, so after a reset the
	 * role speaks first, and advanceDialog flips it after each speech.
	 */
	private boolean isFirstSide = false;

	private int frame = 0;
	/**
	 * During slide-in it indexes the position arrays; during a page it is how many lines are
	 * drawn, growing by one per update until the draw methods cap it.
	 */
	private int visibleCount = 0;

	/**
	 * 1-based speech counters for each side; the draw methods subtract 1 to index the arrays.
	 */
	private int firstSetIndex = 1;
	private int secondSetIndex = 1;
	private int pageTotal;
	/**
	 * 1-based page within the current speech; pageDone turns true once a draw method finds pageNum
	 * >= pageTotal.
	 */
	private int pageNum;
	private boolean pageDone;
	/**
	 * Top-left points of flyImage for title frames 0 to 3; entry 3 also anchors the landed
	 * sprites, whose bottom edge is flyYs[3] + 62 = 312.
	 */
	private int[] flyXs = { 0, 8, 16, 24 };
	private int[] flyYs = { -21, 51, 87, 250 };

	public void releaseImages()
	{
	}

	public void loadImages()
	{
		try
		{
			// The file names include the stage number, so selectedStage must be set first. The
			// loads run in order, so one failure leaves that image and every one after it not
			// loaded.
			this.backImage = Image.createImage("/img/back_" + DifficultyScreen.selectedStage + ".png");
			this.roleImage = Image.createImage("/img/role" + DifficultyScreen.selectedStage + "_normal.png");
			this.characterImage = Image.createImage("/img/character.png");
			this.flyFrames = new Image[4];
			this.flyFrames[0] = Image.createImage("/img/character_fly_1.png");
			this.flyFrames[1] = Image.createImage("/img/character_fly_2.png");
			this.flyFrames[2] = Image.createImage("/img/character_fly_3.png");
			this.flyFrames[3] = Image.createImage("/img/character_fly_4.png");
			this.chessmanImage = Image.createImage("/img/chessman.png");
			this.flyImage = Image.createImage("/img/character_fly.png");
			this.downImage = Image.createImage("/img/character_down.png");
			this.upImage = Image.createImage("/img/character_up.png");
			this.titleBack = Image.createImage("/img/title_back.png");
			this.titleCharacter = Image.createImage("/img/title_character_5.png");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void reset()
	{
		// Restarts at the slide-in of the first speech with one page assumed; the draw methods
		// recompute pageTotal on the next paint.
		this.state = this.modeDialog;
		this.frame = 0;
		this.subState = this.subSlideIn;
		this.isFirstSide = false;
		this.pageTotal = 1;
		this.pageNum = 1;
		this.pageDone = false;
		this.firstSetIndex = 1;
		this.secondSetIndex = 1;
		if (DifficultyScreen.selectedStage == 0)
		{
			this.dialogLines = retreatLines;
			this.altDialogLines = shortCallsB;
		}
		else if (DifficultyScreen.selectedStage == 1)
		{
			this.dialogLines = farewellLines;
			this.altDialogLines = officialLines;
		}
		else if (DifficultyScreen.selectedStage == 2)
		{
			this.dialogLines = advisorLines;
			this.altDialogLines = bondLines;
		}
	}

	public void onKey(int key)
	{
		switch (this.state)
		{
		case modeDialog:
			switch (key)
			{
			// Skips whatever dialog remains and goes straight to the fall phase.
			case UiHelper.KEY_RIGHT_SOFT:
				this.state = this.modeFall;
				resetFrame();
				break;
			case UiHelper.KEY_LEFT_SOFT:
			case UiHelper.KEY_FIRE:
			case UiHelper.KEY_5:
				// Confirm keys act only once a page is showing; during the slide-in they are
				// ignored.
				switch (this.subState)
				{
				case subPage:
					// next page, or next speaker once the last page is shown
					if (this.pageDone)
					{
						this.subState = this.subSlideIn;
						// advanceDialog may switch state to modeFall; the page fields below are
						// reset either way, ready for the next speech.
						advanceDialog();
						this.pageNum = 1;
						this.pageDone = false;
						this.pageTotal = 1;
					}
					else
					{
						this.pageNum += 1;
					}
					// Zeroing these makes the next page reveal its lines from none again.
					this.visibleCount = 0;
					this.frame = 0;
				}
				break;
			}

			break;
		case modeTitle:
			// Keys do nothing until frame passes 25, which falls within the journey text (frames
			// 24 to 38). modeFall has no case here, so keys are ignored during the fall.
			if (this.frame > 25)
			{
				UiHelper.screen.setScreen(UiHelper.screen.SCREEN_MENU);
				MenuScreen.state = MenuScreen.stateMenu;
			}
			break;
		}
	}

	public void paint(Graphics g)
	{
		switch (this.state)
		{
		case modeDialog:
			switch (this.subState)
			{
			case subSlideIn:
				// During slide-in only the entering speaker is drawn, at the position for
				// visibleCount; both branches first repaint the grey screen, the black band and
				// the stage background.
				if (this.isFirstSide)
				{
					g.setColor(48, 48, 52);
					g.fillRect(0, 0, UiHelper.screen.screenWidth, UiHelper.screen.screenHeight);
					g.setColor(0, 0, 0);
					g.fillRect(0, this.topMargin, UiHelper.screen.screenWidth, this.bandHeight);
					g.drawImage(this.backImage, 0, this.topMargin + 9, Graphics.TOP | Graphics.LEFT);
					// The character's left edge slides from x = -41 to 21. The role moves its
					// right edge 20 pixels in from the screen edge.
					g.drawImage(this.characterImage, this.characterXs[this.visibleCount], this.characterY, Graphics.BOTTOM | Graphics.LEFT);
				}
				else
				{
					g.setColor(48, 48, 52);
					g.fillRect(0, 0, UiHelper.screen.screenWidth, UiHelper.screen.screenHeight);
					g.setColor(0, 0, 0);
					g.fillRect(0, this.topMargin, UiHelper.screen.screenWidth, this.bandHeight);
					g.drawImage(this.backImage, 0, this.topMargin + 9, Graphics.TOP | Graphics.LEFT);
					g.drawImage(this.roleImage, this.roleXs[this.visibleCount], this.roleY, Graphics.BOTTOM | Graphics.RIGHT);
					System.out.println("endFrame:" + this.visibleCount);
				}
				break;
			case subPage:
				g.setColor(48, 48, 52);
				g.fillRect(0, 0, UiHelper.screen.screenWidth, UiHelper.screen.screenHeight);
				g.setColor(0, 0, 0);
				g.fillRect(0, this.topMargin, UiHelper.screen.screenWidth, this.bandHeight);
				g.drawImage(this.backImage, 0, this.topMargin + 9, Graphics.TOP | Graphics.LEFT);
				// Once the page is up, the speaker stays at the last slide-in position and the
				// current speech is drawn.
				if (this.isFirstSide)
				{
					g.drawImage(this.characterImage, this.characterXs[(this.characterXs.length - 1)], this.characterY, Graphics.BOTTOM | Graphics.LEFT);
					drawDialogLines(g, this.firstSetIndex - 1);
				}
				else
				{
					g.drawImage(this.roleImage, this.roleXs[(this.roleXs.length - 1)], this.roleY, Graphics.BOTTOM | Graphics.RIGHT);
					drawAltDialogLines(g, this.secondSetIndex - 1);
				}
				break;
			}
			UiHelper.drawOutlinedText("确定", 1, UiHelper.screen.screenHeight - UiHelper.fontHeight - 1, Graphics.TOP | Graphics.LEFT, 0, 0xffff00, g);

			UiHelper.drawOutlinedText("跳过", UiHelper.screen.screenWidth - 2 * UiHelper.cjkCharWidth - 1, UiHelper.screen.screenHeight - UiHelper.fontHeight - 1, Graphics.TOP | Graphics.LEFT, 0, 0xffff00, g);

			break;
		case modeFall:
			UiHelper.fillBlack(g);
			g.setColor(0xffffff);
			g.drawString("啊……", UiHelper.screen.screenWidth / 2, UiHelper.screen.screenHeight - 2 * UiHelper.fontHeight, Graphics.TOP | Graphics.HCENTER);
			g.drawImage(this.chessmanImage, UiHelper.screen.screenWidth / 2, this.chessmanY, Graphics.TOP | Graphics.HCENTER);
			// Each fly frame lasts 3 updates: frame 7 gives 7 / 3 % 4 = 2, so frame 2 is drawn at
			// flyPositions[2], (screenWidth / 2, 200).
			g.drawImage(this.flyFrames[(this.frame / 3 % 4)], this.flyPositions[(this.frame / 3 % 4)][0], this.flyPositions[(this.frame / 3 % 4)][1], Graphics.HCENTER | Graphics.VCENTER);

			break;
		case modeTitle:
			g.drawImage(this.titleBack, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.drawImage(this.titleCharacter, 58, 127, Graphics.TOP | Graphics.LEFT);
			// Title timeline by frame: 0-3 flyImage moves along flyXs and flyYs, 4-19 the down
			// sprite with a panel, 20-23 the background only, 24-38 the standing character with
			// journeyLines, and after 38 the blinking prompt.
			if (this.frame < 4)
			{
				g.drawImage(this.flyImage, this.flyXs[this.frame], this.flyYs[this.frame], Graphics.TOP | Graphics.LEFT);
			}
			else if ((this.frame >= 4) && (this.frame < 20))
			{
				g.drawImage(this.downImage, this.flyXs[3] + 3, this.flyYs[3] + 62, Graphics.BOTTOM | Graphics.LEFT);
				g.drawImage(this.downImage, this.flyXs[3] + 3, this.flyYs[3] + 62, Graphics.BOTTOM | Graphics.LEFT);
				drawPanel(g, 20, 60);
				g.drawString("啊……", UiHelper.screen.screenWidth / 2, 65, Graphics.TOP | Graphics.HCENTER);
			}
			else if (this.frame == 20)
			{
			}
			else if (this.frame == 21)
			{
			}
			else if (this.frame == 22)
			{
			}
			else if (this.frame == 23)
			{
			}
			else if ((this.frame > 23) && (this.frame <= 38))
			{
				g.drawImage(this.characterImage, 21, this.flyYs[3] + 62, Graphics.BOTTOM | Graphics.LEFT);
				g.setColor(0xffffff);
				drawPanel(g, 20, 60);
				// Rows are spaced fontHeight + 5 apart, starting at y = 65 inside the panel drawn
				// at y = 60.
				for (int i = 0; i < journeyLines.length; i++)
				{
					g.drawString(journeyLines[i], UiHelper.screen.screenWidth / 2, 65 + i * (UiHelper.fontHeight + 5), Graphics.TOP | Graphics.HCENTER);
				}
			}
			else if (this.frame > 38)
			{
				g.drawImage(this.characterImage, 21, this.flyYs[3] + 62, Graphics.BOTTOM | Graphics.LEFT);

				// The prompt is hidden on every fourth frame, so it shows three frames out of
				// four.
				if (this.frame % 4 != 0)
				{
					UiHelper.drawOutlinedText("按任意键返回菜单", UiHelper.screen.screenWidth / 2, UiHelper.screen.screenHeight / 2 + UiHelper.fontHeight * 4, Graphics.TOP | Graphics.HCENTER, 0xffffff, 0, g);
				}

			}
		}
	}

	/**
	 * The panel is inset x pixels from both sides and is five font heights tall, white with a
	 * black rounded border.
	 */
	private void drawPanel(Graphics g, int x, int y)
	{
		g.setColor(0xffffff);
		g.fillRoundRect(x, y, UiHelper.screen.screenWidth - 2 * x, 5 * UiHelper.fontHeight, 8, 8);
		g.setColor(0);
		g.drawRoundRect(x, y, UiHelper.screen.screenWidth - 2 * x, 5 * UiHelper.fontHeight, 8, 8);
	}

	public void update()
	{
		switch (this.state)
		{
		case modeDialog:
			switch (this.subState)
			{
			case subSlideIn:
				// Slide-in trace: reset leaves index 0 for the first paint, the next updates give
				// 1 and 2, and the third update reaches 3, past the last index, so the page phase
				// starts with both counters at 0.
				this.frame += 1;
				this.visibleCount = this.frame;
				if (this.visibleCount > this.characterXs.length - 1)
				{
					this.visibleCount = (this.characterXs.length - 1);
					this.frame = 0;
					this.visibleCount = 0;
					this.subState = this.subPage;
					return;
				}
				break;
			case subPage:
				// visibleCount follows frame without a cap here; the draw methods clip it to 3 or
				// to the last page's remainder.
				this.frame += 1;
				this.visibleCount = this.frame;
			}

			break;
		case modeFall:
			this.frame += 1;
			// The fall lasts 22 updates (frame 0 to 21) before the title scene starts from frame
			// 0.
			if (this.frame > 21)
			{
				this.frame = 0;
				this.state = this.modeTitle;
			}

			break;
		case modeTitle:
			this.frame += 1;
			// Wraps the counter so it stays bounded while the title waits for a key.
			if (this.frame > 1000)
			{
				this.frame = 0;
			}
		}
	}

	private void drawDialogLines(Graphics g, int index)
	{
		int lineIndex = 0;
		g.setColor(0xffffff);

		int totalLines = this.dialogLines[index].length;

		// three lines per page
		if (totalLines % 3 == 0)
		{
			// pageTotal is the line count divided by 3, rounded up: 7 lines give 3 pages.
			this.pageTotal = (totalLines / 3);
		}
		else
		{
			this.pageTotal = (totalLines / 3 + 1);
		}

		// Setting pageDone here is what lets onKey move on to the next speech.
		if (this.pageNum >= this.pageTotal)
		{
			this.pageDone = true;
		}
		// On a last page that isn't full, all remaining lines show at once: 7 lines put 7 % 3 = 1
		// line on page 3, read from index 0 + (3 - 1) * 3 = 6.
		if ((this.pageDone) && (this.dialogLines[index].length % 3 != 0))
		{
			this.visibleCount = (this.dialogLines[index].length % 3);
		}
		else if (this.visibleCount > 3)
		{
			this.visibleCount = 3;
		}
		while (lineIndex < this.visibleCount)
		{
			g.drawString(this.dialogLines[index][(lineIndex + (this.pageNum - 1) * 3)], this.textX, this.textY + lineIndex * (UiHelper.fontHeight + 1), Graphics.TOP | Graphics.LEFT);

			lineIndex++;
		}
	}

	/**
	 * Same paging as drawDialogLines, applied to the role side's speeches.
	 */
	private void drawAltDialogLines(Graphics g, int index)
	{
		int lineIndex = 0;
		g.setColor(0xffffff);

		int totalLines = this.altDialogLines[index].length;

		if (totalLines % 3 == 0)
		{
			this.pageTotal = (totalLines / 3);
		}
		else
		{
			this.pageTotal = (totalLines / 3 + 1);
		}

		if (this.pageNum >= this.pageTotal)
		{
			this.pageDone = true;
		}

		if ((this.pageDone) && (this.altDialogLines[index].length % 3 != 0))
		{
			this.visibleCount = (this.altDialogLines[index].length % 3);
		}
		else if (this.visibleCount > 3)
		{
			this.visibleCount = 3;
		}
		while (lineIndex < this.visibleCount)
		{
			g.drawString(this.altDialogLines[index][(lineIndex + (this.pageNum - 1) * 3)], this.textX, this.textY + lineIndex * (UiHelper.fontHeight + 1), Graphics.TOP | Graphics.LEFT);

			lineIndex++;
		}
	}

	private void advanceDialog()
	{
		// Only the side that just finished has its counter raised; the flag is flipped afterwards,
		// so the other side speaks next, even when the dialog has just ended.
		if (this.isFirstSide)
		{
			this.firstSetIndex += 1;
			if ((this.firstSetIndex > this.dialogLines.length) && (this.secondSetIndex >= this.altDialogLines.length))
			{
				// Both sides' speeches are used up, so the story moves on to the fall.
				this.state = this.modeFall;
				resetFrame();
			}
		}
		else
		{
			this.secondSetIndex += 1;
			if ((this.secondSetIndex > this.altDialogLines.length + 1) && (this.firstSetIndex >= this.dialogLines.length))
			{
				this.state = this.modeFall;
				resetFrame();
			}
		}
		this.isFirstSide = (!this.isFirstSide);
	}

	/**
	 * Clears both counters, which each phase reuses for its own timing.
	 */
	private void resetFrame()
	{
		this.frame = 0;
		this.visibleCount = 0;
	}
}
