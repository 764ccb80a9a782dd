/*
 * Shows a four-page help text over a centered background image, with blinking arrows and a page
 * counter along the bottom. update only advances a frame counter that drives the blinking, onKey
 * turns pages or leaves the screen, and paint draws the page chosen by pageIndex. loadImages has
 * to run before paint so the background image is set, and reset returns to the first page.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HelpScreen implements Screen, GameConstants
{
	private Image background;
	/**
	 * Must match the number of page branches in paint (indexes 0 to 3); onKey clamps pageIndex to
	 * 0..pageCount - 1.
	 */
	private int pageCount = 4;
	private int pageIndex = 0;
	/**
	 * Counts update calls for the arrow blink; update wraps it to 0 once it passes 1000, so it
	 * stays small.
	 */
	private int frameCounter;

	public void reset()
	{
		this.frameCounter = 0;
		this.pageIndex = 0;
	}

	public void update()
	{
		this.frameCounter += 1;
		if (this.frameCounter > 1000)
		{
			this.frameCounter = 0;
		}
	}

	public void paint(Graphics g)
	{
		UiHelper.fillBackground(g);

		g.drawImage(this.background, UiHelper.screen.screenWidth / 2, UiHelper.screen.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.setColor(0);
		// The frame is inset 7 pixels from each side and stops above the bottom row that holds the
		// arrows, page counter and soft-key label.
		g.drawRect(7, padding, UiHelper.screen.screenWidth - 14, UiHelper.screen.screenHeight - padding - UiHelper.fontHeight - 5);
		// Text rows start at gridSize and step down by one font height each, all at x = 12.
		int yy = gridSize;
		int lh = UiHelper.fontHeight;
		if (this.pageIndex == 0)
		{
			g.drawString("游戏介绍：", 12, yy, 0);
			g.drawString("游戏主要描写主角是个象棋", 12, yy + lh * 1, 0);
			g.drawString("达人，在研究象棋棋谱的时", 12, yy + lh * 2, 0);
			g.drawString("候误被电脑吸入时空隧道，", 12, yy + lh * 3, 0);
			g.drawString("回到了古代。破解一些古代", 12, yy + lh * 4, 0);
			g.drawString("著名人物留下的象棋残局解", 12, yy + lh * 5, 0);
			g.drawString("闷的事情。", 12, yy + lh * 6, 0);
			g.drawString("游戏中采用卡通风格，色彩", 12, yy + lh * 7, 0);
			g.drawString("鲜艳，对比强烈！还有幽默", 12, yy + lh * 8, 0);
			g.drawString("的剧情，在博弈时，不时可", 12, yy + lh * 9, 0);
		}
		else if (this.pageIndex == 1)
		{
			g.drawString("以听到非常有趣的对话。", 12, yy, 0);
			g.drawString("象棋规则：", 12, yy + lh * 2, 0);
			g.drawString("与一般象棋规则相同。", 12, yy + lh * 3, 0);

			g.drawString("操作方法：", 12, yy + lh * 5, 0);
			g.drawString("游戏中：", 12, yy + lh * 6, 0);
			g.drawString("上下左右移动：", 12, yy + lh * 7, 0);
			g.drawString("分别对应方向键上、下、左", 12, yy + lh * 8, 0);
			g.drawString("、右或数字键2、8、4、6。", 12, yy + lh * 9, 0);
		}
		else if (this.pageIndex == 2)
		{
			g.drawString("确定：确定键或数字键5", 12, yy, 0);
			g.drawString("悔棋：右软键", 12, yy + lh * 1, 0);
			g.drawString("菜单：左软键", 12, yy + lh * 2, 0);

			g.drawString("客服电话：", 12, yy + lh * 4, 0);
			g.drawString("10000000001、", 12, yy + lh * 5, 0);
			g.drawString("10000000002、", 12, yy + lh * 6, 0);
			g.drawString("4000000000", 12, yy + lh * 7, 0);

			g.drawString("客服E-MAIL：", 12, yy + lh * 8, 0);
			g.drawString("support@mail.example", 12, yy + lh * 9, 0);
		}
		else if (this.pageIndex == 3)
		{
			g.drawString("版本号:1.41.0", 12, yy, 0);
		}
		// blinking page arrows
		if (this.frameCounter / 3 % 3 != 0)
		{
			// Arrows are hidden whenever frameCounter / 3 is a multiple of 3: counts 0-2 hide
			// them, 3-8 show them, 9-11 hide them again. The first page shows only the right arrow
			// and the last page only the left.
			if (this.pageIndex == 0)
				g.drawString(">", UiHelper.screen.screenWidth / 2 + 23, UiHelper.screen.screenHeight - UiHelper.fontHeight, Graphics.TOP | Graphics.LEFT);
			else if (this.pageIndex == this.pageCount - 1)
				g.drawString("<", UiHelper.screen.screenWidth / 2 - 30, UiHelper.screen.screenHeight - UiHelper.fontHeight, Graphics.TOP | Graphics.LEFT);
			else
			{
				g.drawString("<", UiHelper.screen.screenWidth / 2 - 30, UiHelper.screen.screenHeight - UiHelper.fontHeight, Graphics.TOP | Graphics.LEFT);
				g.drawString(">", UiHelper.screen.screenWidth / 2 + 23, UiHelper.screen.screenHeight - UiHelper.fontHeight, Graphics.TOP | Graphics.LEFT);
			}
		}
		// The counter is 1-based, e.g. pageIndex 2 shows ( 3/4 ).
		g.drawString("( " + (this.pageIndex + 1) + "/" + this.pageCount + " )", UiHelper.screen.screenWidth / 2, UiHelper.screen.screenHeight - UiHelper.fontHeight, Graphics.TOP | Graphics.HCENTER);

		UiHelper.drawOutlinedText("帮助", UiHelper.screen.screenWidth / 2, 5, Graphics.TOP | Graphics.HCENTER, 0xffffff, 0, g);

		UiHelper.drawOutlinedText("返回", UiHelper.screen.screenWidth - 2 * UiHelper.cjkCharWidth - 1, UiHelper.screen.screenHeight - UiHelper.fontHeight - 1, Graphics.TOP | Graphics.LEFT, 0xffffff, 0, g);
	}

	public void loadImages()
	{
		try
		{
			// If the image can't be loaded the stack trace is printed and background keeps
			// whatever it held before.
			this.background = Image.createImage("/img/back.png");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void releaseImages()
	{
		// After this, loadImages must run again before the next paint.
		this.background = null;
	}

	public void onKey(int key)
	{
		switch (key)
		{
		// soft keys or key 5 leave the help screen
		case UiHelper.KEY_RIGHT_SOFT:
		case UiHelper.KEY_LEFT_SOFT:
		case UiHelper.KEY_5:
			// Goes to the game screen when GameScreen.hasSavedGame is set, otherwise to the menu.
			// pageIndex is left as it is here; only reset sets it back to 0.
			if (GameScreen.hasSavedGame)
			{
				UiHelper.screen.setScreen(UiHelper.screen.SCREEN_GAME);
			}
			else
			{
				UiHelper.screen.setScreen(UiHelper.screen.SCREEN_MENU);
			}
			break;
		case UiHelper.KEY_4:
		case UiHelper.KEY_LEFT:
			// Paging stops at the ends instead of wrapping: left on page 0 stays on page 0.
			this.pageIndex -= 1;
			if (this.pageIndex < 0)
			{
				this.pageIndex = 0;
			}
			break;
		case UiHelper.KEY_6:
		case UiHelper.KEY_RIGHT:
			this.pageIndex += 1;
			// Right on the last page stays on pageCount - 1, which is 3.
			if (this.pageIndex > this.pageCount - 1)
			{
				this.pageIndex = (this.pageCount - 1);
			}
		}
	}
}
