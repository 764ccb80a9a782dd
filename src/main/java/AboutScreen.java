/*
 * Shows a two-page information screen with a frame over a centred back image, blinking page arrows
 * and a page counter at the bottom. loadImages fills the backImage that paint draws, and update
 * advances the frame counter that drives the blinking. onKey either moves between pages, kept
 * within the first and last page, or switches back to the menu screen through the shared
 * UiHelper.screen.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AboutScreen implements Screen, GameConstants {

	private Image backImage;

	/**
	 * pageCount should match the number of pageIndex branches in paint, since a page without a
	 * branch shows only the frame, arrows and counter.
	 */
	private int pageCount = 2;
	private int pageIndex = 0;

	/**
	 * Counted up in update and set back to 0 once it passes 1000.
	 */
	private int frameCount;

	public void reset() {
		frameCount = 0;
		pageIndex = 0;
	}

	public void update() {
		frameCount++;
		if (frameCount > 1000) {
			frameCount = 0;
		}
	}

	public void paint(Graphics g) {
		UiHelper.fillBackground(g);
		g.drawImage(backImage, UiHelper.screen.screenWidth / 2, UiHelper.screen.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
		g.setColor(0);
		// The frame starts 7 pixels in and is 14 pixels narrower than the screen, leaving 7 on
		// each side; its bottom edge sits at screenHeight - fontHeight - 5, above the bottom text
		// row.
		g.drawRect(7, padding, UiHelper.screen.screenWidth - 14, UiHelper.screen.screenHeight - padding - UiHelper.fontHeight - 5);

		if (pageIndex == 0) {
			// Each page steps down one font height per line, so line n sits at gridSize + n *
			// fontHeight.
			g.drawString("应用名称：", 12, gridSize, 0);
			g.drawString("棋魂破残局", 12, gridSize + UiHelper.fontHeight, 0);

			g.drawString("公司名称：", 12, gridSize + UiHelper.fontHeight * 2, 0);
			g.drawString("示例软件开发", 12, gridSize + UiHelper.fontHeight * 3, 0);
			g.drawString("工作室", 12, gridSize + UiHelper.fontHeight * 4, 0);

			g.drawString("公司网址：", 12, gridSize + UiHelper.fontHeight * 5, 0);
			g.drawString("www.studio.example", 12, gridSize + UiHelper.fontHeight * 6, 0);

			g.drawString("客服电话：", 12, gridSize + UiHelper.fontHeight * 7, 0);
			g.drawString("00000000001、", 12, gridSize + UiHelper.fontHeight * 8, 0);
			g.drawString("00000000002、", 12, gridSize + UiHelper.fontHeight * 9, 0);
		} else if (pageIndex == 1) {
			g.drawString("0000000003", 12, gridSize, 0);

			g.drawString("客服E-MAIL：", 12, gridSize + UiHelper.fontHeight * 1, 0);

			g.drawString("support@studio.example", 12, gridSize + UiHelper.fontHeight * 2, 0);

			g.drawString("版本号:1.41.0", 12, gridSize + UiHelper.fontHeight * 3, 0);
		}

		// 翻页箭头闪烁
		if ((frameCount / 3 % 3) != 0) {
			// The first page shows only the right arrow and the last page only the left; with
			// pageCount 2 the final else branch is never reached.
			if (pageIndex == 0) {
				g.drawString(">", UiHelper.screen.screenWidth / 2 + 23, UiHelper.screen.screenHeight - UiHelper.fontHeight, Graphics.TOP | Graphics.LEFT);
			} else if (pageIndex == pageCount - 1) {
				g.drawString("<", UiHelper.screen.screenWidth / 2 - 30, UiHelper.screen.screenHeight - UiHelper.fontHeight, Graphics.TOP | Graphics.LEFT);
			} else {
				g.drawString("<", UiHelper.screen.screenWidth / 2 - 30, UiHelper.screen.screenHeight - UiHelper.fontHeight, Graphics.TOP | Graphics.LEFT);
				g.drawString(">", UiHelper.screen.screenWidth / 2 + 23, UiHelper.screen.screenHeight - UiHelper.fontHeight, Graphics.TOP | Graphics.LEFT);
			}
		}

		// Shows a 1-based page number, so pageIndex 1 prints ( 2/2 ).
		g.drawString("( " + (pageIndex + 1) + "/" + pageCount + " )", UiHelper.screen.screenWidth / 2, UiHelper.screen.screenHeight - UiHelper.fontHeight,
				Graphics.TOP | Graphics.HCENTER);

		// 标题
		UiHelper.drawOutlinedText("关于", UiHelper.screen.screenWidth / 2, 5, Graphics.TOP | Graphics.HCENTER, 0xffffff, 0, g);
		// 返回标签
		UiHelper.drawOutlinedText("返回", UiHelper.screen.screenWidth - 2 * UiHelper.cjkCharWidth - 1, UiHelper.screen.screenHeight - UiHelper.fontHeight - 1, Graphics.TOP
				| Graphics.LEFT, 0xffffff, 0, g);
	}

	public void loadImages() {
		try {
			backImage = Image.createImage("/img/back.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void releaseImages() {
		backImage = null;
	}

	public void onKey(int keyCode) {
		switch (keyCode) {
		// The page index is kept when leaving and is set back to 0 only by reset.
		case UiHelper.KEY_5:
		case UiHelper.KEY_LEFT_SOFT:
		case UiHelper.KEY_RIGHT_SOFT:
			UiHelper.screen.setScreen(UiHelper.screen.SCREEN_MENU);
			break;
		case UiHelper.KEY_4:
		case UiHelper.KEY_LEFT:
			// Decrement then clamp, so left on the first page keeps pageIndex at 0 and right on
			// the last keeps it at pageCount - 1.
			pageIndex--;
			if (pageIndex < 0) {
				pageIndex = 0;
			}
			break;
		case UiHelper.KEY_6:
		case UiHelper.KEY_RIGHT:
			pageIndex++;
			if (pageIndex > pageCount - 1) {
				pageIndex = pageCount - 1;
			}
			break;
		}
	}

}
